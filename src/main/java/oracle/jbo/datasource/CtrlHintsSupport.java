package oracle.jbo.datasource;

import java.util.Map;

import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;

/**
 * A data source whose rows carry control hints of their own.
 */
public interface CtrlHintsSupport
{
    boolean isRowCtrlHintsSupported();

    /**
     * @return the hints, by name, of the row's attribute for the locale
     */
    Map<String, String> getRowCtrlHints(AttributeList row, String attributeName, LocaleContext locale);
}
