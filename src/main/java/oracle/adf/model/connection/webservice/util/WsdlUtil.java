package oracle.adf.model.connection.webservice.util;

import java.net.URL;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import oracle.j2ee.ws.wsdl.conn.ConnectionConfig;
import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.webservices.model.Port;
import oracle.webservices.model.soap.SoapPort;

/**
 * WSDL helpers of the web service connection.
 */
public class WsdlUtil
{
    /** The attribute that holds a port's endpoint address. */
    public static final String ENDPOINT_ADDRESS = "endpointAddress";

    /**
     * Reads the WSDL at the URL, with its imports.
     * @param config the connection settings, or null
     */
    public static Definition loadWsdl(URL wsdlUrl, ConnectionConfig config) throws WSDLException
    {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        return reader.readWSDL(wsdlUrl.toExternalForm());
    }

    /**
     * @return the connection settings of the port: its endpoint address, when it has a SOAP one;
     *         null for no port
     */
    public static Attributes createAttributesFromPort(Port port)
    {
        if (port == null)
        {
            return null;
        }
        Attributes attrs = new BasicAttributes();
        SoapPort soap = (SoapPort)port.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE);
        if (soap != null)
        {
            attrs.put(ENDPOINT_ADDRESS, soap.getAddress());
        }
        return attrs;
    }

    public static ConnectionConfig createConnectionConfig(Attributes attrs)
    {
        return new ConnectionConfig(attrs);
    }
}
