package oracle.jbo;

/**
 * The definition of an attribute, as rows and view objects describe it.
 */
public interface AttributeDef
{
    String getName();

    /**
     * @return the value of the named property for all locales, or null
     */
    Object getProperty(String name);
}
