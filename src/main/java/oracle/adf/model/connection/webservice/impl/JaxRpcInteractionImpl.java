package oracle.adf.model.connection.webservice.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.model.connection.webservice.api.JaxRpcInteraction;
import oracle.webservices.model.Port;

/**
 * An interaction with a port of a web service connection. It keeps the properties of the calls
 * it makes, starting with the port's endpoint address.
 */
public class JaxRpcInteractionImpl implements JaxRpcInteraction
{
    private final WebServiceConnectionImpl mConnection;
    private final Port mPort;
    private final Map<String, Object> mCallProperties = new ConcurrentHashMap<String, Object>();

    public JaxRpcInteractionImpl(WebServiceConnectionImpl connection, Port port)
    {
        mConnection = connection;
        mPort = port;
        new SaajInteractionImpl(connection, port, null).setupRequestContext(mCallProperties);
    }

    /**
     * Drops the call properties.
     */
    public void cleanupMap()
    {
        mCallProperties.clear();
    }

    public String toString()
    {
        return "JaxRpcInteraction[" + mConnection.getJndiName() + ", " + mPort.getName() + ", " + mCallProperties + "]";
    }
}
