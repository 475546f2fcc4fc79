/*
 * Stand-in for oracle.j2ee.ws.model.soap.SoapOperationImpl of the code maker's web service
 * stack: the SOAP extension of an operation, holding its SOAP action.
 */
package oracle.j2ee.ws.model.soap;

public class SoapOperationImpl
{
    private final String mSoapAction;

    public SoapOperationImpl(String soapAction)
    {
        mSoapAction = soapAction;
    }

    public String getSoapAction()
    {
        return mSoapAction;
    }
}
