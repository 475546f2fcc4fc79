package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.OperationReturnDefinition;

/**
 * What an operation returns when that is a bean, a collection or an array: an accessor from the
 * operation to the returned object.
 */
public class MethodReturnDef extends AccessorDef implements OperationReturnDefinition
{
    /**
     * A returned bean, or collection of beans, of the given structure.
     */
    public MethodReturnDef(String name, StructureDef structure, MethodDef parent, boolean collection)
    {
        super(name, parent, collection);
        setStructure(structure);
    }

    /**
     * A returned object of type javaType whose elements of elemType are each held in an attribute
     * elemName.
     */
    public MethodReturnDef(String name, MethodDef parent, String javaType, String elemName, String elemType)
    {
        super(name, parent, javaType, elemName, elemType);
    }

    /**
     * A returned collection of values of elemType.
     */
    public MethodReturnDef(String name, MethodDef parent, String collectionType, String elemType)
    {
        super(name, parent, collectionType, elemType);
    }

    /**
     * A returned value of type javaType whose elements are not known.
     */
    public MethodReturnDef(String name, String javaType, MethodDef parent, boolean collection)
    {
        super(name, parent, javaType, collection);
    }

    public boolean isAccessor()
    {
        return true;
    }
}
