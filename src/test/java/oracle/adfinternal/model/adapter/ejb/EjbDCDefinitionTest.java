package oracle.adfinternal.model.adapter.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.adfinternal.model.adapter.bean.BeanDataControlDefinition;
import oracle.adfinternal.model.adapter.bean.Shop;
import oracle.adfinternal.model.adapter.generic.DataControlStructure;
import oracle.binding.meta.Definition;
import oracle.binding.meta.StructureDefinition;

import org.junit.Test;

public class EjbDCDefinitionTest
{
    private static final String SHOP = Shop.class.getName();

    @Test
    public void definitionProviderAnswersFromTheBeanStructure()
    {
        EjbDCDefinition def = new EjbDCDefinition(new DataControlStructure("ShopService", SHOP));
        EjbDCDefinitionDataControl dc = (EjbDCDefinitionDataControl)def.createDataControl();

        StructureDefinition shop = (StructureDefinition)dc.getDefinition(SHOP, Definition.TYP_STRUCTURE);
        assertEquals(SHOP, shop.getName());
        assertNull(dc.getDefinition(SHOP, Definition.TYP_MAIN));
        assertEquals("addItem", dc.getAddMethodName(SHOP, "items"));
        assertEquals("removeItem", dc.getRemoveMethodName(SHOP, "items"));
        assertNull(dc.getAddMethodName(SHOP, "tags"));
        assertNull(dc.getRemoveMethodName(SHOP, "nosuch"));
    }

    @Test
    public void supportedFeatures()
    {
        EjbDCDefinition def = new EjbDCDefinition(new DataControlStructure("ShopService", SHOP));
        assertTrue(def.isSupported(BeanDataControlDefinition.SUPPORTS_DEFINITION_PROVIDER));
        assertFalse(def.isSupported(BeanDataControlDefinition.SUPPORTS_ANNOTATION));
        def.setSupportsAnnotation(true);
        assertTrue(def.isSupported(BeanDataControlDefinition.SUPPORTS_ANNOTATION));
        assertFalse(def.isSupported("other"));
        assertFalse(new EjbDefinition().isSupported(BeanDataControlDefinition.SUPPORTS_DEFINITION_PROVIDER));
    }
}
