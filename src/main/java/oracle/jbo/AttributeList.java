package oracle.jbo;

/**
 * Values by attribute name.
 */
public interface AttributeList
{
    Object getAttribute(String name);
}
