package oracle.jbo.server;

import java.text.Format;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.ExprEval;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.common.JBOClass;
import oracle.jbo.mom.xml.DefElement;

/**
 * The definition of an attribute: its name, its Java type and its hints. A hint is a Property
 * child of the attribute's element, with a value for all locales or for one (Locale="fr"); a
 * Property with an Expression instead of a Value is kept, by name, in the map under
 * "__MapProp2GrvyExprs__".
 */
public class AttributeDefImpl implements AttributeDef, AttributeHints
{
    /** The property that holds the map of expression-valued properties. */
    public static final String PROP_EXPRESSIONS = "__MapProp2GrvyExprs__";

    private static final String[] CHAR_OPERATORS =
    { "=", "<>", "STARTSWITH", "ENDSWITH", "CONTAINS", "DOESNOTCONTAIN", "ISBLANK", "ISNOTBLANK" };
    private static final String[] OTHER_OPERATORS =
    { "=", "<>", ">", ">=", "<", "<=", "BETWEEN", "NOTBETWEEN", "ISBLANK", "ISNOTBLANK" };

    private final String mName;
    private final String mJavaType;
    /** Values by hint name, then by locale tag ("" for all locales). */
    private final Map<String, Map<String, String>> mProperties = new HashMap<String, Map<String, String>>();
    private final HashMap<String, String> mExpressions = new HashMap<String, String>();
    private String mLOVFinder;
    private String mTransientExpression;

    /**
     * An attribute with the given properties, for all locales.
     */
    AttributeDefImpl(String name, String javaType, Map<String, String> properties)
    {
        mName = name;
        mJavaType = javaType;
        if (properties != null)
        {
            properties.forEach((n, v) -> mProperties.computeIfAbsent(n, k -> new HashMap<String, String>()).put("", v));
        }
    }

    AttributeDefImpl(String name, String javaType, DefElement elem)
    {
        mName = name;
        mJavaType = javaType;
        mLOVFinder = elem.getAttribute("LOVFinder");
        mTransientExpression = elem.getAttribute("TransientExpression");
        for (Object o : elem.getChildrenList("Property"))
        {
            DefElement prop = (DefElement)o;
            if (prop.getAttribute("Expression") != null)
            {
                mExpressions.put(prop.getAttribute("Name"), prop.getAttribute("Expression"));
            }
            else
            {
                String locale = prop.getAttribute("Locale");
                mProperties.computeIfAbsent(prop.getAttribute("Name"), n -> new HashMap<String, String>())
                           .put(locale != null ? locale : "", prop.getAttribute("Value"));
            }
        }
    }

    public String getName()
    {
        return mName;
    }

    public String getJavaType()
    {
        return mJavaType;
    }

    public Object getProperty(String name)
    {
        return forLocale(mProperties.get(name), null);
    }

    /**
     * @return ATTR_ENTITY: an attribute of an entity
     */
    public int getAttributeKind()
    {
        return ATTR_ENTITY;
    }

    /**
     * @return the name of the attribute whose value names the attribute's list binding
     *         (LOVFinder), or null
     */
    public String getLOVFinder()
    {
        return mLOVFinder;
    }

    /**
     * @return true when the attribute's value is a Groovy expression (TransientExpression)
     */
    public boolean hasTransientExpression()
    {
        return mTransientExpression != null;
    }

    public String getTransientExpression()
    {
        return mTransientExpression;
    }

    /**
     * @return the value for the locale's tag, else for its language, else for all locales
     */
    private static String forLocale(Map<String, String> values, LocaleContext locale)
    {
        if (values == null)
        {
            return null;
        }
        Locale l = (locale != null) ? locale.getLocale() : null;
        if (l != null && values.containsKey(l.toLanguageTag()))
        {
            return values.get(l.toLanguageTag());
        }
        if (l != null && values.containsKey(l.getLanguage()))
        {
            return values.get(l.getLanguage());
        }
        return values.get("");
    }

    /**
     * An expression-valued hint is evaluated as a Groovy expression against the row that the
     * DefLocaleContext holds.
     */
    public String getHint(LocaleContext locale, String hintName)
    {
        String value = forLocale(mProperties.get(hintName), locale);
        if (value == null && mExpressions.containsKey(hintName))
        {
            ExprValueSupplier row = (locale instanceof DefLocaleContext)
                ? ((DefLocaleContext)locale).getExprValueSupplier() : null;
            Object result = new ExprEval(mExpressions.get(hintName), ExprEval.EXPR_STYLE_GROOVY).evaluate(row);
            value = (result != null) ? result.toString() : null;
        }
        return value;
    }

    /**
     * @return true when the attribute's element itself sets the hint
     */
    protected boolean hasOwnHint(LocaleContext locale, String hintName)
    {
        return forLocale(mProperties.get(hintName), locale) != null || mExpressions.containsKey(hintName);
    }

    /**
     * @return true when the attribute has the hint
     */
    public boolean hasHintDefined(LocaleContext locale, String hintName)
    {
        return getHint(locale, hintName) != null;
    }

    /**
     * @return the hints of the attribute itself
     */
    public AttributeHints getUIHelper()
    {
        return this;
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
        return format(attrList.getAttribute(mName), getFormatterClassName(locale), getHint(locale, FMT_FORMAT));
    }

    /**
     * @return the value formatted by the formatter class made with the pattern, or its text when
     *         there is no formatter; null for no value
     */
    static String format(Object value, String formatterClass, String pattern)
    {
        if (value == null)
        {
            return null;
        }
        if (formatterClass == null)
        {
            return value.toString();
        }
        try
        {
            Class clz = JBOClass.forName(formatterClass);
            Format format = (Format)(pattern != null ? clz.getConstructor(String.class).newInstance(pattern)
                                                     : clz.getConstructor().newInstance());
            return format.format(value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("No formatter " + formatterClass, e);
        }
    }

    public String getLocaleName(LocaleContext locale, String sName)
    {
        String label = getHint(locale, LABEL);
        return (label != null) ? label : sName;
    }

    public String[][] getCompOpers(LocaleContext locale)
    {
        return compOpers(mJavaType);
    }

    /**
     * @return text types compare by equality, pattern and blankness; other types by order too
     */
    static String[][] compOpers(String javaType)
    {
        boolean text = javaType != null && (javaType.endsWith("String") || javaType.endsWith("Character"));
        String[] operators = text ? CHAR_OPERATORS : OTHER_OPERATORS;
        String[][] opers = new String[operators.length][];
        for (int i = 0; i < operators.length; i++)
        {
            opers[i] = new String[] { operators[i], operators[i] };
        }
        return opers;
    }

    /**
     * @return the auto-submit hint as set, or null
     */
    public String isAutoSubmitStr(LocaleContext locale)
    {
        return getHint(locale, AUTOSUBMIT);
    }

    public boolean isAutoSubmit(LocaleContext locale)
    {
        return Boolean.parseBoolean(isAutoSubmitStr(locale));
    }

    /**
     * @param into the map to fill, or null for a new one; its entries are replaced by the
     *         attribute's own, and its expression-valued ones joined by them
     * @return every property for the locale, with the expression-valued ones under
     *         PROP_EXPRESSIONS
     */
    public HashMap getAllProperties(HashMap into, LocaleContext locale)
    {
        HashMap all = (into != null) ? into : new HashMap();
        for (String name : mProperties.keySet())
        {
            String value = forLocale(mProperties.get(name), locale);
            if (value != null)
            {
                all.put(name, value);
            }
        }
        if (!mExpressions.isEmpty())
        {
            HashMap<String, String> exprs = new HashMap<String, String>();
            if (all.get(PROP_EXPRESSIONS) != null)
            {
                exprs.putAll((HashMap<String, String>)all.get(PROP_EXPRESSIONS));
            }
            exprs.putAll(mExpressions);
            all.put(PROP_EXPRESSIONS, exprs);
        }
        return all;
    }
}
