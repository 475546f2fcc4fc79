/*
 * Wraps a reflected method or constructor as a BeanFieldInfo holding its name, return type,
 * modifiers and a list of parameter name/type pairs. The Method constructor uses the generic
 * return type as the type and lets an ElementType annotation complete or replace it. It then
 * records the parameters and, for getters, looks up a field with the matching property name.
 * isGetter and isSetter classify the member by name, type and parameter count, and getField turns
 * either kind into a property descriptor. Annotation lookups read only the wrapped Method, so an
 * instance built from a constructor never reports annotations.
 */
package oracle.adfinternal.model.adapter.bean;

import java.beans.Introspector;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.model.adapter.bean.annotation.Accessor;
import oracle.adf.model.adapter.bean.annotation.ElementType;
import oracle.adf.model.adapter.bean.annotation.Properties;
import oracle.adf.model.adapter.bean.annotation.Property;

public class BeanMethodInfo extends BeanFieldInfo {
    private Method _method;
    private Constructor _constructor;
    /**
     * Each entry is a two-element list of short name then canonical type; getField reads index 1
     * of the first entry as a setter's property type.
     */
    private List<List<String>>_parameters = new ArrayList<List<String>>();

    public BeanMethodInfo(String name, String returnType, int modifiers) {
        super(name, returnType, modifiers);
    }

    /**
     * Constructors get the fixed return type "void" and have no annotations, because _method stays
     * null.
     */
    public BeanMethodInfo(Constructor c) {
        this(c.getName(), "void", c.getModifiers());
        _constructor = c;
        declaringClassName = c.getDeclaringClass().getCanonicalName();
        for (Class clz: c.getParameterTypes()) {
            String type = clz.getCanonicalName();
            String name = BeanDCUtils.getShortName(type);
            addParameter(name, type);
        }

    }

    public BeanMethodInfo(Method m) {
        this(m.getName(), m.getReturnType().getCanonicalName(), m.getModifiers());
        _method  = m;
        declaringClassName = m.getDeclaringClass().getCanonicalName();
        // A ParameterizedType's text keeps its type arguments, such as
        // "java.util.List<java.lang.String>", so later collection checks can see the element type;
        // other Type kinds leave typeSignature as inherited.
        if (m.getGenericReturnType() != null) {
            Object obj = m.getGenericReturnType();
            if (obj instanceof Class) {
                typeSignature = ((Class)m.getGenericReturnType()).getCanonicalName();
            } else if (obj instanceof ParameterizedType) {
                typeSignature = m.getGenericReturnType().toString();
            }
            if (typeSignature != null)
                type = typeSignature;
        }
        // This must run after type is set, because it extends or replaces that value.
        initializeAnnotations();
        for (Class clz: m.getParameterTypes()) {
            String type = clz.getCanonicalName();
            String name = BeanDCUtils.getShortName(type);

            addParameter(name, type);
        }
        // This runs after the parameters are added because isGetter counts them; "isActive" gives
        // field "active" and "getName" gives "name".
        if (isGetter()) {
            // Strip the 'is' or 'get' prefix to find the backing field
            String getterName = m.getName();
            String fieldName = Introspector.decapitalize(getterName.substring(getterName.startsWith("is") ? 2 : 3));
            setDeclaringField(findField(fieldName));
        }

    }

    /**
     * The 'get' branch checks neither parameters nor return type, so getItem(int) also counts as a
     * getter.
     */
    public boolean isGetter() {
        // A getter is either a non-static 'getXXX' method with a name longer
        // than 3 characters, or a boolean-style method with a non-void return
        // type that takes no parameters.
          return (!Modifier.isStatic(modifiers) && (name.startsWith("get") && name.length() > 3)) ||
                 (BeanDCUtils.isBooleanType(name, type) &&   
                 type != null &&
                 !type.equals("void") && 
                 (_parameters == null || _parameters.size() == 0)); 
    }

    /**
     * A setter is a 'setXXX' name with a null or void type and exactly one parameter.
     */
    public boolean isSetter() {
          return (name.startsWith("set") && name.length() > 3 && (type == null || type == "void") &&
                  _parameters != null && _parameters.size() == 1);
    }

    public BeanFieldInfo getField() {
        if (isGetter()) {
            // The prefix length is 2 for 'is' and 3 otherwise; for example, getName() returning
            // java.lang.String becomes field "name" of that type, with modifiers 0.
            int index = (name.startsWith("is") ? 2 : 3);
            BeanFieldInfo fieldInfo = new BeanFieldInfo(Introspector.decapitalize(name.substring(index)),
                                                        type,
                                                        0);
            return fieldInfo;
        } else if (isSetter()) {
            // A setter's property type comes from its single parameter, so setName(String) yields
            // "name" typed java.lang.String.
            BeanFieldInfo fieldInfo = new BeanFieldInfo(Introspector.decapitalize(name.substring(3)),
                                                        _parameters.get(0).get(1),
                                                        0);
            return fieldInfo;
        } else {
            return null;
        }
    }

    public void addParameter(String name, String type) {
        _parameters.add(Arrays.asList(name, type));
    }

    public <T extends Accessor>T getAccessorAnnotation() {
        return (T)getAnnotation(Accessor.class);
    }

    public <T extends ElementType>T getElementTypeAnnotation() {
        return (T)getAnnotation(ElementType.class);
    }

    public <T extends Properties>T  getPropertiesAnnotation() {
        return (T)getAnnotation(Properties.class);
    }

    public <T extends Property>T  getPropertyAnnotation() {
        return (T)getAnnotation(Property.class);
    }

    public <T extends Annotation> T getAnnotation(Class<T> clz) {
        // This returns null for constructors and for methods that lack the annotation.
        if (_method != null && _method.isAnnotationPresent(clz)) {
            return _method.getAnnotation(clz);
        } else {
            return null;
        }
    }

    public boolean isAnnotatedId() {
        // Matching is by suffix of the fully qualified annotation name, so any annotation type
        // whose name ends in "Id" counts, whether it is on the method or on the backing field
        // found for a getter.
        return findMethodAnnotation("Id") != null || findFieldAnnotation("Id") != null;
    }
    
    private Field findField(String sName) {
        Field field = null;
        if (_method != null) {
            Class clz = _method.getDeclaringClass();
            try {
                // getDeclaredField searches only the declaring class itself, so fields inherited
                // from superclasses are not found.
                field = clz.getDeclaredField(sName);
            } catch (NoSuchFieldException e) {
                // This might be ok.  The Field might not exist
                field = null;
            }
        }
        return field;
    }

    private void initializeAnnotations() {
            ElementType element = getElementTypeAnnotation();
            // If element.name() is "Emp", a plain "java.util.List" becomes "java.util.List<Emp>".
            // A collection type that is already parameterized is left alone, and a non-collection
            // type is replaced by the element name.
            if (element != null) {
                if (BeanDCUtils.isCollection(type)) {
                    int index = type.indexOf('<');
                    if (index == -1) {
                        type = type + "<" + element.name() + ">";
                    }
                } else {
                    type = element.name();
                }
            }
    }

    private String findMethodAnnotation(String sName) {
        if (_method != null) {
            for (int i = 0; i < _method.getDeclaredAnnotations().length; i ++) {
                Annotation a = _method.getDeclaredAnnotations()[i];
                // This returns the first matching annotation's full name.
                if (a.annotationType().getName().endsWith(sName)) {
                    return a.annotationType().getName();
                }
            }
        }
        return null;
    }

    private String findFieldAnnotation(String sName) {
        if (getDeclaringField() != null) {
            for (int i = 0; i < getDeclaringField().getDeclaredAnnotations().length; i ++) {
                Annotation a = getDeclaringField().getDeclaredAnnotations()[i];
                if (a.annotationType().getName().endsWith(sName)) {
                    return a.annotationType().getName();
                }
            }
        }
        return null;
    }

    public List<List<String>> getParameters() {
        // This returns the live list, so changes made by a caller alter this info and its getter
        // and setter checks.
        return _parameters;
    }
}
