package oracle.jbo.mom.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a definition's XML.
 */
public class DefElement
{
    private final Element mElement;

    public DefElement(Element element)
    {
        mElement = element;
    }

    public String getTagName()
    {
        return mElement.getTagName();
    }

    /**
     * @return the attribute's value, or null when the element does not have it
     */
    public String getAttribute(String name)
    {
        return mElement.hasAttribute(name) ? mElement.getAttribute(name) : null;
    }

    /**
     * @return the child elements of that tag, in document order
     */
    public ArrayList getChildrenList(String tagName)
    {
        ArrayList<DefElement> children = new ArrayList<DefElement>();
        for (Node n = mElement.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && ((Element)n).getTagName().equals(tagName))
            {
                children.add(new DefElement((Element)n));
            }
        }
        return children;
    }

    /**
     * @return true only when the attribute is "true"
     */
    public boolean readBoolean(String name)
    {
        return "true".equals(getAttribute(name));
    }

    /**
     * @return the text of the first child element of that tag, or null when there is none
     */
    public String getChildText(String tagName)
    {
        ArrayList children = getChildrenList(tagName);
        return children.isEmpty() ? null : ((DefElement)children.get(0)).mElement.getTextContent();
    }
}
