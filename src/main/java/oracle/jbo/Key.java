package oracle.jbo;

import java.util.Arrays;

/**
 * The key of a row: its key values, equal when the values are.
 */
public class Key
{
    private final Object[] mValues;

    public Key(Object[] values)
    {
        mValues = values.clone();
    }

    public boolean equals(Object o)
    {
        return o instanceof Key && Arrays.equals(mValues, ((Key)o).mValues);
    }

    public int hashCode()
    {
        return Arrays.hashCode(mValues);
    }
}
