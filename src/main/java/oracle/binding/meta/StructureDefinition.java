package oracle.binding.meta;

/**
 * The definition of a structure: its attributes, accessors, operations and constructors.
 */
public interface StructureDefinition extends Definition
{
    /**
     * @return the structure's full, dotted name
     */
    String getFullName();

    DefinitionContainer getAttributeDefinitions();

    DefinitionContainer getAccessorDefinitions();

    DefinitionContainer getOperationDefinitions();

    DefinitionContainer getConstructorOperationDefinitions();
}
