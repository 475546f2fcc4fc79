/*
 * Answers each hint by asking the data source's CtrlHintsSupport for this row's and attribute's
 * hint map on every call, then reading the named entry. Formatting combines the FMT_FORMATTER and
 * FMT_FORMAT hints through AttributeDefImpl.format. Comparison operators come from the attribute's
 * Java type, not from the data source.
 */
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;
import oracle.jbo.datasource.CtrlHintsSupport;

/**
 * The hints of an attribute in a row of a data-source view object, as the data source gives them
 * for that row.
 */
public class SIFAttrHintsHelper implements AttributeHints
{
    private final AttributeDefImpl mAttr;
    private final ViewRowImpl mRow;
    private final CtrlHintsSupport mSupport;

    SIFAttrHintsHelper(AttributeDefImpl attr, ViewRowImpl row, CtrlHintsSupport support)
    {
        mAttr = attr;
        mRow = row;
        mSupport = support;
    }

    private Map<String, String> hints(LocaleContext locale)
    {
        // Asked afresh on each call, so the hints can differ from row to row and change as the row
        // changes.
        Map<String, String> hints = mSupport.getRowCtrlHints(mRow, mAttr.getName(), locale);
        // A null map is treated as empty, so every hint then reads as null.
        return (hints != null) ? hints : new HashMap<String, String>();
    }

    public String getHint(LocaleContext locale, String hintName)
    {
        return hints(locale).get(hintName);
    }

    public String getDisplayHint(LocaleContext locale)
    {
        return getHint(locale, DISPLAYHINT);
    }

    public String getFormatterClassName(LocaleContext locale)
    {
        return getHint(locale, FMT_FORMATTER);
    }

    public String getFormattedAttribute(AttributeList attrList, LocaleContext locale)
    {
        // The value is read from the given attribute list under this attribute's name, not from
        // the bound row.
        return AttributeDefImpl.format(attrList.getAttribute(mAttr.getName()), getFormatterClassName(locale),
                                       getHint(locale, FMT_FORMAT));
    }

    public String getLocaleName(LocaleContext locale, String sName)
    {
        String label = getHint(locale, LABEL);
        // Without a LABEL hint the caller's name is returned as is.
        return (label != null) ? label : sName;
    }

    public String[][] getCompOpers(LocaleContext locale)
    {
        return AttributeDefImpl.compOpers(mAttr.getJavaType());
    }

    public boolean isAutoSubmit(LocaleContext locale)
    {
        // A missing hint, or any text other than "true" in any letter case, gives false.
        return Boolean.parseBoolean(getHint(locale, AUTOSUBMIT));
    }

    /**
     * @return all the hints the data source gives for the attribute
     */
    public HashMap getAllSIFValues(LocaleContext locale)
    {
        // Returns a copy, so changing it does not touch the map the data source returned.
        return new HashMap<String, String>(hints(locale));
    }
}
