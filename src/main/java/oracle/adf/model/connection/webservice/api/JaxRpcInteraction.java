package oracle.adf.model.connection.webservice.api;

/**
 * An interaction with one port of a web service connection, through calls.
 */
public interface JaxRpcInteraction
{
}
