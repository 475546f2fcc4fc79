package oracle.adf.model.connection.webservice.api;

/**
 * A connection to a web service, described by its WSDL.
 */
public interface WebServiceConnection
{
}
