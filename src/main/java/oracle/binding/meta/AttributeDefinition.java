package oracle.binding.meta;

/**
 * The definition of an attribute of a structure.
 */
public interface AttributeDefinition extends Definition
{
    String getJavaTypeString();

    boolean isKey();

    boolean isReadOnly();

    /**
     * @return the value of the named property, or null when the attribute has none
     */
    Object getProperty(String name);
}
