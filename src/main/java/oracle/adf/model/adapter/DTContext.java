package oracle.adf.model.adapter;

import oracle.adf.share.logging.ADFLogger;

/**
 * The context of the adapters while they build definitions, with the logger they report to.
 */
public class DTContext
{
    private static final DTContext sInstance = new DTContext();

    private final ADFLogger mLogger = ADFLogger.createADFLogger(DTContext.class.getPackage().getName());

    public static DTContext getInstance()
    {
        return sInstance;
    }

    public ADFLogger getLogger()
    {
        return mLogger;
    }
}
