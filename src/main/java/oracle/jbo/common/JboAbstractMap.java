package oracle.jbo.common;

import java.util.AbstractMap;
import java.util.Set;

import oracle.jbo.expr.JIException;

/**
 * A map over names that a subclass resolves: get reads through internalGet and put writes through
 * internalPut. An unknown name makes internalGet throw a JIException, which get passes on when
 * setThrowIfPropertyNotFoundOnGet(true), and otherwise answers as null.
 */
public abstract class JboAbstractMap extends AbstractMap
{
    /** A value that stands for null where null would mean "not there". */
    public static final Object MAP_NULL_VALUE = new Object()
    {
        public String toString()
        {
            return "MAP_NULL_VALUE";
        }
    };

    private boolean mThrowIfPropertyNotFoundOnGet;

    public void setThrowIfPropertyNotFoundOnGet(boolean throwIfNotFound)
    {
        mThrowIfPropertyNotFoundOnGet = throwIfNotFound;
    }

    protected abstract Object internalGet(String property);

    protected abstract void internalPut(String property, Object value);

    public Object get(Object key)
    {
        try
        {
            return internalGet((String)key);
        }
        catch (JIException e)
        {
            if (mThrowIfPropertyNotFoundOnGet)
            {
                throw e;
            }
            return null;
        }
    }

    public Object put(Object key, Object value)
    {
        internalPut((String)key, value);
        return null;
    }

    /**
     * The names are resolved one by one, so there is no set of entries.
     */
    public Set entrySet()
    {
        throw new UnsupportedOperationException("entrySet");
    }
}
