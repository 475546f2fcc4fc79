/*
 * Exercises the reflection helpers that turn a plain class into method, field, constructor and
 * type-name descriptions, mostly using the package-private Dept bean declared after the test class
 * as the subject. The tests share no state; each builds its inputs fresh. Nested, Handler and
 * NoHandler exist only to be looked up by class object or by class name. The expectations cover
 * getter and setter detection, annotation lookup, parsing of type-name strings, the prebuilt
 * operation sets for collections and single values, loading criteria handlers by name, and
 * reflective invocation with its failure message.
 */
package oracle.adfinternal.model.adapter.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Id;

import oracle.adf.model.adapter.bean.annotation.Accessor;
import oracle.adf.model.adapter.bean.annotation.ElementType;
import oracle.adf.model.adapter.bean.annotation.Properties;
import oracle.adf.model.adapter.bean.annotation.Property;
import oracle.adf.model.adapter.bean.criteria.CriteriaHandler;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.binding.DataControl;
import oracle.binding.meta.DefinitionContainer;

import org.junit.Test;

public class BeanDCUtilsTest
{
    @Test
    public void methodsOfABeanKnowTheirPropertiesAndAnnotations()
    {
        // Keyed by method name so later checks are direct lookups; Dept declares no two methods
        // with the same name, so no entry is overwritten.
        Map<String, BeanMethodInfo> methods = new HashMap<String, BeanMethodInfo>();
        for (BeanMethodInfo mi : BeanDCUtils.getMethods(Dept.class, Modifier.PUBLIC))
            methods.put(mi.getName(), mi);
        // hashCode is public on Object, so its absence shows that this inherited Object method is
        // left out of the listing.
        assertFalse(methods.containsKey("hashCode"));

        // getDeptno carries no annotation itself, so isAnnotatedId being true means the @Id is
        // found on the private field deptno that the getter name maps to.
        BeanMethodInfo getId = methods.get("getDeptno");
        assertTrue(getId.isGetter());
        assertTrue(getId.isAnnotatedId());
        assertEquals("deptno", getId.getField().getName());
        // A primitive type is reported by its keyword, while a reference type is reported by its
        // fully qualified class name.
        assertEquals("long", getId.getField().getType());

        BeanMethodInfo setName = methods.get("setName");
        assertTrue(setName.isSetter());
        assertFalse(setName.isAnnotatedId());
        assertEquals("java.lang.String", setName.getField().getType());
        // Each parameter is described as a two-element list: short type name first, then the full
        // name.
        assertEquals(Arrays.asList("String", "java.lang.String"), setName.getParameters().get(0));

        // Dept has no field named active, so this field info is derived from the "is" accessor
        // name rather than from a declared field.
        assertEquals("active", methods.get("isActive").getField().getName());
        // addEmp is neither a getter nor a setter, so it has no field info at all.
        assertNull(methods.get("addEmp").getField());
        // The annotation comes back untyped, hence the cast; value() reads "Name", not the
        // annotation's name "label".
        assertEquals("Name", ((Property)methods.get("getName").getPropertyAnnotation()).value());
        assertNotNull(methods.get("getBoss").getAccessorAnnotation());
        // The @Properties container on getBoss wraps two @Property entries, so its array has
        // length 2.
        assertEquals(2, ((Properties)methods.get("getBoss").getPropertiesAnnotation()).value().length);
        // getEmps returns a raw List, so the generic element type in the reported type can only
        // come from its @ElementType annotation.
        assertEquals("java.util.List<oracle.Emp>", methods.get("getEmps").getType());

        List<BeanMethodInfo> constructors = BeanDCUtils.getConstructorMethods(Dept.class, Modifier.PUBLIC);
        // Dept has two public constructors: the no-argument one and the one taking a String.
        assertEquals(2, constructors.size());
        // findMethod matches on fully qualified parameter type names; a signature that matches
        // nothing yields null rather than an exception.
        assertNotNull(BeanDCUtils.findMethod(Dept.class, "setName", Arrays.asList("java.lang.String")));
        assertNull(BeanDCUtils.findMethod(Dept.class, "setName", Arrays.asList("int")));
    }

    @Test
    public void fieldInfoMakesAccessors()
    {
        // A field built by hand: makeGetter uses the "is" prefix for a primitive boolean, and the
        // setter it makes points back to a field with the same type.
        BeanFieldInfo field = new BeanFieldInfo("active", "boolean", Modifier.PRIVATE);
        assertEquals("isActive", field.makeGetter().getName());
        BeanMethodInfo setter = field.makeSetter();
        assertEquals("setActive", setter.getName());
        assertTrue(setter.isSetter());
        assertEquals("boolean", setter.getField().getType());
    }

    @Test
    public void typeNameHelpers()
    {
        // Package prefixes are stripped inside generic arguments too: "java.util.List" becomes
        // "List" and "a.b.Item" becomes "Item".
        assertEquals("List<Item>", BeanDCUtils.getShortName("java.util.List<a.b.Item>"));
        assertTrue(BeanDCUtils.isCollection("java.util.List<a.Item>"));
        assertFalse(BeanDCUtils.isCollection("a.Item"));
        assertTrue(BeanDCUtils.isComplex("a.b.Item"));
        // A class in an ordinary package counts as complex, while java.math.BigDecimal is treated
        // as a simple value type.
        assertFalse(BeanDCUtils.isComplex("java.math.BigDecimal"));
        assertTrue(BeanDCUtils.isArray("a.Item[]"));
        // Only the outer List brackets are removed, so the nested type arguments <K,V> survive
        // intact.
        assertEquals("java.util.Map<K,V>", BeanDCUtils.getGenericCollectionType("java.util.List<java.util.Map<K,V>>"));
        // The boxed Boolean type also gets the "is" prefix; with a null type the name is returned
        // unchanged.
        assertEquals("isActive", BeanDCUtils.makeReaderName("active", "java.lang.Boolean"));
        assertEquals("x", BeanDCUtils.makeReaderName("x", null));
    }

    @Test
    public void operationSetsHoldTheirOperations()
    {
        // The updateable collection set offers Create; the read-only set keeps navigation such as
        // NextSet but has no Create.
        DefinitionContainer updateable = BeanDCUtils.buildUpdateableCollectionOperations().getOperationDefinitions();
        assertNotNull(updateable.find("Create"));
        StructureDef readOnly = BeanDCUtils.buildReadOnlyCollectionOperations();
        assertEquals(BeanDCUtils.READ_ONLY_COLLECTION, readOnly.getName());
        assertNull(readOnly.getOperationDefinitions().find("Create"));
        assertNotNull(readOnly.getOperationDefinitions().find("NextSet"));
        assertNotNull(BeanDCUtils.buildSingleValueUpdateableOperations().getOperationDefinitions().find("Remove"));
        StructureDef single = BeanDCUtils.buildSingleValueReadOnlyOperations();
        assertNull(single.getOperationDefinitions().find("Remove"));
        // addTransactionalOperations changes the passed structure in place, so Commit appears in
        // the same operation container that lacked Remove.
        BeanDCUtils.addTransactionalOperations(single);
        assertNotNull(single.getOperationDefinitions().find("Commit"));
    }

    /**
     * Declared public static so it can be reflected without an enclosing instance; getSize is its
     * only declared method, and the test expects it first in the list.
     */
    public static class Nested
    {
        public Nested() { }

        public int getSize() { return 1; }
    }

    @Test
    public void nestedBeanClassesHaveMethodsAndConstructors()
    {
        assertEquals("getSize", BeanDCUtils.getMethods(Nested.class, Modifier.PUBLIC).get(0).getName());
        assertEquals(1, BeanDCUtils.getConstructorMethods(Nested.class, Modifier.PUBLIC).size());
    }

    /**
     * Handler and NoHandler have the same constructor shape; the only difference the lookup tests
     * rely on is that Handler implements CriteriaHandler.
     */
    public static class Handler implements CriteriaHandler
    {
        public Handler(DataControl dc) { }
    }

    public static class NoHandler
    {
        public NoHandler(DataControl dc) { }
    }

    @Test
    public void criteriaHandlersAndInvocation() throws Exception
    {
        // Handlers are created from a class name; a class without the interface, or a null name,
        // yields null instead of throwing.
        assertTrue(BeanDCUtils.getCriteriaHandler(Handler.class.getName()) instanceof Handler);
        assertNull(BeanDCUtils.getCriteriaHandler(NoHandler.class.getName()));
        assertNull(BeanDCUtils.getCriteriaHandler(null));

        Dept dept = new Dept();
        // Parameter classes and argument values are parallel arrays; a no-argument call passes two
        // empty arrays.
        BeanDCUtils.invokeMethod(dept, "setName", new Class[] { String.class }, new Object[] { "Sales" });
        assertEquals("Sales", BeanDCUtils.invokeMethod(dept, "getName", new Class[0], new Object[0]));
        try
        {
            // For a method the class does not have, the exception message is "Failed to invoke
            // method: " followed by the class name, a dot and the method name.
            BeanDCUtils.invokeMethod(dept, "fly", new Class[0], new Object[0]);
            fail();
        }
        catch (Exception e)
        {
            assertEquals("Failed to invoke method: " + Dept.class.getName() + ".fly", e.getMessage());
        }
    }
}

class Dept
{
    @Id
    private long deptno;
    private String name;

    public Dept() { }

    public Dept(String name) { this.name = name; }

    public long getDeptno() { return deptno; }

    @Property(name = "label", value = "Name")
    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean isActive() { return true; }

    @ElementType(name = "oracle.Emp")
    public List getEmps() { return null; }

    @Accessor
    @Properties({ @Property(name = "a", value = "1"), @Property(name = "b", value = "2") })
    public Dept getBoss() { return null; }

    public void addEmp(Object emp) { }
}
