package oracle.jbo;

/**
 * What expressions read and write their names through.
 */
public interface ExprValueSupplier
{
    Object getExprVarVal(String name);

    void setExprVarVal(String name, Object value);
}
