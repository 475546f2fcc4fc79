/*
 * Holds an attribute's definition. Name, parent, Java type and key flag are fixed at construction;
 * only the read-only flag and the properties change later. Properties live in a HashMap, so adding
 * a name again replaces its value, and getProperty answers null for a name never added.
 */
package oracle.adf.model.adapter.dataformat;

import java.util.HashMap;
import java.util.Map;

import oracle.binding.meta.AttributeDefinition;
import oracle.binding.meta.Definition;

/**
 * The definition of an attribute: its Java type, whether it is a key and read-only, and its
 * named properties.
 */
public class AttributeDef implements AttributeDefinition
{
    private final String mName;
    private final Definition mParent;
    private final String mJavaType;
    /**
     * Not final, unlike the key flag, because setReadOnly may change it after construction.
     */
    private boolean mReadOnly;
    private final boolean mKey;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public AttributeDef(String name, Definition parent, String javaType, boolean readOnly, boolean key)
    {
        mName = name;
        mParent = parent;
        mJavaType = javaType;
        mReadOnly = readOnly;
        mKey = key;
    }

    public String getName()
    {
        return mName;
    }

    public String getJavaTypeString()
    {
        return mJavaType;
    }

    public boolean isKey()
    {
        return mKey;
    }

    public boolean isReadOnly()
    {
        return mReadOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        mReadOnly = readOnly;
    }

    public void addProperty(String name, Object value)
    {
        mProperties.put(name, value);
    }

    public Object getProperty(String name)
    {
        return mProperties.get(name);
    }
}
