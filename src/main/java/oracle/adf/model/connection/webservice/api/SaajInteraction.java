package oracle.adf.model.connection.webservice.api;

/**
 * An interaction with one operation of a web service connection, through SOAP messages.
 */
public interface SaajInteraction
{
}
