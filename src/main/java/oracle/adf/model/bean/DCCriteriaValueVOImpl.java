package oracle.adf.model.bean;

import java.util.HashMap;

import oracle.jbo.AttributeDef;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.server.AttributeDefImpl;

/**
 * The view object of the values of view criteria items.
 */
public class DCCriteriaValueVOImpl extends DCDataVO
{
    public DCCriteriaValueVOImpl()
    {
    }

    /**
     * Adds an attribute of the type the item's criteria row gives the name, whose values are
     * written to the criteria row too (delegateToVCrow).
     */
    public void createDynamicAttribute(ViewCriteriaItem vci, String name)
    {
        AttributeDef searched = vci.getStructureDef().lookupAttributeDef(name);
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("delegateToVCrow", "true");
        addDynamicAttributeWithType(name, (searched instanceof AttributeDefImpl)
                                          ? ((AttributeDefImpl)searched).getJavaType() : "java.lang.Object", properties);
    }
}
