/*
 * Describes one method parameter by name and type, with optional generic type arguments that are
 * themselves parameter objects, read from and written to XML. The element tag comes from
 * mParamType, so the same class writes both top-level parameters and nested generic arguments,
 * which writeChildren retags as elements. Signatures give array types in JVM form such as "[I", or
 * in the declared form when asked, and nest generic arguments in angle brackets.
 */
package oracle.jbo.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.jbo.common.JBOClass;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefPersistable;
import oracle.jbo.mom.xml.DefWriter;

public class OperationParamImpl implements Serializable, DefPersistable {
    private String mName;
    private String mType;
    /**
     * Defaults to the Parameter tag; writeChildren switches generic arguments to the Element tag,
     * which is where loadXMLContents reads them back from.
     */
    private String mParamType = DEFAULTTAG;
    private boolean mIsGeneric;
    private List<OperationParamImpl> mGenericTypes;

    public static OperationParamImpl loadFromXML(DefElement xmlElement) { 
        OperationParamImpl param = new OperationParamImpl();
        param.loadXMLContents(xmlElement);
        return param;
    }
    
    public OperationParamImpl() {
        setNew(true);
    }

    public OperationParamImpl(String name, String type) {
        mName = name;
        mType = type;
        setNew(true);
    }

    /**
     * Always reports dirty and new; setDirty, setNew and setOrigObject keep nothing.
     */
    public boolean isDirty() { 
        return true; 
    }

    public void setDirty(boolean dirty) { 

    }

    public boolean isNew() { 
        return true; 
    }

    public void setNew(boolean newness) { 

    }

    public String getDefXMLElementTag() { 
        return getParamType();
    }
    
    public String getXMLElementTag() { 
        return getDefXMLElementTag();
    }    
    
    public String getDefXMLNameSpace() { 
        return "http://xmlns.oracle.com/bc4j";
    }
    
    public DefPersistable getOrigObject() { 
        return null; 
    }
    
    public void setOrigObject(DefPersistable oldObj) { 

    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getFullName() {
        return null;
    }

    public Class getJavaType() {
        try {
            // Uses the JVM array form from getType, so an "int[]" parameter resolves to the int
            // array class; an unknown type gives null.
            return JBOClass.forName(getType());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public String getType() {
        // Examples: "int[]" gives "[I", "boolean[]" gives "[Z", "long[]" gives "[J" and
        // "java.lang.String[]" gives "[Ljava.lang.String;"; non-array types, and element types
        // that fail to load, come back unchanged.
        if (mType.endsWith("[]")) {
            String typeName = mType.substring(0,mType.length() -2);
            try {
                Class clazz = JBOClass.forName(typeName);
                if (clazz.isPrimitive()) {
                    if (boolean.class.equals(clazz)) {
                        return "[Z";
                    }
                    if (long.class.equals(clazz)) {
                        // "long" needs one too: its first letter would give "[L", but long arrays
                        // are "[J".
                        return "[J";
                    }
                    // Other primitives use the upper-cased first letter of their name, so byte
                    // gives "[B" and double gives "[D".
                    return "[" + clazz.getSimpleName().substring(0,1).toUpperCase();
                } else {
                    return "[L" + clazz.getName() + ";";
                }
            } catch (Exception e) {
            }
        }
        return mType;
    }

    public void setType(String typ) {
        mType = typ;
    }

    public String getSignature() {
        return getSignature(false);
    }

    /**
     * @param declared true for the type as the definition writes it ("int[]"), as Groovy source
     *        declares it; false for the JVM's name of an array class ("[I")
     */
    String getSignature(boolean declared) {
        String signature = declared ? mType : getType();
        // Example: type java.util.List with one generic argument java.lang.String gives
        // "java.util.List<java.lang.String>"; arguments recurse with the same flag and are joined
        // with ", ".
        if (mIsGeneric) {
            signature += "<";
            for (int i=0; i < mGenericTypes.size(); i++) {
                if (i > 0) {
                    signature+= ", ";
                }
                signature+=mGenericTypes.get(i).getSignature(declared);
            }
            signature+=">";
        }
        return signature;
    }
    
    public String getParamType() {
        return mParamType;
    }

    public void setParamType(String typ) {
        mParamType = typ;
    }
    
    public void writeObject(DefWriter jos) {
        jos.writeObject(this);
    }

    public void writeContents(DefWriter jos) {
        // The name is optional, so generic arguments written without one carry only a type;
        // IsGeneric is written only when true.
        if (mName != null) {
            jos.writeString(ATTR_NAME, mName);
        }
        jos.writeString(ATTR_TYPE, mType);
        if (mIsGeneric) {
            jos.writeString(ATTR_IS_GENERIC, "true");
        }
    }
    public void writeChildren(DefWriter jos) {
        if (mIsGeneric) {
            for (OperationParamImpl type : mGenericTypes) {
                type.setParamType(ELEMENT_TAG);
                type.writeObject(jos);
            }
        }
    }

    public void loadXMLContents(DefElement xmlElement) {
        mName = xmlElement.getAttribute(ATTR_NAME);
        mType = xmlElement.getAttribute(ATTR_TYPE);
        mIsGeneric = xmlElement.readBoolean(ATTR_IS_GENERIC);
        if (mIsGeneric) {
            // Generic arguments come from Element children in document order, each loaded
            // recursively, so nested generics are read as well.
            mGenericTypes = new ArrayList<OperationParamImpl>();
            ArrayList types = xmlElement.getChildrenList(ELEMENT_TAG);
            for (int i = 0; i < types.size(); i++) {
                OperationParamImpl type = OperationParamImpl.loadFromXML((DefElement)types.get(i));
                mGenericTypes.add(type);
            }
        }
    }
    
    private static final String ATTR_NAME = "Name";
    private static final String ELEMENT_TAG = "Element";
    private static final String DEFAULTTAG = "Parameter";
    private static final String ATTR_TYPE = "Type";
    private static final String ATTR_IS_GENERIC = "IsGeneric";
}
