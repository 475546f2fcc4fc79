package oracle.jbo.domain;

import java.sql.Timestamp;

/**
 * A date, or a date and time, of the business components domain.
 */
public class Date implements NativeTypeDomainInterface
{
    private final java.util.Date mValue;

    /** A date without time. */
    public Date(java.sql.Date value)
    {
        mValue = value;
    }

    /** A date and time. */
    public Date(Timestamp value)
    {
        mValue = value;
    }

    /**
     * @return the java.sql.Date or Timestamp it was made with
     */
    public Object getNativeObject()
    {
        return mValue;
    }

    public String toString()
    {
        return mValue.toString();
    }
}
