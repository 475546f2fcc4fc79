package oracle.adf.model.adapter;

import oracle.binding.DataControl;

/**
 * The base of the adapters' data control definitions: a definition creates its data control.
 */
public abstract class AbstractDefinition
{
    public abstract DataControl createDataControl();
}
