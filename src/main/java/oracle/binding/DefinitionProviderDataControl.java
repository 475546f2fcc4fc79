package oracle.binding;

import oracle.binding.meta.Definition;

/**
 * A data control that provides the definitions of the types it serves.
 */
public interface DefinitionProviderDataControl extends DataControl
{
    /**
     * @param name the full name of the type
     * @param type the kind of definition, one of the TYP_ codes of Definition
     * @return the definition, or null when there is none of that name and kind
     */
    Definition getDefinition(String name, int type);
}
