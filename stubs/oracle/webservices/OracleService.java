/*
 * Stand-in for oracle.webservices.OracleService, the service class of the code maker's web
 * service stack: a plain javax.xml.ws.Service.
 */
package oracle.webservices;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class OracleService extends Service
{
    public OracleService(URL wsdlLocation, QName serviceName)
    {
        super(wsdlLocation, serviceName);
    }
}
