package oracle.adf.model.connection.webservice.impl;

import javax.xml.namespace.QName;

/**
 * Reads the policies a WSDL advertises (WS-Policy Policy elements).
 */
public class ServiceAdvertisedPolicySerializer extends ExtensionElementSerializer
{
    public static final String EXTENSION_TYPE = "service-advertised-policy";

    public ServiceAdvertisedPolicySerializer()
    {
        super(EXTENSION_TYPE, new QName(WSP_NS, "Policy"), new QName(WSP15_NS, "Policy"));
    }
}
