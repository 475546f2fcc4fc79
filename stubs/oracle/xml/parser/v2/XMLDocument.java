/*
 * Stand-in for oracle.xml.parser.v2.XMLDocument, the XML document of the code maker's parser,
 * which is not used here. It holds a document of the JDK's DOM and offers the members the
 * project calls.
 */
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLDocument
{
    private final Document mDocument;

    public XMLDocument()
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            mDocument = factory.newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public Element createElementNS(String namespaceURI, String qualifiedName)
    {
        return mDocument.createElementNS(namespaceURI, qualifiedName);
    }

    public Node importNode(Node node, boolean deep)
    {
        return mDocument.importNode(node, deep);
    }
}
