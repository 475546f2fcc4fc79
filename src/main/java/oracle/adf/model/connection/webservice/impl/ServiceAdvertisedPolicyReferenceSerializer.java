package oracle.adf.model.connection.webservice.impl;

import javax.xml.namespace.QName;

/**
 * Reads the policy references a WSDL advertises (WS-Policy PolicyReference elements).
 */
public class ServiceAdvertisedPolicyReferenceSerializer extends ExtensionElementSerializer
{
    private static final String EXTENSION_TYPE = "service-advertised-policy-reference";

    public ServiceAdvertisedPolicyReferenceSerializer()
    {
        super(EXTENSION_TYPE, new QName(WSP_NS, "PolicyReference"), new QName(WSP15_NS, "PolicyReference"));
    }
}
