/*
 * Stand-in for oracle.webservices.model.Model of the code maker's web service model: the
 * services of a WSDL, with extensions of its own and of its parts.
 */
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class Model extends Extensible
{
    private final Factory mFactory;
    private final List<Service> mServices = new ArrayList<Service>();

    Model(Factory factory)
    {
        mFactory = factory;
    }

    public Factory getFactory()
    {
        return mFactory;
    }

    public Service addService(QName name)
    {
        Service service = new Service(name);
        mServices.add(service);
        return service;
    }

    /** @return the service of that name, or null */
    public Service getService(QName name)
    {
        for (Service service : mServices)
        {
            if (service.getName().equals(name))
            {
                return service;
            }
        }
        return null;
    }

    public Service[] getServices()
    {
        return mServices.toArray(new Service[0]);
    }

    /**
     * @return the extensions of that type of the model and of all its services, ports and
     *         operations
     */
    public List getAllExtensions(String type)
    {
        List<Object> all = new ArrayList<Object>(getExtensions(type));
        for (Service service : mServices)
        {
            all.addAll(service.getExtensions(type));
            for (Port port : service.getPorts())
            {
                all.addAll(port.getExtensions(type));
                for (Operation op : port.getOperations())
                {
                    all.addAll(op.getExtensions(type));
                }
            }
        }
        return all;
    }
}
