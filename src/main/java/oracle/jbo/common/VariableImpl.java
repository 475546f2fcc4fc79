package oracle.jbo.common;

import oracle.jbo.AttributeHints;
import oracle.jbo.Variable;

/**
 * A variable: a name, the Java type of its values, its kind and its hints.
 */
public class VariableImpl implements Variable
{
    private final String mName;
    private final String mJavaTypeName;
    private final String mKind;
    private final AttributeHints mHints;

    public VariableImpl(String name, Class javaType)
    {
        this(name, javaType.getName(), null, null);
    }

    /**
     * @param kind the kind, such as "where" for a bind variable of a query, or null
     * @param hints the variable's hints, or null
     */
    public VariableImpl(String name, String javaTypeName, String kind, AttributeHints hints)
    {
        mName = name;
        mJavaTypeName = javaTypeName;
        mKind = kind;
        mHints = hints;
    }

    public String getName()
    {
        return mName;
    }

    public String getJavaTypeName()
    {
        return mJavaTypeName;
    }

    public String getKind()
    {
        return mKind;
    }

    public AttributeHints getUIHelper()
    {
        return mHints;
    }
}
