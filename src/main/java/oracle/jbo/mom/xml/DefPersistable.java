package oracle.jbo.mom.xml;

/**
 * A definition that DefWriter writes as an XML element: the element's tag and namespace, its
 * attributes (writeContents) and its child elements (writeChildren).
 */
public interface DefPersistable
{
    String getXMLElementTag();

    String getDefXMLNameSpace();

    void writeContents(DefWriter jos);

    void writeChildren(DefWriter jos);
}
