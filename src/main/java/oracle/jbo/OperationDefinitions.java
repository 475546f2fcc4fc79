package oracle.jbo;

import java.lang.reflect.Method;

/**
 * The operations a component or a row declares.
 */
public interface OperationDefinitions
{
    /**
     * @return the declared parameter names of the operation with that method's signature, or
     *         null for an unknown one
     */
    String[] findParameterNames(Method method);
}
