package oracle.adf.share.config;

/**
 * The context in which ADFConfig hands a section of adf-config.xml to its callback.
 */
public class ADFConfigParsingContext
{
    ADFConfigParsingContext()
    {
    }
}
