/*
 * Defines an EJB data control definition whose data controls also act as definition providers.
 */
package oracle.adfinternal.model.adapter.ejb;

import oracle.adfinternal.model.adapter.generic.DataControlStructure;
import oracle.binding.DataControl;

public class EjbDCDefinition extends EjbDefinition {
    public EjbDCDefinition() {
        super();
    }

    public EjbDCDefinition(DataControlStructure definition) {
        super(definition);
    }

    @Override
    public DataControl createDataControl() {
        _logger.fine("Creating " + EjbDCDefinitionDataControl.class.getName());
        // Each call builds a new data control bound to this definition.
        return new EjbDCDefinitionDataControl(this);
    }

    @Override
    public boolean useDefinitionProvider() {
        // Fixed at true, which matches the DefinitionProviderDataControl that createDataControl
        // returns.
        return true;
    }
}
