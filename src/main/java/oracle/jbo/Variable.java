package oracle.jbo;

/**
 * A named variable of a given type.
 */
public interface Variable
{
    String getName();

    String getJavaTypeName();

    /**
     * @return the variable's hints, or null
     */
    AttributeHints getUIHelper();
}
