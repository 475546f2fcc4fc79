package oracle.adf.model.adapter.dataformat;

import oracle.adfinternal.model.adapter.bean.BeanDCUtils;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.Definition;
import oracle.binding.meta.StructureDefinition;

/**
 * The definition of an accessor: to a bean, whose structure is set later, or to a collection or
 * array. The elements of a collection whose element type has no structure of its own are
 * described by a structure that holds one attribute of the element type.
 */
public class AccessorDef extends AttributeDef implements AccessorDefinition
{
    private final boolean mCollection;
    private StructureDefinition mStructure;
    private StructureDefinition mCollectionStructure;

    protected AccessorDef(String name, Definition parent, String javaType, boolean collection)
    {
        super(name, parent, javaType, true, false);
        mCollection = collection;
    }

    /**
     * An accessor to a bean, or to a collection of beans, whose structure setStructure gives.
     */
    public AccessorDef(String name, Definition parent, boolean collection)
    {
        this(name, parent, null, collection);
    }

    /**
     * An accessor to a collection of values whose element type is not known.
     */
    public AccessorDef(String name, Definition parent, String collectionType)
    {
        this(name, parent, collectionType, true);
    }

    /**
     * An accessor to a collection of values of elemType, each held in an attribute "element".
     */
    public AccessorDef(String name, Definition parent, String collectionType, String elemType)
    {
        this(name, parent, collectionType, "element", elemType);
    }

    /**
     * An accessor of type javaType, a collection, an array or a single object, whose elements
     * of elemType are each held in an attribute elemName.
     */
    public AccessorDef(String name, Definition parent, String javaType, String elemName, String elemType)
    {
        this(name, parent, javaType, BeanDCUtils.isCollection(javaType) || BeanDCUtils.isArray(javaType));
        StructureDef elements = new StructureDef(elemType);
        elements.addAttribute(new AttributeDef(elemName, elements, elemType, true, false));
        elements.setParent(this);
        mStructure = elements;
    }

    public void setStructure(StructureDefinition structure)
    {
        mStructure = structure;
    }

    public StructureDefinition getStructure()
    {
        return mStructure;
    }

    public boolean isCollection()
    {
        return mCollection;
    }

    public void setCollectionStructure(StructureDefinition collectionStructure)
    {
        mCollectionStructure = collectionStructure;
    }

    public StructureDefinition getCollectionStructure()
    {
        return mCollectionStructure;
    }
}
