package oracle.adf.share.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * The framework's logger: a java.util.logging.Logger, one for each name. Its records go to the
 * java.util.logging logger of the same name, so that logger's level and handlers apply.
 */
public class ADFLogger extends Logger
{
    private static final Map<String, ADFLogger> sLoggers = new ConcurrentHashMap<String, ADFLogger>();

    protected ADFLogger(String name)
    {
        super(name, null);
        setParent(Logger.getLogger(name));
    }

    public static ADFLogger createADFLogger(String name)
    {
        return sLoggers.computeIfAbsent(name, ADFLogger::new);
    }

    public static ADFLogger createADFLogger(Class clazz)
    {
        return createADFLogger(clazz.getName());
    }

    public boolean isInfo()
    {
        return isLoggable(java.util.logging.Level.INFO);
    }
}
