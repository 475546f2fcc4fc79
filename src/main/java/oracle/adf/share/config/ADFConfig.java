package oracle.adf.share.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jbo.common.JBOClass;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The application's configuration from META-INF/adf-config.xml. Each top-level element whose
 * namespace has a registered ADFConfigCallback is handed to that callback, and the result is kept
 * under the namespace.
 */
public class ADFConfig
{
    /** The file that registers callbacks: namespace=callback class name. */
    static final String CALLBACKS = "META-INF/adf-config-callbacks.properties";
    static final String ADF_CONFIG = "META-INF/adf-config.xml";

    private final Map<String, Object> mConfigObjects = new HashMap<String, Object>();

    /**
     * Reads adf-config.xml through the given class loader; without one, the configuration is empty.
     */
    public ADFConfig(ClassLoader loader)
    {
        try
        {
            URL url = loader.getResource(ADF_CONFIG);
            if (url == null)
            {
                return;
            }
            Properties callbacks = readCallbacks();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root;
            try (InputStream in = url.openStream())
            {
                root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            }
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
            {
                String namespace = child.getNamespaceURI();
                String callback = (namespace != null) ? callbacks.getProperty(namespace) : null;
                if (child instanceof Element && callback != null)
                {
                    ADFConfigCallback cb = (ADFConfigCallback)JBOClass.forName(callback).getConstructor().newInstance();
                    Object stored = mConfigObjects.get(namespace);
                    mConfigObjects.put(namespace, cb.parseADFConfiguration((Element)child, (Map)stored,
                                                                           new ADFConfigParsingContext()));
                }
            }
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Failed to read " + ADF_CONFIG, e);
        }
    }

    private static Properties readCallbacks() throws IOException
    {
        Properties callbacks = new Properties();
        Enumeration<URL> files = ADFConfig.class.getClassLoader().getResources(CALLBACKS);
        while (files.hasMoreElements())
        {
            try (InputStream in = files.nextElement().openStream())
            {
                callbacks.load(in);
            }
        }
        return callbacks;
    }

    /**
     * @return what the namespace's callback made of its section, or null when there is none
     */
    public Object getConfigObject(String namespace)
    {
        return mConfigObjects.get(namespace);
    }
}
