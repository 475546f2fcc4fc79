/*
 * Stand-in for oracle.jdbc.OracleStatement of the code maker's JDBC driver: a statement whose
 * queries a change registration watches.
 */
package oracle.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.dcn.DatabaseChangeRegistration;

public interface OracleStatement extends Statement
{
    void setDatabaseChangeRegistration(DatabaseChangeRegistration registration) throws SQLException;
}
