package oracle.adf.model.connection.webservice.impl;

import javax.xml.namespace.QName;

/**
 * Reads the call properties of a port or operation (the call-properties element).
 */
public class WebServiceCallPropertiesSerializer extends ExtensionElementSerializer
{
    private static final String EXTENSION_TYPE = "call-properties";

    public WebServiceCallPropertiesSerializer()
    {
        super(EXTENSION_TYPE, new QName(CONNECTION_NS, "call-properties"));
    }
}
