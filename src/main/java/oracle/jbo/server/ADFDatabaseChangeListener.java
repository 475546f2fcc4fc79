package oracle.jbo.server;

import java.sql.Connection;
import java.sql.Statement;
import java.util.EventObject;

/**
 * Keeps the rows of a query collection current: it registers the query for database change
 * notification and tells the view object when the data the query read changes.
 */
public interface ADFDatabaseChangeListener
{
    /**
     * Registers the statement's query, before it runs, for the query collection.
     */
    void register(QueryCollection qc, Connection conn, Statement stmt);

    void unregister();

    /**
     * Tells the query collection's view object of a change.
     */
    void notify(EventObject event);
}
