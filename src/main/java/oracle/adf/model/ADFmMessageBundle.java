package oracle.adf.model;

import java.util.ListResourceBundle;

/**
 * The messages of the model layer, keyed by their codes. A message's {0} stands for its first
 * parameter.
 */
public class ADFmMessageBundle extends ListResourceBundle
{
    private static final Object[][] sMessages =
    {
        { "35111", "The list binding {0} must name a view accessor as its list view object, not a view object." },
    };

    protected Object[][] getContents()
    {
        return sMessages;
    }
}
