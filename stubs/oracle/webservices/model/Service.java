/*
 * Stand-in for oracle.webservices.model.Service of the code maker's web service model: a named
 * service and its ports.
 */
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class Service extends Extensible
{
    private final QName mName;
    private final List<Port> mPorts = new ArrayList<Port>();

    Service(QName name)
    {
        mName = name;
    }

    public QName getName()
    {
        return mName;
    }

    /** Adds a port named in the service's namespace. */
    public Port addPort(String localName)
    {
        Port port = new Port(new QName(mName.getNamespaceURI(), localName));
        mPorts.add(port);
        return port;
    }

    public Port[] getPorts()
    {
        return mPorts.toArray(new Port[0]);
    }
}
