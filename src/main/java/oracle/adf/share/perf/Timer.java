package oracle.adf.share.perf;

import java.util.logging.Level;

import oracle.adf.share.logging.ADFLogger;

/**
 * Measures how long a piece of work takes and logs it at the timer's level. start() begins a
 * measure on the calling thread, stop() logs it, and cleanup() drops a measure that stop() did
 * not end.
 */
public class Timer
{
    private final Level mLevel;
    private final ADFLogger mLogger;
    private final String mName;
    private final String mDescription;
    private final ThreadLocal<Long> mStart = new ThreadLocal<Long>();

    private Timer(Level level, String path, String name, String description)
    {
        mLevel = level;
        mLogger = ADFLogger.createADFLogger(path.replace('/', '.').substring(1));
        mName = name;
        mDescription = description;
    }

    /**
     * @param path the slash-separated path the timer logs under, such as "/oracle/adf/model"
     */
    public static Timer createTimer(Level level, String path, String name, String description)
    {
        return new Timer(level, path, name, description);
    }

    public void start()
    {
        mStart.set(System.nanoTime());
    }

    public void stop()
    {
        Long start = mStart.get();
        if (start != null)
        {
            mStart.remove();
            if (mLogger.isLoggable(mLevel))
            {
                mLogger.log(mLevel, mName + " (" + mDescription + "): " + (System.nanoTime() - start) / 1000 + " us");
            }
        }
    }

    public void cleanup()
    {
        mStart.remove();
    }
}
