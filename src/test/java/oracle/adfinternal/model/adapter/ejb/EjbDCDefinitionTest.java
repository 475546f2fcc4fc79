/*
 * Builds an EJB data control definition over the Shop bean and checks that its data control
 * answers definition requests, add and remove method lookups and reflective operations, then
 * checks the definition's feature flags.
 */
package oracle.adfinternal.model.adapter.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.adfinternal.model.adapter.bean.BeanDataControlDefinition;
import oracle.adfinternal.model.adapter.bean.Shop;
import java.util.HashMap;

import oracle.adfinternal.model.adapter.generic.DataControlStructure;
import oracle.adfinternal.model.adapter.url.URLDataControlTest.Action;
import oracle.binding.meta.Definition;
import oracle.binding.meta.StructureDefinition;

import org.junit.Test;

public class EjbDCDefinitionTest
{
    private static final String SHOP = Shop.class.getName();

    @Test
    public void definitionProviderAnswersFromTheBeanStructure()
    {
        // The structure pairs the data control name with the bean class name; createDataControl
        // returns the definition-provider data control, hence the cast.
        EjbDCDefinition def = new EjbDCDefinition(new DataControlStructure("ShopService", SHOP));
        EjbDCDefinitionDataControl dc = (EjbDCDefinitionDataControl)def.createDataControl();

        StructureDefinition shop = (StructureDefinition)dc.getDefinition(SHOP, Definition.TYP_STRUCTURE);
        assertEquals(SHOP, shop.getName());
        // Only structure definitions are answered; asking for TYP_MAIN by the same name gives
        // null.
        assertNull(dc.getDefinition(SHOP, Definition.TYP_MAIN));
        assertEquals("addItem", dc.getAddMethodName(SHOP, "items"));
        assertEquals("removeItem", dc.getRemoveMethodName(SHOP, "items"));
        // tags is an array with no add method, and "nosuch" is no accessor, so both lookups give
        // null.
        assertNull(dc.getAddMethodName(SHOP, "tags"));
        assertNull(dc.getRemoveMethodName(SHOP, "nosuch"));

        Action getId = new Action("getId", null);
        // invokeOperation returns true and stores getId's result, boxed as a Long, in the action;
        // an unknown method returns false instead of throwing.
        assertTrue(dc.invokeOperation(new HashMap(), getId));
        assertEquals(Long.valueOf(0), getId.mResult);
        assertFalse(dc.invokeOperation(new HashMap(), new Action("fly", null)));
    }

    @Test
    public void supportedFeatures()
    {
        EjbDCDefinition def = new EjbDCDefinition(new DataControlStructure("ShopService", SHOP));
        // Definition-provider support is on by default, annotation support is off until set,
        // unknown feature names are false, and a plain EjbDefinition lacks definition-provider
        // support.
        assertTrue(def.isSupported(BeanDataControlDefinition.SUPPORTS_DEFINITION_PROVIDER));
        assertFalse(def.isSupported(BeanDataControlDefinition.SUPPORTS_ANNOTATION));
        def.setSupportsAnnotation(true);
        assertTrue(def.isSupported(BeanDataControlDefinition.SUPPORTS_ANNOTATION));
        assertFalse(def.isSupported("other"));
        assertFalse(new EjbDefinition().isSupported(BeanDataControlDefinition.SUPPORTS_DEFINITION_PROVIDER));
    }
}
