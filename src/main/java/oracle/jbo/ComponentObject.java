package oracle.jbo;

/**
 * A component made from a definition, such as a view object.
 */
public interface ComponentObject
{
}
