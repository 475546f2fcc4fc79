/*
 * Stand-in for oracle.jdbc.dcn.DatabaseChangeRegistration of the code maker's JDBC driver: the
 * tables that the queries of its statements read, and the listeners told of changes to them.
 */
package oracle.jdbc.dcn;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseChangeRegistration
{
    private final long mId;
    private final Set<String> mTables = ConcurrentHashMap.newKeySet();
    private final List<DatabaseChangeListener> mListeners = new CopyOnWriteArrayList<DatabaseChangeListener>();

    public DatabaseChangeRegistration(long id)
    {
        mId = id;
    }

    public long getRegistrationId()
    {
        return mId;
    }

    public void addListener(DatabaseChangeListener listener)
    {
        mListeners.add(listener);
    }

    /** Watches a table that a query of the registration read. */
    public void addTable(String table)
    {
        mTables.add(table);
    }

    /** Tells the listeners when the changed table is one the registration watches. */
    public void tableChanged(Object source, String table)
    {
        if (mTables.contains(table))
        {
            for (DatabaseChangeListener listener : mListeners)
            {
                listener.onDatabaseChangeNotification(new DatabaseChangeEvent(source, mId, table));
            }
        }
    }
}
