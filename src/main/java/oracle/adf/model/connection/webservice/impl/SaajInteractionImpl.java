package oracle.adf.model.connection.webservice.impl;

import java.util.Map;

import javax.xml.ws.BindingProvider;

import oracle.adf.model.connection.webservice.api.SaajInteraction;
import oracle.j2ee.ws.model.soap.SoapOperationImpl;
import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;
import oracle.webservices.model.soap.SoapPort;

/**
 * An interaction with an operation of a port of a web service connection.
 */
public class SaajInteractionImpl implements SaajInteraction
{
    private final WebServiceConnectionImpl mConnection;
    private final Port mPort;
    private final Operation mOperation;

    /**
     * @param operation the operation, or null for the port as a whole
     */
    public SaajInteractionImpl(WebServiceConnectionImpl connection, Port port, Operation operation)
    {
        mConnection = connection;
        mPort = port;
        mOperation = operation;
    }

    /**
     * Puts the port's endpoint address, and the operation's SOAP action, into a request context.
     */
    public void setupRequestContext(Map<String, Object> requestContext)
    {
        SoapPort soap = (SoapPort)mPort.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE);
        if (soap != null)
        {
            requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, soap.getAddress());
        }
        SoapOperationImpl soapOp = (mOperation == null) ? null
            : (SoapOperationImpl)mOperation.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE);
        if (soapOp != null && soapOp.getSoapAction() != null && !soapOp.getSoapAction().isEmpty())
        {
            requestContext.put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
            requestContext.put(BindingProvider.SOAPACTION_URI_PROPERTY, soapOp.getSoapAction());
        }
    }

    public String toString()
    {
        return "SaajInteraction[" + mConnection.getJndiName() + ", " + mPort.getName()
               + (mOperation != null ? ", " + mOperation.getName() : "") + "]";
    }
}
