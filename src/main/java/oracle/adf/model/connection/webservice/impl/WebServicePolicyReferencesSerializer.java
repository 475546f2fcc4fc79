package oracle.adf.model.connection.webservice.impl;

import javax.xml.namespace.QName;

/**
 * Reads the policy references the connection attaches to a port or operation (the policy-references element).
 */
public class WebServicePolicyReferencesSerializer extends ExtensionElementSerializer
{
    private static final String EXTENSION_TYPE = "policy-references";

    public WebServicePolicyReferencesSerializer()
    {
        super(EXTENSION_TYPE, new QName(CONNECTION_NS, "policy-references"));
    }
}
