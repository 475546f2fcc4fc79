package oracle.adfinternal.model.adapter.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * This joins fields to the types of get or set methods.
 */
public class BeanFieldInfo {

  protected String name;
  protected String type;

  // String representation of the generic type signature
  protected String typeSignature;
  
  // Class name that contains this field
  protected String declaringClassName;

  // Modifiers for the field
  protected int modifiers = 0;

  // Modifiers for accessor methods
  protected int accessorModifiers = 0;

  public BeanFieldInfo() {
    super();
  }

  public BeanFieldInfo(String name, String type, int modifiers) {
    super();
    this.name = name;
    this.type = type;
    this.modifiers = modifiers;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  /**
   * Check if the field is public.
   * @return boolean
   */
  public boolean isPublic() {
      // This reflects the field's own modifiers. Generated accessors use accessorModifiers
      // instead.
      return (Modifier.isPublic(modifiers) ? true : false);
  }

  /**
   * Make an ADF get method.
   * Use the fieldname and type.
   * @return BeanMethodInfo
   */
  public BeanMethodInfo makeGetter() {
    return makeGetter(name, type);
  }

  /**
   * Make an ADF get method.
   * @param fieldName
   * @param fieldType
   * @return BeanMethodInfo
   */
  public BeanMethodInfo makeGetter(String fieldName, String fieldType) {
      // Example: field "count" of type "int" gives "getCount", and "active" of type "boolean"
      // gives "isActive". A null type gives the bare field name.
      return new BeanMethodInfo(BeanDCUtils.makeReaderName(fieldName, fieldType), fieldType, accessorModifiers);
  }

  /**
   * Make an ADF set method.
   * Use the fieldname and type.
   * @return
   */
  public BeanMethodInfo makeSetter() {
    return makeSetter(name, type);
  }

  /**
   * Make an ADF set method.
   * @param fieldName
   * @param fieldType
   * @return
   */
  public BeanMethodInfo makeSetter(String fieldName, String fieldType) {
    // The parameter is added as (name, type). findMethod reads index 1 of that entry as the type.
    BeanMethodInfo mi = new BeanMethodInfo(BeanDCUtils.makeWriterName(fieldName), "void", accessorModifiers);
    mi.addParameter(fieldName, fieldType);
    return mi;
  }
  
  /**
   * The actual field this info describes.
   */
  private Field _field;
  public void setDeclaringField(Field field) {
    _field = field;
  }  
  public Field getDeclaringField() {
    return _field;
  }

}
