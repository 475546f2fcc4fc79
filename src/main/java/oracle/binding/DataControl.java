package oracle.binding;

import java.util.Map;

/**
 * A data control: the object through which bindings reach a business service.
 */
public interface DataControl
{
    /**
     * Invokes the operation that the action's operation info names.
     * @param bindingContext the binding context the action runs in
     * @return true when the data control handled the operation
     */
    boolean invokeOperation(Map bindingContext, OperationBinding action);
}
