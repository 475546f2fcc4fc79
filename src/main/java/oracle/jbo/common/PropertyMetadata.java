package oracle.jbo.common;

/**
 * A setting of the framework, read from a system property.
 */
public class PropertyMetadata
{
    /** Compiles Groovy expressions with debug information when "true". */
    public static final PropertyMetadata ENV_JBO_DEBUG_GROOVY = new PropertyMetadata("jbo.debug.groovy", "false");

    private final String mName;
    private final String mDefault;

    private PropertyMetadata(String name, String defaultValue)
    {
        mName = name;
        mDefault = defaultValue;
    }

    /**
     * @param useDefault true to answer the default value when the property is not set
     * @return the system property's value
     */
    public Object getProperty(boolean useDefault)
    {
        return System.getProperty(mName, useDefault ? mDefault : null);
    }
}
