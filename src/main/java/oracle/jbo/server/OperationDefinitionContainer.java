package oracle.jbo.server;

import oracle.jbo.OperationDefinitions;

/**
 * A definition that declares operations of its components.
 */
public interface OperationDefinitionContainer
{
    /**
     * @return the operations, or null when it declares none
     */
    OperationDefinitions getOperationDefinitions();
}
