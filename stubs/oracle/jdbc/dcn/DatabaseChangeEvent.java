/*
 * Stand-in for oracle.jdbc.dcn.DatabaseChangeEvent of the code maker's JDBC driver: a change to
 * a table that a registration's queries read.
 */
package oracle.jdbc.dcn;

import java.util.EventObject;

public class DatabaseChangeEvent extends EventObject
{
    private final long mRegistrationId;
    private final String mTable;

    public DatabaseChangeEvent(Object source, long registrationId, String table)
    {
        super(source);
        mRegistrationId = registrationId;
        mTable = table;
    }

    public long getRegistrationId()
    {
        return mRegistrationId;
    }

    public String getTableName()
    {
        return mTable;
    }
}
