package oracle.jbo.server;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.mom.xml.DefElement;

/**
 * The definition of an entity: its attributes, each an Attribute element with Name and Type.
 */
public class EntityDefImpl extends DefObject
{
    private final Map<String, AttributeDefImpl> mAttributes = new LinkedHashMap<String, AttributeDefImpl>();

    EntityDefImpl(String fullName, DefElement root)
    {
        super(fullName);
        for (Object o : root.getChildrenList("Attribute"))
        {
            DefElement attr = (DefElement)o;
            mAttributes.put(attr.getAttribute("Name"),
                            new AttributeDefImpl(attr.getAttribute("Name"), attr.getAttribute("Type"), attr));
        }
    }

    /**
     * @return the attribute of that name, or null
     */
    public AttributeDefImpl findAttributeDef(String name)
    {
        return mAttributes.get(name);
    }
}
