package oracle.binding.meta;

/**
 * The definition of an accessor: an attribute that leads to a structure or a collection.
 */
public interface AccessorDefinition extends AttributeDefinition
{
    /**
     * @return the structure of the accessed object or of each element, or null when not known
     */
    StructureDefinition getStructure();

    boolean isCollection();

    /**
     * @return the structure holding the operations of the accessed collection, or null
     */
    StructureDefinition getCollectionStructure();
}
