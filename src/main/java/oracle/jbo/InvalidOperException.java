package oracle.jbo;

/**
 * An operation that is not valid in the state or with the definitions it meets.
 */
public class InvalidOperException extends JboException
{
    public InvalidOperException(Class bundleClass, String code, Object[] params)
    {
        super(bundleClass, code, params);
    }
}
