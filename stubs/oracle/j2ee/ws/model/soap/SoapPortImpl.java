/*
 * Stand-in for oracle.j2ee.ws.model.soap.SoapPortImpl of the code maker's web service stack: the
 * SOAP extension of a port, holding its endpoint address.
 */
package oracle.j2ee.ws.model.soap;

import oracle.webservices.model.soap.SoapPort;

public class SoapPortImpl implements SoapPort
{
    private final String mAddress;

    public SoapPortImpl(String address)
    {
        mAddress = address;
    }

    public String getAddress()
    {
        return mAddress;
    }
}
