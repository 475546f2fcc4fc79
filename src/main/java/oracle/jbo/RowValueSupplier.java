package oracle.jbo;

import oracle.jbo.expr.JIException;
import oracle.jbo.expr.JIValueSupplier;

/**
 * Supplies the names of an expression from a row, or from another value supplier, and the
 * aggregate methods of row sets.
 */
public class RowValueSupplier implements JIValueSupplier, ExprValueSupplier
{
    private Object mSupplier;

    public RowValueSupplier()
    {
    }

    /**
     * @param supplier a Row or an ExprValueSupplier, or null for none
     */
    public RowValueSupplier(Object supplier)
    {
        mSupplier = supplier;
    }

    public void setValueSupplier(Object supplier)
    {
        mSupplier = supplier;
    }

    /**
     * @throws JIException for a name that the supplier does not have
     */
    public Object getExprVarVal(String name)
    {
        if (mSupplier instanceof Row)
        {
            return ExprEval.getRowVal((Row)mSupplier, name);
        }
        if (mSupplier instanceof ExprValueSupplier)
        {
            return ((ExprValueSupplier)mSupplier).getExprVarVal(name);
        }
        throw new JIException("Unknown name " + name);
    }

    public void setExprVarVal(String name, Object value)
    {
        if (mSupplier instanceof Row)
        {
            ExprEval.setRowVal((Row)mSupplier, name, value);
        }
        else if (mSupplier instanceof ExprValueSupplier)
        {
            ((ExprValueSupplier)mSupplier).setExprVarVal(name, value);
        }
        else
        {
            throw new JIException("Unknown name " + name);
        }
    }

    public Object getVarValue(String name)
    {
        return getExprVarVal(name);
    }

    public int getMethodKind(Object obj, String methodName)
    {
        return ExprEval.getMethodKind(obj, methodName);
    }

    public Object getMethodValue(Object obj, String methodName, Object[] params)
    {
        return ExprEval.getExprMethodVal(obj, methodName, params);
    }
}
