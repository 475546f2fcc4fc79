package oracle.adf.model.connection.webservice.impl;

import javax.xml.namespace.QName;

/**
 * Reads the policies the connection attaches to a port or operation (the policy element).
 */
public class WebServicePolicySerializer extends ExtensionElementSerializer
{
    private static final String EXTENSION_TYPE = "policy";

    public WebServicePolicySerializer()
    {
        super(EXTENSION_TYPE, new QName(CONNECTION_NS, "policy"));
    }
}
