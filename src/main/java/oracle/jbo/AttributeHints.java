package oracle.jbo;

/**
 * The control hints of an attribute for a locale: its label, its display hint, how its value is
 * formatted, the operators it can be compared with, and any other hint by name.
 */
public interface AttributeHints
{
    /** The hint holding the class of the formatter, a java.text.Format with a (String) constructor. */
    String FMT_FORMATTER = "FMT_FORMATTER";
    /** The hint holding the pattern the formatter is made with. */
    String FMT_FORMAT = "FMT_FORMAT";
    String LABEL = "LABEL";
    String DISPLAYHINT = "DISPLAYHINT";
    String AUTOSUBMIT = "AUTOSUBMIT";

    /**
     * @return the hint's value for the locale, or null when it is not set
     */
    String getHint(LocaleContext locale, String hintName);

    String getDisplayHint(LocaleContext locale);

    String getFormatterClassName(LocaleContext locale);

    /**
     * @return the attribute's value in the list, formatted for the locale; null for no value
     */
    String getFormattedAttribute(AttributeList attrList, LocaleContext locale);

    /**
     * @return the attribute's label for the locale, or sName when it has none
     */
    String getLocaleName(LocaleContext locale, String sName);

    /**
     * @return the operators the attribute can be compared with, each as {operator, label}
     */
    String[][] getCompOpers(LocaleContext locale);

    boolean isAutoSubmit(LocaleContext locale);
}
