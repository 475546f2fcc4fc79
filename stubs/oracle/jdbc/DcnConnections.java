/*
 * Part of the stand-in for the code maker's JDBC driver (oracle.jdbc): wraps a JDBC connection
 * as an OracleConnection. Its statements are OracleStatements: a query on one with a change
 * registration adds the tables it reads to the registration, and a change made through a wrapped
 * connection (INSERT, UPDATE, DELETE, MERGE) is told, when committed, to every registration that
 * watches the table it touched.
 */
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.dcn.DatabaseChangeRegistration;

/**
 * Notices changes only by matching the SQL text of statements run through wrapped connections, and
 * tells registrations on the calling thread at commit (or right after the statement under
 * auto-commit), unlike the Oracle driver, where the database reports committed changes from any
 * session and a listener thread of the driver delivers them.
 */
public class DcnConnections
{
    /**
     * Only the first name after each FROM or JOIN counts, so "FROM a, b" watches A alone, whereas
     * the Oracle driver registers every object the query reads.
     */
    private static final Pattern READ = Pattern.compile("(?i)\\b(?:FROM|JOIN)\\s+([A-Za-z_][\\w.]*)");
    private static final Pattern WRITE =
        Pattern.compile("(?i)^\\s*(?:INSERT\\s+INTO|UPDATE|DELETE\\s+FROM|MERGE\\s+INTO)\\s+([A-Za-z_][\\w.]*)");
    private static final AtomicLong sIds = new AtomicLong();
    private static final Map<Long, DatabaseChangeRegistration> sRegistrations =
        new ConcurrentHashMap<Long, DatabaseChangeRegistration>();

    public static OracleConnection wrap(Connection connection)
    {
        return (OracleConnection)Proxy.newProxyInstance(OracleConnection.class.getClassLoader(),
                                                        new Class[] { OracleConnection.class },
                                                        new ConnectionHandler(connection));
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable
    {
        try
        {
            return m.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    private static String table(Pattern p, String sql)
    {
        Matcher m = p.matcher(sql);
        return m.find() ? m.group(1).toUpperCase() : null;
    }

    private static class ConnectionHandler implements InvocationHandler
    {
        private final Connection mConnection;
        private final List<String> mPendingChanges = new ArrayList<String>();

        ConnectionHandler(Connection connection)
        {
            mConnection = connection;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
        {
            switch (m.getName())
            {
                case "registerDatabaseChangeNotification":
                    if (mConnection.isClosed())
                        throw new SQLException("Connection is closed");
                    // Ids count up from 1 within this JVM; in the Oracle driver the database
                    // assigns them.
                    DatabaseChangeRegistration reg = new DatabaseChangeRegistration(sIds.incrementAndGet());
                    sRegistrations.put(reg.getRegistrationId(), reg);
                    return reg;
                case "unregisterDatabaseChangeNotification":
                    if (sRegistrations.remove(((DatabaseChangeRegistration)args[0]).getRegistrationId()) == null)
                        throw new SQLException("Not registered: " + ((DatabaseChangeRegistration)args[0]).getRegistrationId());
                    return null;
                case "createStatement":
                case "prepareStatement":
                    Statement stmt = (Statement)call(mConnection, m, args);
                    String sql = (args != null && args.length > 0 && args[0] instanceof String) ? (String)args[0] : null;
                    return Proxy.newProxyInstance(OracleStatement.class.getClassLoader(),
                                                  new Class[] { OracleStatement.class, PreparedStatement.class },
                                                  new StatementHandler(this, stmt, sql));
                case "commit":
                    call(mConnection, m, args);
                    fire(proxy);
                    return null;
                case "rollback":
                    mPendingChanges.clear();
                    return call(mConnection, m, args);
                default:
                    return call(mConnection, m, args);
            }
        }

        void changed(Object source, String table) throws SQLException
        {
            if (table != null)
            {
                mPendingChanges.add(table);
                if (mConnection.getAutoCommit())
                    fire(source);
            }
        }

        private void fire(Object source)
        {
            List<String> tables = new ArrayList<String>(mPendingChanges);
            mPendingChanges.clear();
            for (String table : tables)
                for (DatabaseChangeRegistration reg : sRegistrations.values())
                    reg.tableChanged(source, table);
        }
    }

    private static class StatementHandler implements InvocationHandler
    {
        private final ConnectionHandler mConnection;
        private final Statement mStatement;
        private final String mSql;
        private DatabaseChangeRegistration mRegistration;

        StatementHandler(ConnectionHandler connection, Statement statement, String sql)
        {
            mConnection = connection;
            mStatement = statement;
            mSql = sql;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
        {
            if (m.getName().equals("setDatabaseChangeRegistration"))
            {
                mRegistration = (DatabaseChangeRegistration)args[0];
                return null;
            }
            String sql = (args != null && args.length > 0 && args[0] instanceof String) ? (String)args[0] : mSql;
            Object result = call(mStatement, m, args);
            if (sql != null && m.getName().startsWith("execute"))
            {
                if (mRegistration != null)
                {
                    Matcher read = READ.matcher(sql);
                    while (read.find())
                        mRegistration.addTable(read.group(1).toUpperCase());
                }
                mConnection.changed(proxy, table(WRITE, sql));
            }
            return result;
        }
    }
}
