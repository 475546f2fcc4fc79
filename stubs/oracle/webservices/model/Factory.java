/*
 * Stand-in for oracle.webservices.model.Factory of the code maker's web service model. It makes
 * a Model from a javax.wsdl Definition: the services, ports (binding names) and operations (input
 * and output names), with the extensions its registered serializers read from the definition,
 * the services, ports and binding operations.
 */
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class Factory
{
    private final List<Serializer> mSerializers = new ArrayList<Serializer>();

    public void registerSerializer(Serializer serializer)
    {
        mSerializers.add(serializer);
    }

    public Model createModel()
    {
        return new Model(this);
    }

    /**
     * @param serviceName the service to read, or null for all services of the definition
     */
    public Model loadModel(Definition definition, QName serviceName)
    {
        Model model = createModel();
        readExtensions(definition.getExtensibilityElements(), model);
        for (Object s : definition.getAllServices().values())
        {
            javax.wsdl.Service svc = (javax.wsdl.Service)s;
            if (serviceName != null && !serviceName.equals(svc.getQName()))
            {
                continue;
            }
            Service service = model.addService(svc.getQName());
            readExtensions(svc.getExtensibilityElements(), service);
            for (Object p : svc.getPorts().values())
            {
                javax.wsdl.Port wsdlPort = (javax.wsdl.Port)p;
                Port port = service.addPort(wsdlPort.getName());
                port.setBindingName(wsdlPort.getBinding().getQName());
                readExtensions(wsdlPort.getExtensibilityElements(), port);
                for (Object o : wsdlPort.getBinding().getBindingOperations())
                {
                    BindingOperation bo = (BindingOperation)o;
                    Operation op = port.addOperation(bo.getName(),
                                                     bo.getBindingInput() == null ? "" : bo.getBindingInput().getName(),
                                                     bo.getBindingOutput() == null ? "" : bo.getBindingOutput().getName());
                    readExtensions(bo.getExtensibilityElements(), op);
                }
            }
        }
        return model;
    }

    private void readExtensions(List elements, Extensible target)
    {
        for (Object e : elements)
        {
            for (Serializer serializer : mSerializers)
            {
                if (serializer.accepts((ExtensibilityElement)e))
                {
                    target.addExtension(serializer.getExtensionType(), serializer.read((ExtensibilityElement)e));
                }
            }
        }
    }
}
