/*
 * Stand-in for oracle.j2ee.ws.model.soap.SoapSerializer of the code maker's web service stack:
 * here only the type under which SOAP extensions are kept.
 */
package oracle.j2ee.ws.model.soap;

import oracle.webservices.model.soap.SoapPort;

public class SoapSerializer
{
    public static final String SOAP_EXTENSION_TYPE = SoapPort.EXTENSION_TYPE;
}
