/*
 * Checks how a bean class named by a string becomes a structure definition with attributes,
 * accessors, operations and constructors, using the Shop, Address and Item beans. Three entry
 * points are covered: the static non-recursive build, the static recursive build, and a builder
 * instance whose setters configure it before buildStructure runs. The three private helpers cast
 * the untyped find results, so an unknown name gives null and the cast still passes, which lets
 * absence be asserted with assertNull.
 */
package oracle.adfinternal.model.adapter.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.AttributeDefinition;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.OperationParameterDefinition;
import oracle.binding.meta.StructureDefinition;

import org.junit.Test;

public class BeanStructureDefinitionBuilderTest
{
    /**
     * The builder methods take a fully qualified class name as a string, not a Class object.
     */
    private static final String SHOP = Shop.class.getName();

    private static AttributeDefinition attribute(StructureDefinition s, String name)
    {
        return (AttributeDefinition)s.getAttributeDefinitions().find(name);
    }

    private static AccessorDefinition accessor(StructureDefinition s, String name)
    {
        return (AccessorDefinition)s.getAccessorDefinitions().find(name);
    }

    private static OperationDefinition operation(StructureDefinition s, String name)
    {
        return (OperationDefinition)s.getOperationDefinitions().find(name);
    }

    @Test
    public void beanStructureHoldsAttributesAccessorsAndMethods()
    {
        StructureDefinition shop = BeanStructureDefinitionBuilder.buildStructureDefinition(SHOP);
        assertEquals(SHOP, shop.getName());

        AttributeDefinition id = attribute(shop, "id");
        assertEquals("long", id.getJavaTypeString());
        // The @Id on getId makes id a key, and the matching setId(long) is what keeps it writable.
        assertTrue(id.isKey());
        assertFalse(id.isReadOnly());
        AttributeDefinition name = attribute(shop, "name");
        // Shop's only setName takes an int while getName returns a String; the types do not pair,
        // so name stays read-only and setName is listed as an ordinary operation.
        assertTrue(name.isReadOnly());
        // The label from the getter's @Property becomes a property of the attribute.
        assertEquals("Shop name", name.getProperty("label"));
        assertNotNull(operation(shop, "setName"));

        // A List<Item> getter becomes a collection accessor, and addItem and removeItem, which
        // take an Item, are recorded as its AddMethod and RemoveMethod; without collection
        // generation it has no collection structure.
        AccessorDefinition items = accessor(shop, "items");
        assertTrue(items.isCollection());
        assertEquals(Item.class.getName(), items.getStructure().getName());
        assertEquals("addItem", items.getProperty("AddMethod"));
        assertEquals("removeItem", items.getProperty("RemoveMethod"));
        assertNull(items.getCollectionStructure());
        AccessorDefinition tags = accessor(shop, "tags");
        assertTrue(tags.isCollection());
        // An array of a simple type has no bean properties, so its elements are modelled as one
        // attribute named "element".
        assertEquals("java.lang.String", attribute(tags.getStructure(), "element").getJavaTypeString());
        // In the non-recursive build the nested Address structure exists but its properties such
        // as city are not filled in.
        assertNull(accessor(shop, "address").getStructure().getAttributeDefinitions().find("city"));

        // A method returning a list is described by an accessor return type, and its parameters
        // are found by short type name ("String", "Address"), not by declared parameter name.
        AccessorDefinition found = (AccessorDefinition)operation(shop, "findItems").getOperationReturnType();
        assertTrue(found.isCollection());
        assertEquals(Item.class.getName(), found.getStructure().getName());
        OperationParameterDefinition query = (OperationParameterDefinition)
            operation(shop, "findItems").getOperationParameters().find("String");
        assertEquals("java.lang.String", query.getJavaTypeString());
        OperationDefinition codes = operation(shop, "codes");
        assertEquals("java.lang.String",
                     attribute(((AccessorDefinition)codes.getOperationReturnType()).getStructure(), "element").getJavaTypeString());
        assertEquals(Address.class.getName(),
                     ((OperationParameterDefinition)codes.getOperationParameters().find("Address")).getJavaTypeString());
        // A void method has a null return type; the static main and the getter getName do not
        // appear as operations.
        assertNull(operation(shop, "clear").getOperationReturnType());
        assertNull(operation(shop, "main"));
        assertNull(operation(shop, "getName"));

        int constructors = 0;
        // The iterator is advanced in the loop's update clause, so the body only counts.
        for (Iterator it = shop.getConstructorOperationDefinitions().iterator(); it.hasNext(); it.next())
            constructors++;
        assertEquals(2, constructors);
    }

    @Test
    public void recursiveStructureFillsNestedBeans()
    {
        // The recursive build descends into nested beans, so Address gains city and Item gains
        // sku.
        StructureDefinition shop = BeanStructureDefinitionBuilder.buildRecursiveStructureDefinition(SHOP);
        assertEquals("java.lang.String",
                     attribute(accessor(shop, "address").getStructure(), "city").getJavaTypeString());
        assertNotNull(attribute(accessor(shop, "items").getStructure(), "sku"));
        // a class that can't be loaded is logged and gives an empty structure
        assertFalse(BeanStructureDefinitionBuilder.buildRecursiveStructureDefinition("no.such.Bean")
                                                  .getAttributeDefinitions().iterator().hasNext());
    }

    @Test
    public void generatedOperationsAndIgnoredTypes()
    {
        // The setters must be called before buildStructure, since they change what that build
        // generates.
        BeanStructureDefinitionBuilder builder = new BeanStructureDefinitionBuilder(SHOP, false);
        builder.setGenerateCollectionOperations(true);
        builder.setIgnoredClass(Address.class.getName());
        StructureDefinition shop = builder.buildStructure();

        // With collection operations generated, the Item list gets Create and the String array
        // gets navigation such as Next.
        assertNotNull(accessor(shop, "items").getCollectionStructure().getOperationDefinitions().find("Create"));
        assertNotNull(accessor(shop, "tags").getCollectionStructure().getOperationDefinitions().find("Next"));
        AccessorDefinition address = accessor(shop, "address");
        assertFalse(address.isCollection());
        // An ignored class is not expanded into a bean; address becomes a single-value accessor
        // whose only attribute, "element", has Address as its type.
        assertEquals(Address.class.getName(), attribute(address.getStructure(), "element").getJavaTypeString());
    }
}
