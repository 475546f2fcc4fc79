package oracle.binding.meta;

import java.util.Iterator;

/**
 * The definitions of one kind that a structure holds, in order.
 */
public interface DefinitionContainer
{
    /**
     * @return the first definition of that name, or null when there is none
     */
    Definition find(String name);

    Iterator iterator();

    boolean isEmpty();
}
