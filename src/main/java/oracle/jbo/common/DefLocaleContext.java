/*
 * Keeps a locale fixed at construction and an expression value supplier that starts null until
 * setExprValueSupplier is called.
 */
package oracle.jbo.common;

import java.util.Locale;

import oracle.jbo.ExprValueSupplier;
import oracle.jbo.LocaleContext;

/**
 * A locale, with the row that expression-valued hints are evaluated against.
 */
public class DefLocaleContext implements LocaleContext
{
    private final Locale mLocale;
    /**
     * Not final: it can be replaced or reset to null at any time.
     */
    private ExprValueSupplier mExprValueSupplier;

    public DefLocaleContext(Locale locale)
    {
        mLocale = locale;
    }

    public Locale getLocale()
    {
        return mLocale;
    }

    public void setExprValueSupplier(ExprValueSupplier supplier)
    {
        mExprValueSupplier = supplier;
    }

    public ExprValueSupplier getExprValueSupplier()
    {
        return mExprValueSupplier;
    }
}
