package oracle.jbo;

import java.util.Locale;

/**
 * The locale that hints are read for.
 */
public interface LocaleContext
{
    Locale getLocale();
}
