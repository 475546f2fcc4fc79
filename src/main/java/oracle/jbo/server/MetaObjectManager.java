package oracle.jbo.server;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jbo.common.JBOClass;
import oracle.jbo.mom.xml.DefElement;

/**
 * Finds definitions by full name. The definition "model.EmpView" is read once from the class
 * path resource model/EmpView.xml, whose root element says what it defines: ViewObject or
 * Entity.
 */
public class MetaObjectManager
{
    private static final Map<String, Object> sDefs = new ConcurrentHashMap<String, Object>();

    /**
     * @return the definition of that full name
     * @throws IllegalArgumentException when there is no such definition
     */
    public static Object findMetaObject(String fullName)
    {
        Object def = sDefs.get(fullName);
        if (def == null)
        {
            def = load(fullName);
            sDefs.put(fullName, def);
        }
        return def;
    }

    private static Object load(String fullName)
    {
        String resource = fullName.replace('.', '/') + ".xml";
        try (InputStream in = JBOClass.class.getClassLoader().getResourceAsStream(resource))
        {
            if (in == null)
            {
                throw new IllegalArgumentException("No definition " + fullName);
            }
            DefElement root = new DefElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                                                                   .getDocumentElement());
            if ("Entity".equals(root.getTagName()))
            {
                return new EntityDefImpl(fullName, root);
            }
            if ("ViewObject".equals(root.getTagName()))
            {
                return new ViewDefImpl(fullName, root);
            }
            throw new IllegalArgumentException("Unknown definition " + root.getTagName() + " in " + resource);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Failed to read " + resource, e);
        }
    }
}
