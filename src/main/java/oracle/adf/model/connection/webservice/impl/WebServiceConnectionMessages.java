/*
 * Static helpers that write the web service connection's debug text through one shared logger at
 * FINE. Failure helpers attach the exception to the log record, so its stack trace goes with the
 * message. Lookups log one line for the request and another line for the result.
 */
package oracle.adf.model.connection.webservice.impl;

import java.util.logging.Level;

import javax.naming.Name;
import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import oracle.adf.model.connection.webservice.api.JaxRpcInteraction;
import oracle.adf.model.connection.webservice.api.SaajInteraction;
import oracle.adf.share.logging.ADFLogger;
import oracle.j2ee.ws.wsdl.conn.ConnectionConfig;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;

/**
 * The debug messages of the web service connection, logged at FINE.
 */
class WebServiceConnectionMessages
{
    /**
     * A single logger for the class, shared by every helper below.
     */
    private static final ADFLogger sLogger = ADFLogger.createADFLogger(WebServiceConnectionMessages.class);

    static void debugMessage(String message)
    {
        sLogger.fine(message);
    }

    static void debugConnectionDTCreateFailure(Name name, String wsdl, ConnectionConfig config, Model model,
                                               Definition definition, QName service, Exception e)
    {
        // The text holds the name, the WSDL location and the service; the exception is passed to
        // log rather than joined into the text.
        sLogger.log(Level.FINE, "Failed to create connection " + name + " from " + wsdl + " (service " + service + ")", e);
    }

    static void debugConnectionCreateFailure(Name name, String wsdl, ConnectionConfig config, Model model,
                                             Definition definition, QName service, Exception e)
    {
        // Unlike the create failure above, the service is not part of this text.
        sLogger.log(Level.FINE, "Failed to restore connection " + name + " from " + wsdl, e);
    }

    static void debugGetSaajInteraction(Operation operation)
    {
        // A null operation, which means the port as a whole, prints as null.
        sLogger.fine("getSaajInteraction " + (operation != null ? operation.getName() : null));
    }

    static void debugGetSaajInteractionResult(Operation operation, SaajInteraction interaction)
    {
        // The interaction prints through its toString, such as SaajInteraction[name, port,
        // operation].
        sLogger.fine("getSaajInteraction " + (operation != null ? operation.getName() : null) + " -> " + interaction);
    }

    static void debugGetJaxRpcInteraction(Port port)
    {
        sLogger.fine("getJaxRpcInteraction " + (port != null ? port.getName() : null));
    }

    static void debugGetJaxRpcInteraction(QName service, QName binding)
    {
        // This overload logs a lookup by binding; both QNames print in the {namespace}local form.
        sLogger.fine("getJaxRpcInteraction " + service + " " + binding);
    }

    static void debugGetJaxRpcInteraction(QName service, String protocol)
    {
        // The same message prefix as above, but for a lookup by protocol name rather than by
        // binding.
        sLogger.fine("getJaxRpcInteraction " + service + " " + protocol);
    }

    static void debugGetJaxRpcInteractionResult(Port port, JaxRpcInteraction interaction)
    {
        sLogger.fine("getJaxRpcInteraction " + (port != null ? port.getName() : null) + " -> " + interaction);
    }

    static void debugFactoryGetObjectInstancedFailed(Name name, Exception e)
    {
        // The exception goes to the record at FINE, the same level as the other messages here.
        sLogger.log(Level.FINE, "Failed to set up the JAX-WS port of " + name, e);
    }
}
