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
        { "25228", "The query of the view object {0} could not be registered for database change notification." },
        { "25229", "The query of the view object {0} could not be unregistered from database change notification." },
    };

    protected Object[][] getContents()
    {
        return sMessages;
    }
}
