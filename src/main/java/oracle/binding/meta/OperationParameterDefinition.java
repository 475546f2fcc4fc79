package oracle.binding.meta;

/**
 * A parameter of an operation.
 */
public interface OperationParameterDefinition extends Definition
{
    String getJavaTypeString();
}
