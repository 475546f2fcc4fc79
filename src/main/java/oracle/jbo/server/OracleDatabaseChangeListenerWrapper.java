package oracle.jbo.server;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EventObject;
import java.util.Properties;

import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboException;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleStatement;
import oracle.jdbc.dcn.DatabaseChangeEvent;
import oracle.jdbc.dcn.DatabaseChangeListener;
import oracle.jdbc.dcn.DatabaseChangeRegistration;

/**
 * This class wraps a query collection in a weak reference and registers it
 * for Oracle database change notifications through the Oracle JDBC driver.
 * @see QueryCollection
 */
public class OracleDatabaseChangeListenerWrapper  
       implements DatabaseChangeListener, ADFDatabaseChangeListener {
    /**
     * Registers the given query collection, wrapped in a weak reference, for
     * database change notifications on the given connection and statement.
     * @param qc The QueryCollection object.
     * @param conn The JDBC Connection
     * @param stmt The JDBC Statement
     */
    public void register(QueryCollection qc, Connection conn, Statement stmt) {
        // The weak reference lets the query collection be garbage collected while the registration
        // is still active.
        mListener = new WeakReference<QueryCollection>(qc);
        mConn = (OracleConnection)conn;
        mStmt = (OracleStatement)stmt;
        try {
            // Register for DB Change Notification
            mRegistrationHandle = mConn.registerDatabaseChangeNotification(getRegistrationProperties());
            // Add a DatabaseChangeListener to the registration
            mRegistrationHandle.addListener(this);
            // associate the registration with the statement being executed
            mStmt.setDatabaseChangeRegistration(mRegistrationHandle);
        } catch (SQLException sqlEx) {
            // The view object name is empty when the query collection has already been collected.
            String voName = (mListener.get() != null ? mListener.get().getName() : "");
            JboException ex = new JboException(CSMessageBundle.class, "25228", new String[] { voName });
            ex.addToDetails(sqlEx);
            throw ex;
        }
    }

    /**
     * This method unregisters the registration done with the Jdbc driver.
     */
    public void unregister() {
        try {
            // Unregister from DB Change Notification
            mConn.unregisterDatabaseChangeNotification(mRegistrationHandle);
        } catch (SQLException sqlEx) {
            String voName = (mListener.get() != null ? mListener.get().getName() : "");
            JboException ex = new JboException(CSMessageBundle.class, "25229", new String[] { voName });
            ex.addToDetails(sqlEx);
            throw ex;            
        }
    }
    
    /**
     * This method gets fired whenever a database change occurs on the tables associated
     * with a particular statement activated during the registration with database.
     * @param dcEvt The Jdbc driver's DatabaseChangeEvent
     */
    public void onDatabaseChangeNotification(DatabaseChangeEvent dcEvt) {
        // Events carrying another registration's id are ignored.
        if (dcEvt.getRegistrationId() == mRegistrationHandle.getRegistrationId()) {
            QueryCollection qc = mListener.get();
            // Only notify while the query collection and its view object are still alive.
            if (qc != null && qc.getViewObjectImpl() != null) {
                logger.finest("Received database change event for query collection " + qc.getName());
                notify(dcEvt);   
            }
            else {
                //unregister from database DCN, resources have been 
                //destroyed already
                unregister();                
            }
        }
    }

    /**
     * Informs the ViewObject that the underlying query's result set has changed and hence it can clear
     * its local cache.
     * @param dcEvt the change event
     */
    public void notify(EventObject dcEvt) {
        QueryCollection qc = mListener.get();
        ViewObjectImpl voImpl = (qc != null) ? qc.getViewObjectImpl() : null;
        if (voImpl != null) {
            voImpl.onDatabaseChangeNotification(qc, dcEvt);
        }
    }

    /**
     * Gets the Jdbc driver's database registration properties.
     * @return the registration properties
     */
    protected Properties getRegistrationProperties() {
        // Set the Database Registration properties
        Properties props = new Properties();
        // Query-level change notification is requested. Best effort lets the server report changes
        // coarsely, so an event may not mean this query's rows changed.
        props.setProperty(OracleConnection.DCN_QUERY_CHANGE_NOTIFICATION, "true");
        props.setProperty(OracleConnection.DCN_BEST_EFFORT, "true");
        return props;
    }     
    private WeakReference<QueryCollection> mListener;
    private OracleConnection mConn;
    private OracleStatement mStmt;
    private DatabaseChangeRegistration mRegistrationHandle;
    static ADFLogger logger = ADFLogger.createADFLogger("oracle.adf.databasechangeevent");
}
