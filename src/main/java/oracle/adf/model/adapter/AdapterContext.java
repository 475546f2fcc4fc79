package oracle.adf.model.adapter;

import oracle.adf.share.logging.ADFLogger;

/**
 * The context the adapters run in, with the logger they report to.
 */
public class AdapterContext
{
    private static final AdapterContext sDefaultContext = new AdapterContext();

    private final ADFLogger mLogger = ADFLogger.createADFLogger(AdapterContext.class.getPackage().getName());

    public static AdapterContext getDefaultContext()
    {
        return sDefaultContext;
    }

    public ADFLogger getLogger()
    {
        return mLogger;
    }
}
