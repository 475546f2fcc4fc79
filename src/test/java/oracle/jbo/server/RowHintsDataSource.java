/*
 * Provides per-row control hints for every attribute: a label made from the attribute name and the
 * row's Code value, a fixed tooltip "tip" and the display hint "Display".
 */
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;
import oracle.jbo.datasource.CtrlHintsSupport;
import oracle.jbo.datasource.ViewDataSource;

/** A data source whose rows label each attribute with the row's code. */
public class RowHintsDataSource implements ViewDataSource, CtrlHintsSupport
{
    public boolean isRowCtrlHintsSupported()
    {
        return true;
    }

    public Map<String, String> getRowCtrlHints(AttributeList row, String attributeName, LocaleContext locale)
    {
        Map<String, String> hints = new HashMap<String, String>();
        // For attribute Code on a row whose Code is C7, the label is "Code of C7".
        hints.put("LABEL", attributeName + " of " + row.getAttribute("Code"));
        hints.put("TOOLTIP", "tip");
        hints.put("DISPLAYHINT", "Display");
        return hints;
    }
}
