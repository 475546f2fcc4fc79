package oracle.adf.share;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.share.config.ADFConfig;

/**
 * The context of the running application, one for each application class loader (the thread's
 * context class loader). A loader made under an application's loader shares its context.
 */
public class ADFContext
{
    private static final Map<ClassLoader, ADFContext> sContexts = new WeakHashMap<ClassLoader, ADFContext>();

    private final ClassLoader mLoader;
    private ADFConfig mConfig;
    private final Map<String, Object> mApplicationScope = new ConcurrentHashMap<String, Object>();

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
        for (ClassLoader l = loader; l != null; l = l.getParent())
        {
            ADFContext ctx = sContexts.get(l);
            if (ctx != null)
            {
                return ctx;
            }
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

    /**
     * @return the values the application keeps for as long as it runs
     */
    public Map getApplicationScope()
    {
        return mApplicationScope;
    }
}
