package oracle.jbo.expr;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A failure to evaluate an expression, whose message is the text of its code in a resource
 * bundle, with the parameters put in.
 */
public class JIEvalException extends JIException
{
    public JIEvalException(Class bundleClass, String code, Object[] params)
    {
        super(MessageFormat.format(ResourceBundle.getBundle(bundleClass.getName()).getString(code), params));
    }
}
