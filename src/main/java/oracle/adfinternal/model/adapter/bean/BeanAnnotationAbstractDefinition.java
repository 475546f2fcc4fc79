package oracle.adfinternal.model.adapter.bean;

import oracle.adfinternal.model.adapter.generic.DataControlStructure;

/**
 * Base for bean definitions whose annotation support is switched on per instance rather than fixed
 * by the class; every other feature question goes to the superclass.
 */
public abstract class BeanAnnotationAbstractDefinition extends AbstractBeanDefinition {

  /**
   * Off until setSupportsAnnotation(true) is called, so isSupported reports no annotation support
   * by default.
   */
  private boolean _supportsAnnotation = false;

  public BeanAnnotationAbstractDefinition() {
  }

  /**
   * Constructor
   * @param definition
   */
  public BeanAnnotationAbstractDefinition(DataControlStructure definition) {
    super(definition);
  }

  /**
   * Indicates that this Definition provides annotation metadata for Structure
   * elements
   * @param supp
   */
  public void setSupportsAnnotation(boolean supp) {
    _supportsAnnotation = supp;
  }

  /**
   * Determine if a feature is supported by the DataControl
   * @param feature
   * @return
   */
  @Override
  public boolean isSupported(String feature) {
    // Only the annotation flag is answered here; every other feature name, including null, falls
    // through to the superclass.
    if (BeanDataControlDefinition.SUPPORTS_ANNOTATION.equals(feature)) {
      return _supportsAnnotation;
    }
    return super.isSupported(feature);
  }
}
