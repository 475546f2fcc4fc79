package oracle.jbo;

/**
 * A named variable of a given type.
 */
public interface Variable
{
    String getName();
}
