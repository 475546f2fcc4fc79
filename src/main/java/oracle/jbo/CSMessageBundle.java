package oracle.jbo;

import java.util.ListResourceBundle;

/**
 * The messages of the business components runtime, keyed by their codes. A message's {0}, {1}
 * stand for the parameters it is raised with.
 */
public class CSMessageBundle extends ListResourceBundle
{
    private static final Object[][] sMessages =
    {
        { "25077", "The bind variable {0} of the row {1} cannot be read: its structure has no bind values." },
    };

    protected Object[][] getContents()
    {
        return sMessages;
    }
}
