/*
 * Stand-in for oracle.j2ee.ws.wsdl.conn.ConnectionConfig of the code maker's web service stack:
 * the connection settings of a port, as named attributes.
 */
package oracle.j2ee.ws.wsdl.conn;

import javax.naming.directory.Attributes;

public class ConnectionConfig
{
    private final Attributes mAttributes;

    public ConnectionConfig(Attributes attributes)
    {
        mAttributes = attributes;
    }

    public Attributes getAttributes()
    {
        return mAttributes;
    }

    public String toString()
    {
        return "ConnectionConfig" + mAttributes;
    }
}
