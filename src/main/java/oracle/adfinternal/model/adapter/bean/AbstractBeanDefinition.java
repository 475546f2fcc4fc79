package oracle.adfinternal.model.adapter.bean;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.adapter.generic.DataControlStructure;
import oracle.binding.meta.StructureDefinition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the definitions of bean data controls, over the structure read from their metadata.
 */
public abstract class AbstractBeanDefinition extends AbstractDefinition implements BeanDataControlDefinition
{
    protected ADFLogger _logger = ADFLogger.createADFLogger(getClass());

    private DataControlStructure _structure;

    public AbstractBeanDefinition()
    {
    }

    public AbstractBeanDefinition(DataControlStructure definition)
    {
        _structure = definition;
    }

    public DataControlStructure getDataControlStructure()
    {
        return _structure;
    }

    /**
     * @return the structure of the bean class, with the structures of the beans it reaches
     */
    public StructureDefinition getStructure()
    {
        return BeanStructureDefinitionBuilder.buildRecursiveStructureDefinition(_structure.getBeanClass());
    }

    /**
     * @return a "Definition" element holding the data control's name and bean class
     */
    public Node getMetadata()
    {
        try
        {
            Element def = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                                                .createElement("Definition");
            def.setAttribute("name", _structure.getName());
            def.setAttribute("BeanClass", _structure.getBeanClass());
            return def;
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Supports SUPPORTS_DEFINITION_PROVIDER when useDefinitionProvider() says so, and nothing else.
     */
    public boolean isSupported(String feature)
    {
        return SUPPORTS_DEFINITION_PROVIDER.equals(feature) && useDefinitionProvider();
    }

    /**
     * @return true when the data control this definition creates provides its definitions
     */
    public boolean useDefinitionProvider()
    {
        return false;
    }
}
