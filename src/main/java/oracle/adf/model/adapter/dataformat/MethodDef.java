/*
 * Describes an operation. Its name, return Java type and constructor flag are fixed when it is
 * made, while the parent, return definition and parameters are filled in later. Parameters go into
 * a DefinitionList, which keeps them in the order they were added and allows a name to repeat.
 * getOperationParameters hands back that same list, so parameters added afterwards still show
 * through it.
 */
package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.OperationReturnDefinition;

/**
 * The definition of an operation of a structure, or of one of its constructors.
 */
public class MethodDef implements OperationDefinition
{
    private final String mName;
    private Definition mParent;
    private final String mReturnJavaType;
    private final boolean mConstructor;
    private OperationReturnDefinition mReturnType;
    private final DefinitionList mParameters = new DefinitionList();

    public MethodDef(String name)
    {
        // null cannot be a boolean, so this call picks the constructor taking a return Java type.
        // The result is no constructor and has no parent until setParent.
        this(name, null, null);
    }

    /**
     * An operation of parent returning returnJavaType, null for none.
     */
    public MethodDef(String name, StructureDef parent, String returnJavaType)
    {
        mName = name;
        mParent = parent;
        mReturnJavaType = returnJavaType;
        mConstructor = false;
    }

    /**
     * A constructor of parent when constructor is true.
     */
    public MethodDef(String name, StructureDef parent, boolean constructor)
    {
        mName = name;
        mParent = parent;
        // A constructor records no return Java type. What it returns is given only through
        // setReturnType.
        mReturnJavaType = null;
        mConstructor = constructor;
    }

    public String getName()
    {
        return mName;
    }

    public void setParent(Definition parent)
    {
        mParent = parent;
    }

    public void setReturnType(OperationReturnDefinition returnType)
    {
        mReturnType = returnType;
    }

    public OperationReturnDefinition getOperationReturnType()
    {
        // Stays null until setReturnType is called.
        return mReturnType;
    }

    public void addParameter(ParamDef parameter)
    {
        mParameters.add(parameter);
    }

    public DefinitionContainer getOperationParameters()
    {
        return mParameters;
    }
}
