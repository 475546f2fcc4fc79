/*
 * Stand-in for oracle.webservices.model.soap.SoapPort of the code maker's web service model: the
 * SOAP extension of a port, with its endpoint address.
 */
package oracle.webservices.model.soap;

public interface SoapPort
{
    String EXTENSION_TYPE = "soap";

    String getAddress();
}
