package oracle.jbo;

/**
 * A failure of the business components framework.
 */
public class JboException extends RuntimeException
{
    public JboException(String message)
    {
        super(message);
    }

    public JboException(Throwable cause)
    {
        super(cause);
    }
}
