/*
 * Stand-in for oracle.jdbc.dcn.DatabaseChangeListener of the code maker's JDBC driver.
 */
package oracle.jdbc.dcn;

import java.util.EventListener;

public interface DatabaseChangeListener extends EventListener
{
    void onDatabaseChangeNotification(DatabaseChangeEvent event);
}
