package oracle.adf.model.connection.webservice.impl;

import java.util.Arrays;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import oracle.webservices.model.Serializer;

/**
 * Reads the WSDL extensibility elements of the given names into the model as they are, under
 * the serializer's extension type.
 */
abstract class ExtensionElementSerializer implements Serializer
{
    /** The namespace of the connection's own WSDL extensions. */
    static final String CONNECTION_NS = "http://xmlns.oracle.com/adf/model/connection/webservice";
    static final String WSP_NS = "http://schemas.xmlsoap.org/ws/2004/09/policy";
    static final String WSP15_NS = "http://www.w3.org/ns/ws-policy";

    private final String mExtensionType;
    private final List<QName> mElementNames;

    ExtensionElementSerializer(String extensionType, QName... elementNames)
    {
        mExtensionType = extensionType;
        mElementNames = Arrays.asList(elementNames);
    }

    public String getExtensionType()
    {
        return mExtensionType;
    }

    public boolean accepts(ExtensibilityElement element)
    {
        return mElementNames.contains(element.getElementType());
    }

    public Object read(ExtensibilityElement element)
    {
        return element;
    }
}
