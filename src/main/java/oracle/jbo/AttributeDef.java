package oracle.jbo;

/**
 * The definition of an attribute, as rows and view objects describe it.
 */
public interface AttributeDef
{
    /** An attribute whose value an entity row keeps. */
    int ATTR_ENTITY = 0;
    /** An attribute whose value the view row keeps. */
    int ATTR_TRANSIENT = 2;
    /** An accessor. */
    int ATTR_ACCESSOR = 4;
    /** An attribute added to one view object. */
    int ATTR_DYNAMIC = 6;
    /** An attribute filled by a column of the view object's query. */
    int ATTR_QUERY = 7;

    String getName();

    /**
     * @return one of the ATTR_ kinds
     */
    int getAttributeKind();

    /**
     * @return the value of the named property for all locales, or null
     */
    Object getProperty(String name);
}
