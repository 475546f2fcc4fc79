package oracle.jbo;

/**
 * A value supplier that expressions reach as adf.error.
 */
public interface ExprValueErrorHandler
{
}
