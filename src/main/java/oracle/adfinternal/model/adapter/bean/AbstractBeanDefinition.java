package oracle.adfinternal.model.adapter.bean;

import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.adapter.generic.DataControlStructure;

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
