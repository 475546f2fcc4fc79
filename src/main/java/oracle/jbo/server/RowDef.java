package oracle.jbo.server;

import oracle.jbo.OperationDefinitions;

/**
 * A definition that declares operations of its rows.
 */
public interface RowDef
{
    /**
     * @return the row operations, or null when it declares none
     */
    OperationDefinitions getRowOperationDefinitions();
}
