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
    private static final MetaObjectManager sSingleton = new MetaObjectManager();

    private final Map<String, DefObject> mDefs = new ConcurrentHashMap<String, DefObject>();

    public static MetaObjectManager getSingleton()
    {
        return sSingleton;
    }

    /**
     * @param defType the kind of definition sought; 0 for any kind
     * @param defClass the class the definition must be an instance of
     * @param throwIfNotFound true to throw rather than answer null when there is no such
     *        definition
     * @return the definition of that full name and class, or null
     */
    public Object findDefinitionObject(String fullName, int defType, Class defClass, boolean throwIfNotFound)
    {
        DefObject def = mDefs.get(fullName);
        if (def == null)
        {
            def = load(fullName, throwIfNotFound);
            if (def != null)
            {
                mDefs.put(fullName, def);
            }
        }
        if (def != null && !defClass.isInstance(def))
        {
            if (throwIfNotFound)
            {
                throw new IllegalArgumentException(fullName + " is no " + defClass.getName());
            }
            return null;
        }
        return def;
    }

    private DefObject load(String fullName, boolean throwIfNotFound)
    {
        String resource = fullName.replace('.', '/') + ".xml";
        try (InputStream in = JBOClass.class.getClassLoader().getResourceAsStream(resource))
        {
            if (in == null)
            {
                if (throwIfNotFound)
                {
                    throw new IllegalArgumentException("No definition " + fullName);
                }
                return null;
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
