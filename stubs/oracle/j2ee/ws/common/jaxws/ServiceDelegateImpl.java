/*
 * Stand-in for oracle.j2ee.ws.common.jaxws.ServiceDelegateImpl of the code maker's web service
 * stack. Ports come from the JAX-WS reference implementation through javax.xml.ws.Service.
 */
package oracle.j2ee.ws.common.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import oracle.j2ee.ws.wsdl.conn.ConnectionConfig;

public class ServiceDelegateImpl
{
    /** The WSDL's metadata: here, the connection settings applied to the service. */
    public static class WSDLMetadata
    {
        private ConnectionConfig mConnectionConfig;

        public void setConnectionConfig(ConnectionConfig connectionConfig)
        {
            mConnectionConfig = connectionConfig;
        }

        public String toString()
        {
            return "WSDLMetadata[" + mConnectionConfig + "]";
        }
    }

    private final Service mService;
    private final WSDLMetadata mMetadata = new WSDLMetadata();

    /**
     * @param serviceClass the service class the delegate stands behind
     */
    public ServiceDelegateImpl(URL wsdlUrl, QName serviceName, Class serviceClass)
    {
        mService = Service.create(wsdlUrl, serviceName);
    }

    public WSDLMetadata getWSDLMetadata()
    {
        return mMetadata;
    }

    public Object getPort(Class sei)
    {
        return mService.getPort(sei);
    }

    public String toString()
    {
        return "ServiceDelegateImpl[" + mService.getServiceName() + ", " + mMetadata + "]";
    }
}
