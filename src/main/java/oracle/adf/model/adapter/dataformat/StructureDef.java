package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.OperationReturnDefinition;
import oracle.binding.meta.StructureDefinition;

/**
 * The definition of a structure: its attributes, accessors, operations and constructors. A
 * constructor operation returns the structure it belongs to, so a structure is also an operation
 * return, one that is no accessor.
 */
public class StructureDef implements StructureDefinition, OperationReturnDefinition
{
    private final String mName;
    private Definition mParent;
    private final DefinitionList mAttributes = new DefinitionList();
    private final DefinitionList mAccessors = new DefinitionList();
    private final DefinitionList mMethods = new DefinitionList();
    private final DefinitionList mConstructors = new DefinitionList();

    public StructureDef(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * A structure is named by its full name, so this is the same as getName().
     */
    public String getFullName()
    {
        return mName;
    }

    public void setParent(Definition parent)
    {
        mParent = parent;
    }

    public boolean isAccessor()
    {
        return false;
    }

    public void addAttribute(AttributeDef attribute)
    {
        mAttributes.add(attribute);
    }

    public void addAccessor(AccessorDef accessor)
    {
        mAccessors.add(accessor);
    }

    public void addMethod(MethodDef method)
    {
        mMethods.add(method);
    }

    public void addConstructorMethod(MethodDef constructor)
    {
        mConstructors.add(constructor);
    }

    public DefinitionContainer getAttributeDefinitions()
    {
        return mAttributes;
    }

    public DefinitionContainer getAccessorDefinitions()
    {
        return mAccessors;
    }

    public DefinitionContainer getOperationDefinitions()
    {
        return mMethods;
    }

    public DefinitionContainer getConstructorOperationDefinitions()
    {
        return mConstructors;
    }
}
