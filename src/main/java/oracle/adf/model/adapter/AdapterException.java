package oracle.adf.model.adapter;

import java.util.ResourceBundle;

/**
 * An adapter's failure, whose message is the text of its code in the adapter's resource bundle.
 */
public class AdapterException extends RuntimeException
{
    public AdapterException(Class bundleClass, String code)
    {
        super(ResourceBundle.getBundle(bundleClass.getName()).getString(code));
    }

    /**
     * @return this exception, with the given cause
     */
    public AdapterException setCause(Throwable cause)
    {
        initCause(cause);
        return this;
    }
}
