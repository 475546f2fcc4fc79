package oracle.adf.model.connection.webservice.impl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import oracle.adf.model.connection.webservice.util.WsdlUtil;
import oracle.j2ee.ws.mdds.ModuleBuilder;
import oracle.webservices.model.Factory;
import oracle.webservices.model.Model;
import oracle.webservices.model.SerializationException;
import oracle.webservices.model.Service;

/**
 * The configuration of a web service connection: the WSDL location, the default service and
 * the model of the WSDL's services.
 */
public abstract class WebServiceConnectionConfig
{
    /** The address of a Reference that holds the WSDL location. */
    public static final String WSDL_ADDR = "wsdl";
    /** The address of a Reference that holds the default service's name, as QName.toString. */
    public static final String SERVICE_ADDR = "service";

    protected String wsdlStr;
    protected QName defaultServiceName;
    protected Model model;
    /** Makes models whose WSDL extensions the connection's serializers read. */
    protected Factory mddsFactory = createFactory();

    private static Factory createFactory()
    {
        Factory factory = new Factory();
        factory.registerSerializer(new JaxRpcSerializer());
        factory.registerSerializer(new WebServicePolicySerializer());
        factory.registerSerializer(new WebServicePolicyReferencesSerializer());
        factory.registerSerializer(new WebServiceCallPropertiesSerializer());
        factory.registerSerializer(new WebServiceColocationSerializer());
        factory.registerSerializer(new ServiceAdvertisedPolicySerializer());
        factory.registerSerializer(new ServiceAdvertisedPolicyReferenceSerializer());
        return factory;
    }

    /**
     * @return the model, made empty on first use when there is none yet
     */
    public Model getModel()
    {
        if (model == null)
        {
            model = mddsFactory.createModel();
        }
        return model;
    }

    public Service addService(QName serviceName)
    {
        return getModel().addService(serviceName);
    }

    public void setDefaultServiceName(QName serviceName)
    {
        defaultServiceName = serviceName;
    }

    public QName getDefaultServiceName()
    {
        return defaultServiceName;
    }

    public URL getWsdlUrl()
    {
        try
        {
            return new URL(wsdlStr);
        }
        catch (MalformedURLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Restores the configuration from a Reference: the WSDL location (WSDL_ADDR), the default
     * service (SERVICE_ADDR) and the model, read again from the WSDL.
     */
    public void setReference(Reference ref) throws SerializationException
    {
        try
        {
            wsdlStr = (String)ref.get(WSDL_ADDR).getContent();
            RefAddr service = ref.get(SERVICE_ADDR);
            defaultServiceName = (service != null) ? QName.valueOf((String)service.getContent()) : null;
            Definition definition = WsdlUtil.loadWsdl(getWsdlUrl(), null);
            model = mddsFactory.loadModel(definition, defaultServiceName);
            new ModuleBuilder(definition, new HashMap(), this).annotateModel(model, null);
        }
        catch (Exception e)
        {
            throw new SerializationException(e);
        }
    }

    /**
     * Adds the policies among the elements to the model, as the WSDL's advertised policies.
     */
    public void addPolicyExtensions(Model model, List extensibilityElements)
    {
        ServiceAdvertisedPolicySerializer policies = new ServiceAdvertisedPolicySerializer();
        for (Object e : extensibilityElements)
        {
            if (policies.accepts((ExtensibilityElement)e))
            {
                model.addExtension(policies.getExtensionType(), policies.read((ExtensibilityElement)e));
            }
        }
    }

    /**
     * Releases what the connection holds.
     */
    public abstract void cleanup();
}
