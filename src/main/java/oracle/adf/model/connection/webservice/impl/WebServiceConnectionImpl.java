/*
 * Represents a web service connection that is built either from a WSDL URL or from a JNDI
 * Reference, and hands out the objects used to call the service. SAAJ interactions are cached per
 * operation in one shared map. JAX-RPC interactions are cached per port in a separate map for each
 * thread, and every such map is tracked in a shared list so that cleanup can empty them from any
 * thread. Service-advertised policies are read lazily from the model's extensions.
 * registerPolicyCache records policy bindings in the global PolicyCacheImpl, and cleanup
 * deregisters them after clearing the interaction caches. getJaxWSPort lazily builds one JAX-WS
 * service delegate and prepares proxies from the default service's first SOAP port.
 */
package oracle.adf.model.connection.webservice.impl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.directory.Attributes;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import oracle.adf.model.connection.webservice.api.JaxRpcInteraction;
import oracle.adf.model.connection.webservice.api.SaajInteraction;
import oracle.adf.model.connection.webservice.api.WebServiceConnection;
import oracle.adf.model.connection.webservice.util.MddsUtil;
import oracle.adf.model.connection.webservice.util.PolicyUtil;
import oracle.adf.model.connection.webservice.util.WsdlUtil;
import oracle.fabric.common.PolicySubject;
import oracle.fabric.common.mgmt.PolicyBinding;
import oracle.fabric.util.XMLUtil;
import oracle.integration.platform.common.mgmt.DefaultPolicyBinding;
import oracle.integration.platform.common.mgmt.PolicyCacheImpl;
import oracle.j2ee.ws.common.jaxws.ServiceDelegateImpl;
import oracle.j2ee.ws.mdds.ModuleBuilder;
import oracle.j2ee.ws.mdds.util.WSDLUtils;
import oracle.j2ee.ws.model.soap.SoapOperationImpl;
import oracle.j2ee.ws.model.soap.SoapPortImpl;
import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.j2ee.ws.wsdl.conn.ConnectionConfig;
import oracle.webservices.OracleService;
import oracle.webservices.model.Factory;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;
import oracle.webservices.model.SerializationException;
import oracle.webservices.model.soap.SoapPort;
import oracle.wsm.policy.model.IPolicy;

/**
 Represents a Web Service connection.
 */
public class WebServiceConnectionImpl extends WebServiceConnectionConfig
        implements WebServiceConnection  {
    /**
     * Set by every constructor once the null checks pass, and used as the prefix of the
     * interaction cache keys and as the module name of registered policy subjects.
     */
    private Name jndiName;
    /* list of policies that come from the service advertised policy extensions */
    private Collection<IPolicy> policies=null;

    // map of SaajInteractions:  jndi name + "-" + port name + "-" + operation name --> SaajInteraction
    private ConcurrentHashMap<String,SaajInteraction> saajInteractionMap = new ConcurrentHashMap<String,SaajInteraction>();


    // per-thread map: jndi name + "-" + port name --> JaxRpcInteraction
    private ThreadLocal  JaxRpcInteractionMapLocal = new ThreadLocal() {
            // make sure each thread has its own Map
            protected synchronized Object initialValue() {
                // Called on a thread's first JaxRpcInteractionMapLocal.get(), so each thread
                // caches JaxRpcInteraction objects in its own map and no interaction is shared
                // between threads.
                return new ConcurrentHashMap<String,JaxRpcInteraction>();
            }
        };
    /**
     * Every per-thread map that getJaxRpcInteraction has used is added here, so cleanup and
     * dumpString, running on any thread, can reach interactions created on other threads; the
     * copy-on-write list lets those loops iterate while other threads add maps.
     */
    private Collection<ConcurrentHashMap<String,JaxRpcInteraction>> jaxrpcMC = 
        new CopyOnWriteArrayList<ConcurrentHashMap<String,JaxRpcInteraction>>();
    
    // -- for jaxws/jaxrpc support --
    private javax.xml.ws.Service _storedService;
    /**
     * Created by the first getJaxWSPort call and reused by later calls; dumpString prints it when
     * present.
     */
    private ServiceDelegateImpl _jaxwsServiceDelegate;

    /* list of registered PolicySubjects */
    private Collection<PolicySubject> polRefSubjects = null;
    
    public WebServiceConnectionImpl(Name jndiName,
                                URL wsdlUrl,
                                ConnectionConfig moduleConfig,
                                Model model,
                                Definition definition, QName qname)
            throws SerializationException,IllegalAccessException,InstantiationException,
            ClassNotFoundException {
        // Passes minimal_model as false, so a missing model goes through mddsFactory and
        // ModuleBuilder rather than buildMinimalModel.
        this(jndiName, wsdlUrl, moduleConfig, model, definition, qname, false);
    }

    public WebServiceConnectionImpl(Name jndiName,
                                    URL wsdlUrl,
                                    ConnectionConfig moduleConfig,
                                    Model model,
                                    Definition definition, QName qname,
                                    boolean minimal_model) throws SerializationException,
                                                                  IllegalAccessException,
                                                                  InstantiationException,
                                                                  ClassNotFoundException {
        // Passes useAllServices as false, so a minimal model is built only from the services of
        // the top-level WSDL document.
        this(jndiName, wsdlUrl, moduleConfig, model, definition, qname, minimal_model, false);
    }    
    
    public WebServiceConnectionImpl(Name jndiName,
                                    URL wsdlUrl,
                                    ConnectionConfig moduleConfig,
                                    Model model,
                                    Definition definition, QName qname,
                                    boolean minimal_model, 
                                    boolean useAllServices)  throws SerializationException,
                                                                    IllegalAccessException,
                                                                    InstantiationException,
                                                                    ClassNotFoundException {
        // Passes useWSPolicyAnnotations as false, so a minimal model gets no policy extensions
        // from the definition.
        this(jndiName, wsdlUrl, moduleConfig, model, definition, qname,
             minimal_model, useAllServices, false);
    }
    /**
     * Picks one of three model paths: a supplied model is adopted and its factory gets this
     * connection's serializers; otherwise the definition, loaded from the URL with moduleConfig
     * when none is given, becomes either a minimal model or a full annotated model.
     */
    public WebServiceConnectionImpl(Name jndiName,
                                      URL wsdlUrl,  
                                      ConnectionConfig moduleConfig,
                                      Model model,
                                      Definition definition, QName qname,
                                      boolean minimal_model, 
                                      boolean useAllServices, 
                                      boolean useWSPolicyAnnotations) 
         throws SerializationException,
        IllegalAccessException,
        InstantiationException,
        ClassNotFoundException {
        // Any failure, including the IllegalArgumentException for a null name or URL, is logged
        // and rethrown wrapped in a SerializationException.
        try {
            if (jndiName == null)
                throw new IllegalArgumentException("name=null");
            if (wsdlUrl == null)
                throw new IllegalArgumentException("wsdl=null");
            this.jndiName = jndiName;
            // The URL is kept only as its string form.
            this.wsdlStr = wsdlUrl.toExternalForm();
            // May be null, in which case getDefaultService returns null.
            this.defaultServiceName = qname;
            if(model==null) {
                if(definition==null) {
                    definition = WsdlUtil.loadWsdl(wsdlUrl,moduleConfig);
                }
                if(minimal_model) {
                    buildMinimalModel(definition, useAllServices, useWSPolicyAnnotations);
                } else {
                    // The full path loads the model for qname through mddsFactory and then
                    // annotates it with moduleConfig, passing ModuleBuilder an empty HashMap and
                    // this connection.
                    this.model = mddsFactory.loadModel(definition,qname);
                    ModuleBuilder mddsBuilder = new ModuleBuilder(definition,new HashMap(),this);
                    mddsBuilder.annotateModel(this.model,moduleConfig);
                }
            } else {
                this.model = model;
                Factory factory = model.getFactory();
                // Only this branch registers serializers here; the JAX-RPC, policy, policy
                // reference, call property, colocation and service-advertised policy serializers
                // are all added to the supplied model's factory.
                factory.registerSerializer(new JaxRpcSerializer());
                // support for policy extensions
                factory.registerSerializer(new WebServicePolicySerializer());
                factory.registerSerializer(new WebServicePolicyReferencesSerializer());
                factory.registerSerializer(new WebServiceCallPropertiesSerializer());
                factory.registerSerializer(new WebServiceColocationSerializer());
                factory.registerSerializer(new ServiceAdvertisedPolicySerializer());
                factory.registerSerializer(new ServiceAdvertisedPolicyReferenceSerializer());
            }

        } catch (Exception e) {
            // wsdlStr is logged with whatever value it held when the failure happened, which can
            // predate the assignment above when a null check failed.
            WebServiceConnectionMessages.debugConnectionDTCreateFailure(jndiName,
                                                                            wsdlStr,
                                                                            moduleConfig,
                                                                            model,
                                                                            definition,
                                                                            qname,
                                                                            e);
                throw new SerializationException(e);
        }
    }

    /**
     * Builds the connection from a JNDI Reference that is handed to the superclass through
     * setReference; this constructor checks only for nulls and builds no model itself.
     */
    public WebServiceConnectionImpl(Name name, Reference ref) throws SerializationException,
                                                                         IllegalAccessException,
                                                                         InstantiationException,
                                                                         ClassNotFoundException {
        try {
            if (name == null)
                throw new IllegalArgumentException("name=null");
            if (ref == null)
                throw new IllegalArgumentException("reference=null");
            this.jndiName = name;
            super.setReference(ref);

        } catch (SerializationException e) {
            // A SerializationException is rethrown as it is, while any other exception, such as
            // the null-argument IllegalArgumentException, is wrapped in one.
            WebServiceConnectionMessages.debugConnectionCreateFailure(name, wsdlStr, null, model, null, null, e);
            throw e;
        } catch (Exception e) {
            WebServiceConnectionMessages.debugConnectionCreateFailure(name, wsdlStr, null, model, null, null, e);
            throw new SerializationException(e);
        }
    }

    /**
     * The JNDI name of this connection.
     * @return the JNDI Name of this connection.
     */
    public Name getJndiName() {
        return jndiName;
    }

    /**
     * Get the default service to interact with this connection.
     * @return The default service to interact with this connection.
     */
    public oracle.webservices.model.Service getDefaultService() {
        oracle.webservices.model.Service svc = null;
        // Returns null when there is no model or no default service name.
        if (this.model != null && this.defaultServiceName != null)
            svc = this.model.getService(this.defaultServiceName);
        return svc;
    }
    
    public void setDefaultService(QName serviceQName) {
        // Only the stored name changes; a JAX-WS delegate that getJaxWSPort has already built
        // keeps the service name it was created with.
        this.setDefaultServiceName(serviceQName);
    }    

    /**
     * Builds the model straight from the WSDL definition: each service gets a model service, each
     * port its binding name and SOAP address extension, and each binding operation a model
     * operation with its SOAP action extension.
     */
    private void buildMinimalModel(Definition definition, boolean useAllServices, boolean useWspolicyAnnotations) throws Exception {
        java.util.Iterator si = null;        

        // In WSDL4J, getAllServices also includes services from imported definitions, while
        // getServices returns only those declared in this document.
        if (useAllServices)
            si = definition.getAllServices().values().iterator();
        else
            si = definition.getServices().values().iterator();
        while (si.hasNext()) {
            javax.wsdl.Service svc = (javax.wsdl.Service) si.next();
            oracle.webservices.model.Service mSvc = this.addService(svc.getQName());
            java.util.Iterator pi = svc.getPorts().values().iterator();
            while (pi.hasNext()) {
                Port p = (Port) pi.next();
                oracle.webservices.model.Port mPort = mSvc.addPort(p.getName());
                QName bName = p.getBinding().getQName();
                // A port whose binding has no QName is added without a binding name.
                if (bName != null)
                    mPort.setBindingName(bName);
                SOAPAddress sa = (SOAPAddress) WSDLUtils.getExtensibilityElement(p.getExtensibilityElements(), SOAPAddress.class);
                // A port without a soap:address element gets no SOAP port extension, so
                // findSoapPort will pass over it.
                if (sa != null) {
                    SoapPortImpl soapPort = new SoapPortImpl(sa.getLocationURI());
                    mPort.addExtension(SoapSerializer.SOAP_EXTENSION_TYPE,soapPort);
                }
                java.util.Iterator oi = p.getBinding().getBindingOperations().iterator();
                while (oi.hasNext()) {
                    BindingOperation bo = (BindingOperation) oi.next();
                    // A binding operation without an input or output gets an empty name for it
                    // rather than null.
                    Operation mOper = mPort.addOperation(bo.getName(),
                                                         bo.getBindingInput() == null ? "" : bo.getBindingInput().getName(),
                                                         bo.getBindingOutput() == null ? "" : bo.getBindingOutput().getName());
                    SOAPOperation soapOper = (SOAPOperation)WSDLUtils.getExtensibilityElement(bo.getExtensibilityElements(), SOAPOperation.class);
                    // An operation without a soap:operation element gets no SOAP action extension.
                    if (soapOper != null) {
                        SoapOperationImpl soi = new SoapOperationImpl(soapOper.getSoapActionURI());
                        mOper.addExtension(SoapSerializer.SOAP_EXTENSION_TYPE,soi);
                    }
                }
            }
        }
        
        // Policy extensions come only from the definition's own top-level extensibility elements
        // and are added after all services have been built.
        if(useWspolicyAnnotations) {
            this.addPolicyExtensions(this.getModel(), definition.getExtensibilityElements());
        }
    }    

    /**
     * Returns a <code>SaajInteraction</code> for a given operation of the connection.
     * @param operation The Operation being queried for.
     * @return A <code>SaajInteraction</code> or <code>null</code> if there is none 
     * found
     */
    public SaajInteraction getSaajInteraction(Operation operation) {
        WebServiceConnectionMessages.debugGetSaajInteraction(operation);
        SaajInteraction saaji = null;
        // A null operation yields null and caches nothing.
        if (operation != null) {
            // The key combines the JNDI name, the port name and the operation name, e.g.
            // "ws/Quote", "{urn:quote}QuotePort" and "getPrice" give
            // "ws/Quote-{urn:quote}QuotePort-getPrice".
            String operName = getJndiName() + "-" + operation.getPort().getName() + "-" + operation.getName();
            saaji = saajInteractionMap.get(operName);
            // On a miss, a new SaajInteractionImpl is built for the operation's port and stored
            // under the key, so later calls from any thread get it from the map.
            if (saaji == null) {
                synchronized (saajInteractionMap) {
                    saaji = new SaajInteractionImpl(this, operation.getPort(), operation);
                    saajInteractionMap.put(operName,saaji);
                }
            }
        }
        WebServiceConnectionMessages.debugGetSaajInteractionResult(operation, saaji);
        return saaji;
    }

    /**
     * Returns a <code>JaxRpcInteraction</code> for a given port of the connection.
     * @param port The Port being queried for.
     * @return A <code>JaxRpcInteraction</code> or <code>null</code> if there is none 
     * found
     */    
    public JaxRpcInteraction getJaxRpcInteraction(oracle.webservices.model.Port port) {
        WebServiceConnectionMessages.debugGetJaxRpcInteraction(port);
        JaxRpcInteraction jrpci = null;
        // The key is the JNDI name plus the port name only; for example "ws/Quote" and port
        // "{urn:quote}QuotePort" give "ws/Quote-{urn:quote}QuotePort".
        if (port != null) {
            // port name
            String pname = 	getJndiName() + "-" + port.getName();                        

            // This is the calling thread's own map, which initialValue creates on the thread's
            // first call.
            ConcurrentHashMap<String,JaxRpcInteraction> jaxrpcmap =(ConcurrentHashMap<String,JaxRpcInteraction>) JaxRpcInteractionMapLocal.get();
            jrpci = jaxrpcmap.get(pname);
            
            // Each thread creates and keeps its own interaction for a port, so two threads asking
            // for the same port receive different objects.
            if (jrpci == null) {
                jrpci = new JaxRpcInteractionImpl(this, port);
                jaxrpcmap.put(pname,jrpci);
            }

            // Adds the thread's map to the shared list unless it is already there; after cleanup
            // clears that list, the next call on the thread adds the map again.
            if(jaxrpcMC.contains(jaxrpcmap) == false) {
                jaxrpcMC.add(jaxrpcmap);
            }
            
        }
        WebServiceConnectionMessages.debugGetJaxRpcInteractionResult(port, jrpci);
        return jrpci;
    }

    /**
     * Returns a <code>JaxRpcInteraction</code> for a given service port of the connection.
     * @param serviceQName The Service being queried for.
     * @param portQName The Binding being queried for.
     * @return A <code>JaxRpcInteraction</code> or <code>null</code> if there is none 
     * found
     */        
    public JaxRpcInteraction getJaxRpcInteraction(QName serviceQName, QName portQName) {
        WebServiceConnectionMessages.debugGetJaxRpcInteraction(serviceQName, portQName);
        // Finds the port matching portQName in the named service through MddsUtil and then
        // delegates; when no port is found the delegate returns null. A model must already be
        // present.
        oracle.webservices.model.Port port = MddsUtil.findPortForBinding(this.getModel().getService(serviceQName), portQName);
        JaxRpcInteraction jrpci = this.getJaxRpcInteraction(port);
        WebServiceConnectionMessages.debugGetJaxRpcInteractionResult(port, jrpci);
        return jrpci;
    }

    
    /**
     * Returns a <code>JaxRpcInteraction</code> for a given protocol of the connection.
     * @param serviceQName The Service being queried for.
     * @param protocol the protocol being queried for.
     * @return A <code>JaxRpcInteraction</code> or <code>null</code> if there is none 
     * found
     */        
    public JaxRpcInteraction getJaxRpcInteraction(QName serviceQName, String protocol) {
        WebServiceConnectionMessages.debugGetJaxRpcInteraction(serviceQName, protocol);
        // Same as the binding form, except the port is chosen by protocol.
        oracle.webservices.model.Port port = MddsUtil.findPortForProtocol(this.getModel().getService(serviceQName), protocol);
        JaxRpcInteraction jrpci = this.getJaxRpcInteraction(port);
        WebServiceConnectionMessages.debugGetJaxRpcInteractionResult(port, jrpci);
        return jrpci;
    }

    public IPolicy getPolicy(String name) {
        // The policy list is built on the first lookup and reused afterwards.
        if(policies==null) initPolicy();
        IPolicy poli = null;
        for(IPolicy pol : policies) {
            // Returns the first policy whose id equals the name; a null name or no match gives
            // null.
            if(pol!=null && name!=null && name.equals(pol.getPolicyId())) {
                poli = pol;
                break;
            }
        }
        return poli;
    }

    /**
     * Collects the policies from every service-advertised policy extension that is an
     * UnknownExtensibilityElement and skips any other extension object. A model must be present.
     */
    private void initPolicy() {
      this.policies = new ArrayList<IPolicy>();
      List val = this.model.getAllExtensions(ServiceAdvertisedPolicySerializer.EXTENSION_TYPE);
      if(val!=null && !val.isEmpty()) {
          for(Object p:val) {
              if(p instanceof UnknownExtensibilityElement) {
                  UnknownExtensibilityElement policy = (UnknownExtensibilityElement)p;
                  this.policies.addAll(PolicyUtil.getPoliciesFromPolicyElement(policy.getElement()));
              }
          }
      }
    }


    /*
     * Register a policy cache entry for any service port
     */
    public void registerPolicyCache() {
        // For each port of each service, this builds a policy subject, reuses the cached binding's
        // subject or registers a new binding, preloads its policy set and records the subject for
        // unregisterPolicyCache. Any Throwable is logged and swallowed, so the ports handled
        // before it stay registered and recorded.
        try {
            if (this.model != null) {

                // use the model to access the service and port information
                oracle.webservices.model.Service[] services = this.model.getServices();               
                if (services != null && services.length > 0) {
                    // The JNDI name string is passed as both module name arguments of the subject.
                    String moduleName = this.getJndiName().toString();
                    // scan through service, port to locate any policy subject ref
                    if(polRefSubjects==null) 
                        polRefSubjects = new ArrayList<PolicySubject>();                    
                    for (oracle.webservices.model.Service service: services) {
                        QName serviceQName= service.getName();
                        String serviceName= serviceQName.getLocalPart();
                        oracle.webservices.model.Port[] ports =  service.getPorts();
                        if (ports != null && ports.length > 0) {
                            for (oracle.webservices.model.Port port:ports) {
                                QName portQName = port.getName();
                                String portName= portQName.getLocalPart();
                                String namespaceURI = portQName.getNamespaceURI();
                                // The namespace comes from the port QName and the service
                                // contributes only its local part; for example "urn:quote",
                                // "QuoteService" and "QuotePort" give
                                // "urn:quote#wsdl.endpoint(QuoteService/QuotePort)".
                                String portUri = namespaceURI+ "#wsdl.endpoint(" + serviceName + "/" + portName + ")";

                                PolicySubject psubject = PolicyUtil.createWsBindingModel(port, serviceName, portName, portUri, moduleName, moduleName);
                                PolicyBinding pbinding = PolicyCacheImpl.getInstance().lookupPolicyBinding(psubject);
                                // When the cache already holds a binding for this subject, its own
                                // subject is kept instead, so that the later deregistration names
                                // the instance the cache holds.
                                if(pbinding==null)
                                {
                                    pbinding = new DefaultPolicyBinding(psubject);
                                    PolicyCacheImpl.getInstance().registerPolicyBinding(pbinding, null);
                                } else 
                                {
                                    psubject = pbinding.getPolicySubject();
                                }
                                /* try to fault it in upfront */
                                PolicyCacheImpl.getInstance().getPolicySet(psubject, 0L, true);
                                // Subjects accumulate across calls, because this list is not reset
                                // here and each call appends every port again.
                                polRefSubjects.add(psubject);
                                WebServiceConnectionMessages.debugMessage(this + " registerPolicyCache " + psubject);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            WebServiceConnectionMessages.debugMessage(this + " registerPolicyCache exception " + t);
        }

    }
    
    /* removes all the policy binding cache for this connection */
    private void unregisterPolicyCache() {
        
        // Deregisters every recorded subject and then empties the list; a Throwable is dropped
        // silently and leaves the list uncleared.
        try {
           if(polRefSubjects !=null) {
                for(PolicySubject psubject: polRefSubjects) {
                    PolicyCacheImpl.getInstance().deregisterPolicyBinding(psubject);
                    WebServiceConnectionMessages.debugMessage(this + " unregisterPolicyCache " + psubject);
                }
                polRefSubjects.clear();
            }
        } catch (Throwable t) {
        }
    }
    
    /**
     * Does nothing; the interaction caches and policy bindings are released only by cleanup.
     */
    public void close() {
    }
    

    public <T> T getJaxWSPort(Class<T> sei) {
        // May be null when there is no default service or none of its ports has a SOAP port
        // extension.
        oracle.webservices.model.Port port = findSoapPort(getDefaultService());
        if (_jaxwsServiceDelegate == null) {
            // Built once, from the WSDL URL and the default service name at that moment, and
            // reused for every later proxy.
            _jaxwsServiceDelegate = new ServiceDelegateImpl(getWsdlUrl(), getDefaultServiceName(), OracleService.class);
            try {
                // When the port yields attributes, they become the connection config of the
                // delegate's WSDL metadata; any error while doing this is ignored, leaving the
                // delegate without that config.
                Attributes attrs = WsdlUtil.createAttributesFromPort(port);
                if( attrs != null  && attrs.size() > 0){
                    ConnectionConfig connectionConfig = WsdlUtil.createConnectionConfig(attrs);
                    _jaxwsServiceDelegate.getWSDLMetadata().setConnectionConfig(connectionConfig);
                    WebServiceConnectionMessages.debugMessage("getJaxWSPort wsdlUrl=" + getWsdlUrl() + " connectionConfig=" + connectionConfig + " attributes=" + attrs);
                }
            } catch (Throwable ta) {
            }
        }
        // A new proxy is requested from the shared delegate on every call.
        T proxy = (T)_jaxwsServiceDelegate.getPort(sei);

        // With a SOAP port, the proxy's request context is filled by a temporary
        // SaajInteractionImpl that has a null operation; a failure there is logged and rethrown as
        // a RuntimeException.
        if (port != null){
            // Obtain a request context and set connection based on the service port
            Map<String, Object> rc = ((BindingProvider)proxy).getRequestContext();
            try{
                SaajInteractionImpl interaction = new SaajInteractionImpl(this, port, null);
                interaction.setupRequestContext(rc);
            }catch(Exception e){
                WebServiceConnectionMessages.debugFactoryGetObjectInstancedFailed(jndiName, e);
                throw new RuntimeException(e);
            }
        }
        return proxy;
    }


    /**
     * Returns the first port, in array order, that carries a SoapPort extension, or null for a
     * null service or when no port has one.
     */
    private oracle.webservices.model.Port findSoapPort(oracle.webservices.model.Service service) {
        if (service != null) {
            oracle.webservices.model.Port[] ports = service.getPorts();
            for (int i = 0; i < ports.length; i++) {
                SoapPort soapPort = (SoapPort)ports[i].getExtension(SoapPort.EXTENSION_TYPE);
                if (soapPort != null) {
                    return ports[i];
                }
            }
        }
        return null;
    }
    
    @Override
    public void cleanup() {
        // Empties every tracked per-thread map and the SAAJ cache, then deregisters the policy
        // bindings; the thread-local maps stay attached to their threads, but they are empty and
        // are added to the list again on their next use.
        WebServiceConnectionMessages.debugMessage(this+ " cleanup() , " + Thread.currentThread());
        
        try {
            for(ConcurrentHashMap<String,JaxRpcInteraction> jmap: jaxrpcMC) {
                if(jmap == null) continue;
                Collection<JaxRpcInteraction> jaxrpcIntC =jmap.values();
                for(JaxRpcInteraction jaxrpc : jaxrpcIntC)
                {
                    // Only JaxRpcInteractionImpl instances have cleanupMap called; other
                    // implementations are dropped when the map is cleared.
                    if(jaxrpc instanceof JaxRpcInteractionImpl)
                        ((JaxRpcInteractionImpl) jaxrpc).cleanupMap();
                }
                jmap.clear();
            }
            // The tracking list is emptied after its maps, so an interaction stored by another
            // thread after this point is tracked again only when that thread next calls
            // getJaxRpcInteraction.
            jaxrpcMC.clear();
            
            saajInteractionMap.clear();
       } catch (Throwable t) {
            // ignore
        } finally {
            // Policy bindings are deregistered last, even when an earlier step threw.
            unregisterPolicyCache();
        }

    }

    /**
     * Builds a diagnostic text of the delegate, the loaded policies, the cached interactions and
     * the recorded policy subjects. It does not load policies, so they appear only after getPolicy
     * has run.
     */
    public String dumpString() {
        StringBuffer sb = new StringBuffer(this + " ");
        if (_jaxwsServiceDelegate != null)
            sb.append(_jaxwsServiceDelegate);

        if (policies != null) {
            for (IPolicy policy: policies)
                sb.append("\n\t").append(policy);
        }
        try {
            for(ConcurrentHashMap<String,JaxRpcInteraction> jmap: jaxrpcMC) {
                if(jmap == null) continue;
                Collection<JaxRpcInteraction> jaxrpcIntC =jmap.values();
                for(JaxRpcInteraction jaxrpc : jaxrpcIntC)
                {
                    sb.append("\n\t").append(jaxrpc);
                }
            }
            Collection<SaajInteraction> saajIntC =saajInteractionMap.values();
            for(SaajInteraction saaj : saajIntC)
            {
                sb.append("\n\t").append(saaj);
            }               
            
            if (polRefSubjects != null) {
                  // Each subject is printed together with the XML text of its element.
                  for (PolicySubject psubject: polRefSubjects)
                      sb.append("\n\t").append(psubject).append("\n\t").append(XMLUtil.stringFromElement(psubject.getElement(null)));
            }
            
        } catch (Throwable t) {
            // ignore
        }
        return sb.toString();
    }  
    
}
