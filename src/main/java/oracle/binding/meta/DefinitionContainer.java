package oracle.binding.meta;

/**
 * The definitions of one kind that a structure holds, found by name.
 */
public interface DefinitionContainer
{
    /**
     * @return the definition of that name, or null when there is none
     */
    Definition find(String name);
}
