package oracle.binding.meta;

/**
 * What an operation returns.
 */
public interface OperationReturnDefinition extends Definition
{
    /**
     * @return true when the return is an AccessorDefinition
     */
    boolean isAccessor();
}
