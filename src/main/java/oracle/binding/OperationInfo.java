package oracle.binding;

/**
 * What an operation binding invokes: the operation's name and the instance it works on.
 */
public interface OperationInfo
{
    String getOperationName();

    String getInstanceName();
}
