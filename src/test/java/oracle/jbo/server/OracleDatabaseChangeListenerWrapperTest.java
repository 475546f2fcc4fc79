/*
 * Runs queries of model.EmpQueryView on an in-memory H2 database whose connection is wrapped by
 * DcnConnections. Inserts made through the wrapped connection refresh open query collections, and
 * inserts through the raw connection do not. The tests also check that events of another
 * registration are ignored, that a collected query collection unregisters, and the error raised
 * when registration fails.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jbo.JboException;
import oracle.jdbc.DcnConnections;
import oracle.jdbc.dcn.DatabaseChangeEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OracleDatabaseChangeListenerWrapperTest
{
    /**
     * The unwrapped connection; changes made through it raise no change events.
     */
    private Connection mRaw;
    private Connection mConn;

    @Before
    public void database() throws Exception
    {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections.
        mRaw = DriverManager.getConnection("jdbc:h2:mem:dcn;DB_CLOSE_DELAY=-1");
        try (Statement s = mRaw.createStatement())
        {
            // The table is dropped and refilled so that every test starts with KING in department
            // 10 and SCOTT in 20.
            s.execute("DROP TABLE IF EXISTS EMP");
            s.execute("CREATE TABLE EMP (ENAME VARCHAR(20), SAL DECIMAL(10,2), DEPTNO INT)");
            s.execute("INSERT INTO EMP VALUES ('KING', 5000, 10), ('SCOTT', 3000, 20)");
        }
        mConn = DcnConnections.wrap(mRaw);
    }

    @After
    public void close() throws Exception
    {
        // Only the raw connection is closed, which also ends the wrapper built on it.
        mRaw.close();
    }

    private static ViewObjectImpl view()
    {
        return ((ViewDefImpl)MetaObjectManager.getSingleton()
                .findDefinitionObject("model.EmpQueryView", 0, ViewDefImpl.class, true)).createViewObject();
    }

    /**
     * Rows go into department 10, the department of KING, the single row the query returns for 10.
     */
    private void insert(Connection conn, String name) throws SQLException
    {
        try (Statement s = conn.createStatement())
        {
            s.executeUpdate("INSERT INTO EMP VALUES ('" + name + "', 1000, 10)");
        }
    }

    @Test
    public void committedChangesRefreshTheRows() throws Exception
    {
        ViewObjectImpl vo = view();
        QueryCollection qc = vo.executeQuery(mConn, 10);
        assertEquals(1, qc.getCollectionSize());
        assertEquals("KING", qc.get(0).getAttribute("Ename"));

        // With autocommit off, the insert changes nothing until commit; after commit the
        // collection holds KING and ADAMS.
        mConn.setAutoCommit(false);
        insert(mConn, "ADAMS");
        assertEquals(1, qc.getCollectionSize());
        mConn.commit();
        assertEquals(2, qc.getCollectionSize());
        mConn.setAutoCommit(true);

        // FORD goes in through the raw connection, so the collection stays at 2.
        insert(mRaw, "FORD");
        assertEquals(2, qc.getCollectionSize());
        // WARD comes through the wrapper, and the refreshed query also picks up FORD: 2 + 2 = 4.
        insert(mConn, "WARD");
        assertEquals(4, vo.getQueryCollection().getCollectionSize());
    }

    @Test
    public void eventsOfOtherRegistrationsAreIgnored() throws Exception
    {
        ViewObjectImpl vo = view();
        QueryCollection qc = vo.executeQuery(mConn, 10);
        OracleDatabaseChangeListenerWrapper wrapper = new OracleDatabaseChangeListenerWrapper();
        wrapper.register(qc, mConn, mConn.prepareStatement("SELECT 1"));
        assertEquals(1, qc.getCollectionSize());
        insert(mRaw, "FORD");
        // The event is built by hand rather than raised by the wrapper's own registration, so the
        // collection keeps 1 row even though FORD is in the table.
        wrapper.onDatabaseChangeNotification(new DatabaseChangeEvent(this, -1, "EMP"));
        assertEquals(1, qc.getCollectionSize());
        wrapper.unregister();
    }

    @Test
    public void aCollectedQueryCollectionUnregisters() throws Exception
    {
        OracleDatabaseChangeListenerWrapper wrapper = new OracleDatabaseChangeListenerWrapper();
        ViewObjectImpl vo = view();
        QueryCollection qc = vo.executeQuery(mConn, 10);
        Statement stmt = mConn.createStatement();
        wrapper.register(qc, mConn, stmt);
        stmt.execute("SELECT ENAME FROM EMP");
        WeakReference<QueryCollection> probe = new WeakReference<QueryCollection>(qc);
        qc = null;
        vo = null;
        // GC is asked up to 50 times, 10 ms apart, until the weakly held collection is gone.
        for (int i = 0; i < 50 && probe.get() != null; i++)
        {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(probe.get());
        // The insert comes after the collection is collected, and unregistering afterwards throws
        // JboException holding a SQLException.
        insert(mConn, "ADAMS");
        try
        {
            wrapper.unregister();
            fail();
        }
        catch (JboException e)
        {
            assertTrue(e.getDetails()[0] instanceof SQLException);
        }
    }

    @Test
    public void aFailedRegistrationNamesTheViewObject() throws Exception
    {
        QueryCollection qc = view().executeQuery(mConn, 10);
        Statement stmt = mConn.createStatement();
        // Closing the connection before registering makes registration fail.
        mConn.close();
        try
        {
            new OracleDatabaseChangeListenerWrapper().register(qc, mConn, stmt);
            fail();
        }
        catch (JboException e)
        {
            // The message names the view definition, and the SQL error is kept in the details.
            assertEquals("The query of the view object model.EmpQueryView could not be registered for database change notification.",
                         e.getMessage());
            assertTrue(e.getDetails()[0] instanceof SQLException);
        }
    }
}
