package oracle.jbo.expr;

/**
 * Supplies what an expression names while it is evaluated: the values of names, and the methods
 * that objects answer in a special way.
 */
public interface JIValueSupplier
{
    /**
     * @throws JIException when the name is unknown
     */
    Object getVarValue(String name);

    /**
     * @return 2 for a method that takes its arguments unevaluated, to be evaluated by
     *         getMethodValue; 0 for an ordinary method
     */
    int getMethodKind(Object obj, String methodName);

    /**
     * @param params the method's arguments as JIParserNodes, not yet evaluated
     */
    Object getMethodValue(Object obj, String methodName, Object[] params);
}
