package oracle.adf.model.connection.webservice.impl;

import javax.xml.namespace.QName;

/**
 * Reads the connection's JAX-RPC settings of a port (the jaxrpc element).
 */
public class JaxRpcSerializer extends ExtensionElementSerializer
{
    private static final String EXTENSION_TYPE = "jaxrpc";

    public JaxRpcSerializer()
    {
        super(EXTENSION_TYPE, new QName(CONNECTION_NS, "jaxrpc"));
    }
}
