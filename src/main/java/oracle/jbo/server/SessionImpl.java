/*
 * Keeps the locale given at construction and wraps it in a new DefLocaleContext on every call to
 * getLocaleContext.
 */
package oracle.jbo.server;

import java.util.Locale;

import oracle.jbo.LocaleContext;
import oracle.jbo.Session;
import oracle.jbo.common.DefLocaleContext;

/**
 * A user's session, in the user's locale.
 */
public class SessionImpl implements Session
{
    private final Locale mLocale;

    public SessionImpl(Locale locale)
    {
        mLocale = locale;
    }

    public LocaleContext getLocaleContext()
    {
        return new DefLocaleContext(mLocale);
    }
}
