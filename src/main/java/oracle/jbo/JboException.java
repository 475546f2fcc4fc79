package oracle.jbo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A failure of the business components framework, with the failures that caused it as details.
 */
public class JboException extends RuntimeException
{
    private final List<Object> mDetails = new ArrayList<Object>();

    /**
     * A failure whose message is the text of the code in the bundle, with the parameters put in.
     */
    public JboException(Class bundleClass, String code, Object[] params)
    {
        super(MessageFormat.format(ResourceBundle.getBundle(bundleClass.getName()).getString(code), params));
    }

    public JboException(String message)
    {
        super(message);
    }

    public JboException(Throwable cause)
    {
        super(cause);
    }

    public void addToDetails(Object detail)
    {
        mDetails.add(detail);
    }

    public Object[] getDetails()
    {
        return mDetails.toArray();
    }
}
