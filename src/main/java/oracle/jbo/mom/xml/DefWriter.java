package oracle.jbo.mom.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes definitions as XML into an element: each definition becomes a child element, in its
 * namespace, holding its attributes and its own children.
 */
public class DefWriter
{
    private final Element mElement;

    /**
     * @param element the element the definitions are written into
     */
    public DefWriter(Element element)
    {
        mElement = element;
    }

    public void writeObject(DefPersistable def)
    {
        Element child = mElement.getOwnerDocument().createElementNS(def.getDefXMLNameSpace(), def.getXMLElementTag());
        mElement.appendChild(child);
        DefWriter childWriter = new DefWriter(child);
        def.writeContents(childWriter);
        def.writeChildren(childWriter);
    }

    /**
     * Writes an attribute of the element.
     */
    public void writeString(String name, String value)
    {
        mElement.setAttribute(name, value);
    }

    /**
     * Writes a child element holding the text.
     */
    public void writeChildText(String tag, String text)
    {
        Element child = mElement.getOwnerDocument().createElementNS(mElement.getNamespaceURI(), tag);
        child.setTextContent(text);
        mElement.appendChild(child);
    }

    /**
     * Removes the element's child elements of that tag.
     */
    public void removeElements(String tag)
    {
        Node n = mElement.getFirstChild();
        while (n != null)
        {
            Node next = n.getNextSibling();
            if (n instanceof Element && ((Element)n).getTagName().equals(tag))
            {
                mElement.removeChild(n);
            }
            n = next;
        }
    }
}
