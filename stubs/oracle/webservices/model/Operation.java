/*
 * Stand-in for oracle.webservices.model.Operation of the code maker's web service model: an
 * operation of a port, with its input and output names.
 */
package oracle.webservices.model;

public class Operation extends Extensible
{
    private final Port mPort;
    private final String mName;
    private final String mInputName;
    private final String mOutputName;

    Operation(Port port, String name, String inputName, String outputName)
    {
        mPort = port;
        mName = name;
        mInputName = inputName;
        mOutputName = outputName;
    }

    public Port getPort()
    {
        return mPort;
    }

    public String getName()
    {
        return mName;
    }

    public String getInputName()
    {
        return mInputName;
    }

    public String getOutputName()
    {
        return mOutputName;
    }
}
