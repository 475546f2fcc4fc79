package oracle.jbo.server;

import java.util.HashMap;

import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;

/**
 * The hints of an attribute in an entity row: those of the entity attribute.
 */
public class EntityAttrHintsImpl extends RowAttrHintsImpl
{
    private final AttributeDefImpl mAttr;

    EntityAttrHintsImpl(AttributeDefImpl attr)
    {
        mAttr = attr;
    }

    protected AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale)
    {
        return mAttr.getUIHelper();
    }

    protected AttributeHints getFormatAttributeHintsInternal(LocaleContext locale)
    {
        return mAttr.getUIHelper();
    }

    /**
     * @return the entity attribute's properties for the locale
     */
    public HashMap getPropertiesMap(LocaleContext locale)
    {
        return mAttr.getAllProperties(null, locale);
    }

    public boolean hasHintDefined(LocaleContext locale, String hintName)
    {
        return mAttr.hasHintDefined(locale, hintName);
    }
}
