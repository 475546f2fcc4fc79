/*
 * Implements every AttributeHints method by delegation: a subclass hook picks the hints object to
 * consult, and the call is forwarded to it unchanged. Because the hook is given the hint's name, a
 * subclass can answer some hints from one source and the rest from another.
 */
package oracle.jbo.server;

import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;

/**
 * The hints of an attribute in a row. Each hint is read from the hints that
 * getAttributeHintsInternal chooses for it, and the formatting ones from those that
 * getFormatAttributeHintsInternal chooses.
 */
public abstract class RowAttrHintsImpl implements AttributeHints
{
    protected RowAttrHintsImpl()
    {
    }

    protected abstract AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale);

    protected abstract AttributeHints getFormatAttributeHintsInternal(LocaleContext locale);

    public String getHint(LocaleContext locale, String hintName)
    {
        // The hook's result is used directly, so it must not be null for any hint name or locale.
        return getAttributeHintsInternal(hintName, locale).getHint(locale, hintName);
    }

    public String getDisplayHint(LocaleContext locale)
    {
        return getAttributeHintsInternal(DISPLAYHINT, locale).getDisplayHint(locale);
    }

    public String getFormatterClassName(LocaleContext locale)
    {
        return getFormatAttributeHintsInternal(locale).getFormatterClassName(locale);
    }

    public String getFormattedAttribute(AttributeList attrList, LocaleContext locale)
    {
        return getFormatAttributeHintsInternal(locale).getFormattedAttribute(attrList, locale);
    }

    public String getLocaleName(LocaleContext locale, String sName)
    {
        // Translated names are chosen through the LABEL hint, so they come from the same source as
        // the label.
        return getAttributeHintsInternal(LABEL, locale).getLocaleName(locale, sName);
    }

    public String[][] getCompOpers(LocaleContext locale)
    {
        // Comparison operators are not one named hint, so the hook receives null as the hint name.
        return getAttributeHintsInternal(null, locale).getCompOpers(locale);
    }

    public boolean isAutoSubmit(LocaleContext locale)
    {
        // Auto-submit is chosen under the AUTOSUBMIT hint name.
        return getAttributeHintsInternal(AUTOSUBMIT, locale).isAutoSubmit(locale);
    }
}
