package oracle.binding.meta;

/**
 * The definition of an operation: its parameters and what it returns.
 */
public interface OperationDefinition extends Definition
{
    /**
     * @return the definition of the returned structure or collection, or null for an operation
     *         that returns nothing or a single scalar
     */
    OperationReturnDefinition getOperationReturnType();

    DefinitionContainer getOperationParameters();
}
