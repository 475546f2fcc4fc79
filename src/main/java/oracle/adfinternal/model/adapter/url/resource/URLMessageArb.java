package oracle.adfinternal.model.adapter.url.resource;

import java.util.ListResourceBundle;

/**
 * The messages of the URL data control, keyed by their codes.
 */
public class URLMessageArb extends ListResourceBundle
{
    private static final Object[][] sMessages =
    {
        { "50005", "The URL data control definition could not be loaded from its metadata." },
    };

    protected Object[][] getContents()
    {
        return sMessages;
    }
}
