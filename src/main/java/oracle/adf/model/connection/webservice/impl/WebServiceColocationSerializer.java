package oracle.adf.model.connection.webservice.impl;

import javax.xml.namespace.QName;

/**
 * Reads whether a port is colocated with its caller (the colocation element).
 */
public class WebServiceColocationSerializer extends ExtensionElementSerializer
{
    private static final String EXTENSION_TYPE = "colocation";

    public WebServiceColocationSerializer()
    {
        super(EXTENSION_TYPE, new QName(CONNECTION_NS, "colocation"));
    }
}
