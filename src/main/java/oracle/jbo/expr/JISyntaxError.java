package oracle.jbo.expr;

/**
 * An expression that does not follow its language's syntax, or a method it cannot call.
 */
public class JISyntaxError extends JIException
{
    public JISyntaxError(String message)
    {
        super(message);
    }
}
