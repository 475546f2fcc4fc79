package oracle.binding;

/**
 * A binding to an operation of a data control: it names the operation and receives its result.
 */
public interface OperationBinding
{
    OperationInfo getOperationInfo();

    void setResult(Object result);
}
