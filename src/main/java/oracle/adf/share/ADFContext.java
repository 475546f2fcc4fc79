package oracle.adf.share;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.adf.share.config.ADFConfig;

/**
 * The context of the running application, one for each application class loader (the thread's
 * context class loader).
 */
public class ADFContext
{
    private static final Map<ClassLoader, ADFContext> sContexts = new WeakHashMap<ClassLoader, ADFContext>();

    private final ClassLoader mLoader;
    private ADFConfig mConfig;

    private ADFContext(ClassLoader loader)
    {
        mLoader = loader;
    }

    public static synchronized ADFContext getCurrent()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
            loader = ADFContext.class.getClassLoader();
        }
        return sContexts.computeIfAbsent(loader, ADFContext::new);
    }

    /**
     * @return the application's configuration, read on first use
     */
    public synchronized ADFConfig getADFConfig()
    {
        if (mConfig == null)
        {
            mConfig = new ADFConfig(mLoader);
        }
        return mConfig;
    }
}
