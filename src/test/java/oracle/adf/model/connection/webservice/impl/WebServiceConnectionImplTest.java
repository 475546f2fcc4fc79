/*
 * Publishes the calculator once per test class on a free loopback port. The tests then build web
 * service connections from that WSDL and from a local WSDL that advertises policies. They check
 * the minimal and full models, construction from a given model and from a JNDI reference, and
 * per-thread caching of interactions until cleanup. They also check policy lookup and registration
 * in the shared policy cache, and a JAX-WS proxy that calls the live endpoint.
 */
package oracle.adf.model.connection.webservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.wsdl.Definition;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;

import oracle.adf.model.connection.webservice.api.JaxRpcInteraction;
import oracle.adf.model.connection.webservice.api.SaajInteraction;
import oracle.adf.model.connection.webservice.util.WsdlUtil;
import oracle.fabric.common.PolicySubject;
import oracle.integration.platform.common.mgmt.PolicyCacheImpl;
import oracle.j2ee.ws.model.soap.SoapOperationImpl;
import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.webservices.model.Factory;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;
import oracle.webservices.model.SerializationException;
import oracle.webservices.model.Service;
import oracle.webservices.model.soap.SoapPort;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebServiceConnectionImplTest
{
    private static final QName SERVICE = new QName("urn:calc", "CalculatorService");
    private static final QName QUOTE = new QName("urn:quote", "QuoteService");
    private static Endpoint sEndpoint;
    private static String sAddress;
    private static URL sWsdl;
    /**
     * Test resource describing QuoteService, whose WSDL advertises policies and gives its ping
     * operation a SOAP action.
     */
    private static final URL POLICIES = WebServiceConnectionImplTest.class.getResource("/wsdl/policies.wsdl");

    @BeforeClass
    public static void publish() throws Exception
    {
        int port;
        // Binds port 0 to have the system choose a free port, then releases it so the endpoint can
        // bind the same number.
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        sAddress = "http://127.0.0.1:" + port + "/calc";
        sEndpoint = Endpoint.publish(sAddress, new CalculatorImpl());
        // The endpoint publishes its WSDL at the address followed by "?wsdl".
        sWsdl = new URL(sAddress + "?wsdl");
    }

    @AfterClass
    public static void unpublish()
    {
        // Stops the endpoint after all tests so the port is freed.
        sEndpoint.stop();
    }

    private static Name name(String s) throws Exception
    {
        return new CompositeName(s);
    }

    /**
     * The last flag decides whether advertised policies are read, as policiesAdvertisedByTheWsdl
     * shows.
     */
    private static WebServiceConnectionImpl minimal(URL wsdl, QName service, boolean policies) throws Exception
    {
        return new WebServiceConnectionImpl(name("ws/" + service.getLocalPart()), wsdl, null, null, null, service,
                                            true, false, policies);
    }

    @Test
    public void minimalModelFromTheWsdl() throws Exception
    {
        Service service = minimal(sWsdl, SERVICE, false).getDefaultService();
        assertEquals(SERVICE, service.getName());
        Port port = service.getPorts()[0];
        assertEquals("CalculatorPort", port.getName().getLocalPart());
        assertEquals(new QName("urn:calc", "CalculatorPortBinding"), port.getBindingName());
        assertEquals(sAddress, ((SoapPort)port.getExtension(SoapPort.EXTENSION_TYPE)).getAddress());
        Operation add = port.getOperations()[0];
        assertEquals("add", add.getName());
        // The calculator WSDL declares no SOAP action, so it is empty; the policies WSDL gives
        // "urn:ping".
        assertEquals("", ((SoapOperationImpl)add.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE)).getSoapAction());

        Operation ping = minimal(POLICIES, QUOTE, false).getDefaultService().getPorts()[0].getOperations()[0];
        assertEquals("urn:ping", ((SoapOperationImpl)ping.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE)).getSoapAction());

        try
        {
            // A null name makes construction fail with a SerializationException wrapping an
            // IllegalArgumentException.
            new WebServiceConnectionImpl(null, sWsdl, null, null, null, SERVICE, true);
            fail();
        }
        catch (SerializationException e)
        {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void fullModelGivenModelAndReference() throws Exception
    {
        WebServiceConnectionImpl full = new WebServiceConnectionImpl(name("ws/full"), sWsdl, null, null, null, SERVICE);
        Port port = full.getDefaultService().getPorts()[0];
        assertEquals(sAddress, ((SoapPort)port.getExtension(SoapPort.EXTENSION_TYPE)).getAddress());
        assertEquals("add", port.getOperations()[0].getName());

        Factory factory = new Factory();
        Model given = factory.createModel();
        // A model passed in is used as is, not copied.
        WebServiceConnectionImpl over = new WebServiceConnectionImpl(name("ws/given"), sWsdl, null, given, null, SERVICE);
        assertSame(given, over.getModel());
        Definition policies = WsdlUtil.loadWsdl(POLICIES, null);
        // The policies WSDL carries two advertised policy extensions.
        assertEquals(2, factory.loadModel(policies, null).getAllExtensions(ServiceAdvertisedPolicySerializer.EXTENSION_TYPE).size());

        // The reference holds only the WSDL address and the service name, which is enough to
        // rebuild the connection.
        Reference ref = new Reference(WebServiceConnectionImpl.class.getName());
        ref.add(new StringRefAddr(WebServiceConnectionConfig.WSDL_ADDR, sWsdl.toExternalForm()));
        ref.add(new StringRefAddr(WebServiceConnectionConfig.SERVICE_ADDR, SERVICE.toString()));
        WebServiceConnectionImpl restored = new WebServiceConnectionImpl(name("ws/ref"), ref);
        assertEquals(sWsdl, restored.getWsdlUrl());
        assertEquals(sAddress, ((SoapPort)restored.getDefaultService().getPorts()[0]
                                .getExtension(SoapPort.EXTENSION_TYPE)).getAddress());
        try
        {
            // A reference without those addresses fails, with the cause kept.
            new WebServiceConnectionImpl(name("ws/none"), new Reference("x"));
            fail();
        }
        catch (SerializationException e)
        {
            assertNotNull(e.getCause());
        }
    }

    @Test
    public void interactionsAreCachedUntilCleanup() throws Exception
    {
        WebServiceConnectionImpl conn = minimal(sWsdl, SERVICE, false);
        Port port = conn.getDefaultService().getPorts()[0];
        SaajInteraction saaj = conn.getSaajInteraction(port.getOperations()[0]);
        assertSame(saaj, conn.getSaajInteraction(port.getOperations()[0]));
        // an operation of the same name on another port has its own interaction
        assertNotSame(saaj, conn.getSaajInteraction(conn.getDefaultService().addPort("Second").addOperation("add", "", "")));
        JaxRpcInteraction jaxrpc = conn.getJaxRpcInteraction(port);
        // A JAX-RPC interaction is found by port, by service and binding name, or by service and
        // the "http" transport; "https" has none.
        assertSame(jaxrpc, conn.getJaxRpcInteraction(SERVICE, port.getBindingName()));
        assertSame(jaxrpc, conn.getJaxRpcInteraction(SERVICE, "http"));
        assertNull(conn.getJaxRpcInteraction(SERVICE, "https"));
        AtomicReference<JaxRpcInteraction> other = new AtomicReference<JaxRpcInteraction>();
        // A second thread gets its own interaction, so the cache is kept per thread.
        Thread t = new Thread(() -> other.set(conn.getJaxRpcInteraction(port)));
        t.start();
        t.join();
        assertNotSame(jaxrpc, other.get());
        // dumpString lists the cached interactions of both threads.
        assertTrue(conn.dumpString().contains(saaj.toString()));
        assertTrue(conn.dumpString().contains(other.get().toString()));

        // cleanup empties the caches, so later calls build new interactions; a null operation
        // gives null.
        conn.cleanup();
        assertNotSame(saaj, conn.getSaajInteraction(port.getOperations()[0]));
        assertNotSame(jaxrpc, conn.getJaxRpcInteraction(port));
        assertNull(conn.getSaajInteraction(null));
    }

    @Test
    public void policiesAdvertisedByTheWsdl() throws Exception
    {
        WebServiceConnectionImpl full = new WebServiceConnectionImpl(name("ws/quote"), POLICIES, null, null, null, QUOTE);
        // Policies are found by id; the minimal model reads them only when its policy flag is set.
        assertEquals("UsernameToken", full.getPolicy("UsernameToken").getPolicyId());
        assertEquals("Timestamp", full.getPolicy("Timestamp").getPolicyId());
        assertNull(full.getPolicy("other"));
        assertNotNull(minimal(POLICIES, QUOTE, true).getPolicy("Timestamp"));
        assertNull(minimal(POLICIES, QUOTE, false).getPolicy("Timestamp"));

        // Subject built from the connection name, service, port and WSDL endpoint reference under
        // which the connection registers.
        PolicySubject subject = new PolicySubject("ws/quote", "QuoteService", "QuotePort",
                                                  "urn:quote#wsdl.endpoint(QuoteService/QuotePort)");
        // Registration adds a binding to the process-wide cache, and cleanup removes it, leaving
        // the cache as it was for other tests.
        full.registerPolicyCache();
        assertNotNull(PolicyCacheImpl.getInstance().lookupPolicyBinding(subject));
        assertTrue(full.dumpString().contains("policySubject"));
        full.cleanup();
        assertNull(PolicyCacheImpl.getInstance().lookupPolicyBinding(subject));
    }

    @Test
    public void jaxwsPortCallsTheEndpoint() throws Exception
    {
        WebServiceConnectionImpl conn = minimal(sWsdl, SERVICE, false);
        Calculator calc = conn.getJaxWSPort(Calculator.class);
        // The proxy's endpoint address is taken from the port address in the published WSDL.
        assertEquals(sAddress, ((BindingProvider)calc).getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));
        assertEquals(5, calc.add(2, 3));
    }
}
