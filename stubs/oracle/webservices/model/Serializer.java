/*
 * Stand-in for the extension serializers of the code maker's web service model: a serializer
 * reads one kind of WSDL extensibility element into an extension of the model.
 */
package oracle.webservices.model;

import javax.wsdl.extensions.ExtensibilityElement;

public interface Serializer
{
    /** The type the read extensions are kept under. */
    String getExtensionType();

    /** @return true when this serializer reads the element */
    boolean accepts(ExtensibilityElement element);

    /** @return the extension object made from the element */
    Object read(ExtensibilityElement element);
}
