package oracle.adf.model.connection.webservice.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.webservices.model.Port;
import oracle.webservices.model.Service;
import oracle.webservices.model.soap.SoapPort;

/**
 * Finds ports in a web service model.
 */
public class MddsUtil
{
    /**
     * @return the first port of the service bound by that binding, or null
     */
    public static Port findPortForBinding(Service service, QName bindingName)
    {
        if (service != null)
        {
            for (Port port : service.getPorts())
            {
                if (bindingName != null && bindingName.equals(port.getBindingName()))
                {
                    return port;
                }
            }
        }
        return null;
    }

    /**
     * @param protocol a URL protocol, such as "http" or "https"
     * @return the first port of the service with a SOAP address of that protocol, or null
     */
    public static Port findPortForProtocol(Service service, String protocol)
    {
        if (service != null)
        {
            for (Port port : service.getPorts())
            {
                SoapPort soap = (SoapPort)port.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE);
                try
                {
                    if (soap != null && new URL(soap.getAddress()).getProtocol().equalsIgnoreCase(protocol))
                    {
                        return port;
                    }
                }
                catch (MalformedURLException e)
                {
                    // an address that is no URL has no protocol
                }
            }
        }
        return null;
    }
}
