package oracle.jbo.client;

import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Application module configurations.
 */
public class Configuration
{
    /**
     * @return the settings an element holds as its attributes, name to value; namespace
     *         declarations are left out
     */
    public static Hashtable getConfiguration(Element element)
    {
        Hashtable<String, String> settings = new Hashtable<String, String>();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            Attr attr = (Attr)attrs.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI()))
            {
                settings.put(attr.getName(), attr.getValue());
            }
        }
        return settings;
    }
}
