/*
 * Tests the operation definitions loaded from the view definition model.OrderView. They check how
 * parameter names are found for reflected methods, and how the Groovy operations run together as
 * one script. They also check that written definitions load again unchanged, and cover adding,
 * removing and renaming operations and resolving parameter type names.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import groovy.lang.Binding;
import groovy.lang.MissingMethodException;
import groovy.lang.Script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jbo.JboException;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefWriter;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OperationDefinitionsImplTest
{
    interface Orders
    {
        void find(String name, int limit);

        long sum(long[] values);

        void byKeys(Map<String, Integer> keys);
    }

    public static class Helper
    {
        public String hello(String who)
        {
            return "hello " + who;
        }
    }

    /**
     * Each call creates a new view object from the definition found by name, so tests share no
     * view object state.
     */
    private static ViewObjectImpl orders()
    {
        return ((ViewDefImpl)MetaObjectManager.getSingleton()
                .findDefinitionObject("model.OrderView", 0, ViewDefImpl.class, true)).createViewObject();
    }

    private static OperationDefinitionsImpl defs()
    {
        // Casts to the implementation so tests can reach findParameterNames, cloning and the
        // Groovy script.
        return (OperationDefinitionsImpl)OperationDefinitionsImpl.findOperationDefinitions(orders());
    }

    @Test
    public void definitionsLoadFromTheViewDefinition() throws Exception
    {
        OperationDefinitionsImpl defs = defs();
        // Names are matched by method name and parameter types, here a primitive, a primitive
        // array and a generic Map.
        assertArrayEquals(new String[] { "name", "limit" },
                          defs.findParameterNames(Orders.class.getMethod("find", String.class, int.class)));
        assertArrayEquals(new String[] { "values" }, defs.findParameterNames(Orders.class.getMethod("sum", long[].class)));
        assertArrayEquals(new String[] { "keys" }, defs.findParameterNames(Orders.class.getMethod("byKeys", Map.class)));
        // A method with no definition gives null, not an empty array.
        assertNull(defs.findParameterNames(Object.class.getMethod("toString")));
        // A row of the view also finds definitions, and these include a label operation.
        assertNotNull(((OperationDefinitionsImpl)OperationDefinitionsImpl.findOperationDefinitions(orders().createRow()))
                      .getOperations().get("label"));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element empty = doc.createElement("Operations");
        // An Operations element with no children loads as null rather than as an empty set of
        // definitions.
        assertNull(OperationDefinitionsImpl.loadOperationDefinitions(new DefElement(empty)));
    }

    @Test
    public void groovyMethodsRunInOneSidecar()
    {
        OperationDefinitionsImpl defs = defs();
        assertNotNull(defs.getGroovyExpr());
        // The operations added below go to the clone.
        OperationDefinitionsImpl copy = defs.clone();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("s", "String");
        // The body calls twice, an operation from the view definition, so added and loaded Groovy
        // operations must share one script: twice(1) is 2, so "hi" becomes "HI2".
        copy.addGroovyOperation("shout", "shout", "String", params, "s.toUpperCase() + twice(1)");
        LinkedHashMap<String, String> arrays = new LinkedHashMap<String, String>();
        arrays.put("xs", "int[]");
        copy.addGroovyOperation("sumAll", "sumAll", "int", arrays, "xs.sum()");
        Script sidecar = copy.getGroovyScript();
        // twice(4) gives 8.
        assertEquals(8, sidecar.invokeMethod("twice", new Object[] { 4 }));
        assertEquals("HI2", sidecar.invokeMethod("shout", new Object[] { "hi" }));
        // An int[] parameter receives the array as is, and 1 + 2 + 3 gives 6.
        assertEquals(6, sidecar.invokeMethod("sumAll", new Object[] { new int[] { 1, 2, 3 } }));
        // hello is no operation of the script; it is answered by the Helper found under
        // adf.__customGroovy__ in the binding.
        sidecar.setBinding(new Binding(Collections.singletonMap("adf",
                           Collections.singletonMap("__customGroovy__", new Helper()))));
        assertEquals("hello you", sidecar.invokeMethod("hello", new Object[] { "you" }));
        // a replaced or removed method gives a new script
        copy.addGroovyOperation("shout", "shout", "String", params, "s.toLowerCase()");
        assertEquals("hi", copy.getGroovyScript().invokeMethod("shout", new Object[] { "HI" }));
        // Once sumAll is removed, the new script no longer has it, so calling it throws
        // MissingMethodException.
        copy.removeOperation("sumAll");
        try
        {
            copy.getGroovyScript().invokeMethod("sumAll", new Object[] { new int[] { 1 } });
            fail();
        }
        catch (MissingMethodException e)
        {
        }

        // A set holding only the find operation has no Groovy text, so its Groovy expression is
        // null.
        OperationDefinitionsImpl methods = new OperationDefinitionsImpl("Operations");
        methods.addOperation(defs.getOperations().get("find"));
        assertNull(methods.getGroovyExpr());
    }

    @Test
    public void writtenDefinitionsLoadAgain() throws Exception
    {
        OperationDefinitionsImpl defs = defs();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("ViewObject");
        root.getOwnerDocument().appendChild(root);
        defs.writeObject(new DefWriter(root));
        // Writing twice into the same root still leaves one Operations element.
        defs.writeObject(new DefWriter(root));
        assertEquals(1, root.getElementsByTagName("Operations").getLength());

        OperationDefinitionsImpl again = OperationDefinitionsImpl.loadOperationDefinitionsFromXML("Operations", new DefElement(root));
        // Lists are compared, so the operations must keep their order as well as their names.
        assertEquals(new ArrayList<String>(defs.getOperations().keySet()), new ArrayList<String>(again.getOperations().keySet()));
        assertArrayEquals(new String[] { "values" }, again.findParameterNames(Orders.class.getMethod("sum", long[].class)));
        assertArrayEquals(new String[] { "keys" }, again.findParameterNames(Orders.class.getMethod("byKeys", Map.class)));
        assertEquals(defs.getOperations().get("twice").getMethodText(), again.getOperations().get("twice").getMethodText());
    }

    @Test
    public void editingTheDefinitions()
    {
        OperationDefinitionsImpl defs = defs().clone();
        // Adding an operation whose name already exists moves it to the end rather than adding a
        // second entry: the four operations stay four, with find at index 3.
        defs.addOperation(defs.getOperations().get("find").clone());
        assertEquals("find", new ArrayList<String>(defs.getOperations().keySet()).get(3));
        // removeOperation returns the definition it removed, so after it three operations are
        // left.
        assertEquals(defs.getOperations().get("sum"), defs.removeOperation("sum"));
        try
        {
            // Removing a name that is no longer there throws JboException.
            defs.removeOperation("sum");
            fail();
        }
        catch (JboException e)
        {
        }
        OperationDefinitionsImpl other = new OperationDefinitionsImpl("Operations");
        other.addGroovyOperation("op3", "a", null, null, "1");
        other.addGroovyOperation("op10", "b", null, null, "2");
        // The two added operations bring the count from 3 to 5.
        defs.addOperations(other);
        assertEquals(5, defs.getOperations().size());
        // The new ID is one past the highest numeric suffix of the prefix, so op3 and op10 give
        // op11, not op3 or op12.
        assertEquals("op11", defs.getUniqueID("op"));
        // With no ID using the prefix x, numbering starts at x1.
        assertEquals("x1", defs.getUniqueID("x"));
    }

    @Test
    public void parameterTypes()
    {
        assertEquals("[I", new OperationParamImpl("a", "int[]").getType());
        assertEquals("[Z", new OperationParamImpl("a", "boolean[]").getType());
        assertEquals("[J", new OperationParamImpl("a", "long[]").getType());
        assertEquals("[Ljava.lang.String;", new OperationParamImpl("a", "java.lang.String[]").getType());
        assertEquals(long[].class, new OperationParamImpl("a", "long[]").getJavaType());
        // The regex strips "byKeys(" and ")" from the signature, leaving the generic type with its
        // arguments split by ", ".
        assertEquals("java.util.Map<java.lang.String, java.lang.Integer>",
                     defs().getOperations().get("byKeys").getSignature().replaceAll("^byKeys\\((.*)\\)$", "$1"));
    }
}
