/*
 * Stand-in for oracle.webservices.model.SerializationException of the code maker's web service
 * model: the failure to build or read a model.
 */
package oracle.webservices.model;

public class SerializationException extends Exception
{
    public SerializationException(Throwable cause)
    {
        super(cause);
    }
}
