/*
 * Starts a local HTTP server that answers /items with a fixed two-row XML body, then loads a URL
 * data control definition from inline metadata pointing at it. The Before and After methods start
 * and stop a fresh server for every test. The metadata helper builds the XML and load rewrites its
 * url attribute with the server's real port, which is only known once the server is created.
 * Action is a small operation binding that records the result it is given; other test classes
 * reuse it.
 */
package oracle.adfinternal.model.adapter.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpServer;

import oracle.adf.model.adapter.AdapterException;
import oracle.binding.OperationBinding;
import oracle.binding.OperationInfo;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.Definition;
import oracle.binding.meta.StructureDefinition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class URLDataControlTest
{
    private HttpServer mServer;
    /**
     * Holds the Accept header of the latest request to /items, so a test can check what the data
     * control asked for.
     */
    private String mAccept;

    @Before
    public void serve() throws Exception
    {
        // Port 0 makes the operating system choose a free port; a backlog of 0 selects the system
        // default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/items", exchange -> {
            mAccept = exchange.getRequestHeaders().getFirst("Accept");
            // The second Item has no price element, which lets the tests check how a missing value
            // comes out.
            byte[] body = "<Items><Item><sku>A1</sku><price>3</price></Item><Item><sku>B2</sku></Item></Items>"
                .getBytes(StandardCharsets.UTF_8);
            // The content length is the byte length of the body, and the stream is closed by
            // try-with-resources, which completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        mServer.start();
    }

    @After
    public void stop()
    {
        mServer.stop(0);
    }

    private static Node metadata(String impl, String persisted) throws Exception
    {
        // The attributes list has a space after the comma; the stored metadata later shows it as
        // "sku,price". The url attribute is overwritten in load with the server's address.
        String xml = "<DataControl><Definitions><Definition ImplDef='" + impl + "' id='items' url='URL'"
            + " attributes='sku, price' UsePersistedStructure='" + persisted + "'/></Definitions></DataControl>";
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    private URLDCDefinition load(String persisted) throws Exception
    {
        URLDCDefinition def = new URLDCDefinition();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/items";
        Node node = metadata(URLXmlDefinition.class.getName(), persisted);
        ((Element)node.getFirstChild().getFirstChild()).setAttribute("url", url);
        // The map supplies "model.ItemsDC" under the key "Definition", which the tests then expect
        // as the root structure name.
        def.loadFromMetadata(node, Collections.singletonMap("Definition", "model.ItemsDC"));
        return def;
    }

    /**
     * The class serves as both the binding and its operation info by returning itself; mResult is
     * public so tests in other packages can read what the control stored.
     */
    public static class Action implements OperationBinding, OperationInfo
    {
        final String mOperation;
        final String mInstance;
        public Object mResult;

        public Action(String operation, String instance) { mOperation = operation; mInstance = instance; }
        public OperationInfo getOperationInfo() { return this; }
        public void setResult(Object result) { mResult = result; }
        public String getOperationName() { return mOperation; }
        public String getInstanceName() { return mInstance; }
    }

    @Test
    public void definitionLoadsFromMetadata() throws Exception
    {
        URLDCDefinition def = load("true");
        assertEquals("model.ItemsDC", def.getRootStructureName());
        assertTrue(def.getDefinition("items") instanceof URLXmlDefinition);
        StructureDefinition structure = def.getStructure();
        // getStructure is expected to return the same cached instance on every call.
        assertSame(structure, def.getStructure());
        assertTrue(structure.getOperationDefinitions().find("items") != null);
        Element meta = (Element)def.getMetadata();
        assertEquals(URLDCDefinition.URL_NS, meta.getNamespaceURI());
        // The written metadata is in the URL_NS namespace, and its first child carries the
        // attribute list without the space.
        assertEquals("sku,price", ((Element)meta.getFirstChild()).getAttribute("attributes"));
        assertTrue(def.createDataControl() instanceof URLDataControl);

        try
        {
            // An ImplDef class that cannot be found is reported as an AdapterException with a
            // fixed message and the ClassNotFoundException as its cause.
            new URLDCDefinition().loadFromMetadata(metadata("no.such.Definition", "true"), new HashMap());
            fail();
        }
        catch (AdapterException e)
        {
            assertEquals("The URL data control definition could not be loaded from its metadata.", e.getMessage());
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }

    @Test
    public void operationFetchesRowsFromTheURL() throws Exception
    {
        URLDataControl dc = (URLDataControl)load("true").createDataControl();
        Action action = new Action("items", null);
        assertTrue(dc.invokeOperation(new HashMap(), action));
        // The request asks for the two XML media types, in this order.
        assertEquals("text/xml,application/xml", mAccept);
        List<Map<String, String>> rows = (List<Map<String, String>>)action.mResult;
        assertEquals(2, rows.size());
        // Row values are the XML text as strings: price is "3" in the first row and missing, hence
        // null, in the second.
        assertEquals("3", rows.get(0).get("price"));
        assertEquals("B2", rows.get(1).get("sku"));
        assertNull(rows.get(1).get("price"));

        assertFalse(dc.invokeOperation(new HashMap(), new Action("unknown", null)));
        // adapter_execute with the instance name items_parameters returns an empty map; on a
        // definition with nothing loaded it still succeeds but leaves the result null.
        Action execute = new Action("adapter_execute", "items_parameters");
        assertTrue(dc.invokeOperation(new HashMap(), execute));
        assertEquals(Collections.emptyMap(), execute.mResult);

        URLDataControl empty = (URLDataControl)new URLDCDefinition().createDataControl();
        Action none = new Action("adapter_execute", "x");
        assertTrue(empty.invokeOperation(new HashMap(), none));
        assertNull(none.mResult);
    }

    @Test
    public void definitionsByName() throws Exception
    {
        // With UsePersistedStructure set to true the root structure is not answered; with false,
        // structures can be found by their full dotted name or, as with items_Data, by the bare
        // name.
        assertNull(((URLDataControl)load("true").createDataControl()).getDefinition("model.ItemsDC", Definition.TYP_STRUCTURE));
        URLDataControl dc = (URLDataControl)load("false").createDataControl();
        StructureDefinition root = (StructureDefinition)dc.getDefinition("model.ItemsDC", Definition.TYP_STRUCTURE);
        assertEquals("model.ItemsDC", root.getName());
        StructureDefinition data = (StructureDefinition)dc.getDefinition("model.ItemsDC.items_Data", Definition.TYP_STRUCTURE);
        assertEquals("items_Data", data.getName());
        // The row structure's first attribute is sku, the first name in the attributes list.
        assertEquals("sku", ((Definition)((AccessorDefinition)data.getAccessorDefinitions().find("Row"))
                                 .getStructure().getAttributeDefinitions().iterator().next()).getName());
        assertEquals("items_Data", dc.getDefinition("items_Data", Definition.TYP_STRUCTURE).getName());
        assertNull(dc.getDefinition("model.ItemsDC", Definition.TYP_MAIN));
        assertEquals("items_Data_Row", dc.getDefinition("model.ItemsDC.items_Data_Row", Definition.TYP_STRUCTURE).getName());
    }

    @Test
    public void dataControlIsNamedByItsDefinition() throws Exception
    {
        // The data control takes the last segment of the root structure name, so "model.ItemsDC"
        // gives "ItemsDC"; the constructor argument sets both names.
        assertEquals("ItemsDC", ((URLDataControl)load("true").createDataControl()).getName());
        URLDCDefinition named = new URLDCDefinition("BooksDC");
        assertEquals("BooksDC", ((URLDataControl)named.createDataControl()).getName());
        assertEquals("BooksDC", named.getRootStructureName());
    }

    @Test
    public void persistedStructureSettingIsWrittenBack() throws Exception
    {
        // The metadata is imported into a new document under a DataControl element, which restores
        // the shape loadFromMetadata reads; the reloaded control answering for the root structure
        // shows the UsePersistedStructure setting of false survived the round trip.
        Element wrapper = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("DataControl");
        wrapper.appendChild(wrapper.getOwnerDocument().importNode(load("false").getMetadata(), true));
        URLDCDefinition reloaded = new URLDCDefinition();
        reloaded.loadFromMetadata(wrapper, Collections.singletonMap("Definition", "model.ItemsDC"));
        assertEquals("model.ItemsDC", ((URLDataControl)reloaded.createDataControl()).getDefinition("model.ItemsDC", Definition.TYP_STRUCTURE).getName());
    }
}
