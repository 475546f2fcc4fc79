package oracle.adf.model.adapter.utils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the attributes of an XML element by name.
 */
public class NodeAttributeHelper
{
    private final NamedNodeMap mAttributes;

    public NodeAttributeHelper(NamedNodeMap attributes)
    {
        mAttributes = attributes;
    }

    /**
     * @return the attribute's value, or null when the element has no such attribute
     */
    public String getValue(String name)
    {
        Node attribute = mAttributes.getNamedItem(name);
        return (attribute != null) ? attribute.getNodeValue() : null;
    }
}
