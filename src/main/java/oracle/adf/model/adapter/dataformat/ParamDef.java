package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.OperationParameterDefinition;
import oracle.binding.meta.StructureDefinition;

/**
 * A parameter of an operation: of a Java type, or of a bean type whose structure is known.
 */
public class ParamDef implements OperationParameterDefinition
{
    private final String mName;
    private final MethodDef mParent;
    private final String mJavaType;
    private final StructureDefinition mStructure;
    private final boolean mCollection;

    /**
     * A parameter of a bean type, or a collection of them, with the bean's structure. Such a
     * parameter is never a scalar, so scalar is false where the builder makes one.
     */
    public ParamDef(String name, StructureDef structure, MethodDef parent, boolean collection, boolean scalar)
    {
        mName = name;
        mParent = parent;
        mJavaType = structure.getName();
        mStructure = structure;
        mCollection = collection;
    }

    public ParamDef(String name, String javaType, MethodDef parent, boolean collection)
    {
        mName = name;
        mParent = parent;
        mJavaType = javaType;
        mStructure = null;
        mCollection = collection;
    }

    public String getName()
    {
        return mName;
    }

    public String getJavaTypeString()
    {
        return mJavaType;
    }
}
