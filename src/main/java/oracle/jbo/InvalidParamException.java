package oracle.jbo;

/**
 * A parameter that is not valid where it was given.
 */
public class InvalidParamException extends JboException
{
    public InvalidParamException(String message)
    {
        super(message);
    }
}
