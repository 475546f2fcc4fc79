/*
 * Stand-in for oracle.jdbc.OracleConnection of the code maker's JDBC driver: a connection that
 * registers database change notifications. DcnConnections.wrap makes one over any JDBC
 * connection.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.dcn.DatabaseChangeRegistration;

public interface OracleConnection extends Connection
{
    /** Asks for notification of changes to the rows a query read rather than to whole tables. */
    String DCN_QUERY_CHANGE_NOTIFICATION = "DCN_QUERY_CHANGE_NOTIFICATION";
    /** Lets notifications be coarser than asked for. */
    String DCN_BEST_EFFORT = "DCN_BEST_EFFORT";

    DatabaseChangeRegistration registerDatabaseChangeNotification(Properties options) throws SQLException;

    void unregisterDatabaseChangeNotification(DatabaseChangeRegistration registration) throws SQLException;
}
