package oracle.adfinternal.model.adapter.bean;

import oracle.adf.model.meta.DataControlDefinition;

/**
 * This interface defines tags for bean extensions to DataControlDefinition
 */
public interface BeanDataControlDefinition extends DataControlDefinition {

    /**
     * Indicates that the DataControl supports annotation metadata.
     */
    public static final String SUPPORTS_ANNOTATION = "_SupportsAnnotation";

    /**
     * Indicates that the DataControl provides a DataControlDefinition document.
     */
	public static final String SUPPORTS_DEFINITION_PROVIDER = "_SupportsDefinitionProvider";
  
}
