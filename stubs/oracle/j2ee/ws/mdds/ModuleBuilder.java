/*
 * Stand-in for oracle.j2ee.ws.mdds.ModuleBuilder of the code maker's web service stack. It
 * annotates a model built from a WSDL with the SOAP addresses of its ports and the SOAP actions
 * of their operations.
 */
package oracle.j2ee.ws.mdds;

import java.util.Map;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPOperation;

import oracle.j2ee.ws.mdds.util.WSDLUtils;
import oracle.j2ee.ws.model.soap.SoapOperationImpl;
import oracle.j2ee.ws.model.soap.SoapPortImpl;
import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.j2ee.ws.wsdl.conn.ConnectionConfig;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;
import oracle.webservices.model.Service;

public class ModuleBuilder
{
    private final Definition mDefinition;

    /**
     * @param definition the WSDL the model was built from
     * @param properties properties of the module
     * @param owner the object the module belongs to
     */
    public ModuleBuilder(Definition definition, Map properties, Object owner)
    {
        mDefinition = definition;
    }

    public void annotateModel(Model model, ConnectionConfig config)
    {
        for (Service service : model.getServices())
        {
            javax.wsdl.Service svc = mDefinition.getService(service.getName());
            if (svc == null)
            {
                continue;
            }
            for (Port port : service.getPorts())
            {
                javax.wsdl.Port wsdlPort = svc.getPort(port.getName().getLocalPart());
                SOAPAddress sa = (SOAPAddress)WSDLUtils.getExtensibilityElement(wsdlPort.getExtensibilityElements(), SOAPAddress.class);
                if (sa != null)
                {
                    port.addExtension(SoapSerializer.SOAP_EXTENSION_TYPE, new SoapPortImpl(sa.getLocationURI()));
                }
                for (Operation op : port.getOperations())
                {
                    BindingOperation bo = wsdlPort.getBinding().getBindingOperation(op.getName(), null, null);
                    SOAPOperation so = (bo == null) ? null : (SOAPOperation)WSDLUtils.getExtensibilityElement(bo.getExtensibilityElements(), SOAPOperation.class);
                    if (so != null)
                    {
                        op.addExtension(SoapSerializer.SOAP_EXTENSION_TYPE, new SoapOperationImpl(so.getSoapActionURI()));
                    }
                }
            }
        }
    }
}
