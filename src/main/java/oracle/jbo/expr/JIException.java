package oracle.jbo.expr;

/**
 * A failure to parse or evaluate an expression, such as a name that the value supplier does not
 * know.
 */
public class JIException extends RuntimeException
{
    public JIException(String message)
    {
        super(message);
    }
}
