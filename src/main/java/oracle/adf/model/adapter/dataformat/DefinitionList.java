package oracle.adf.model.adapter.dataformat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;

/**
 * A container of definitions kept in the order they were added. Overloads share a name, so a
 * name may stand more than once.
 */
class DefinitionList implements DefinitionContainer
{
    private final List<Definition> mDefinitions = new ArrayList<Definition>();

    void add(Definition def)
    {
        mDefinitions.add(def);
    }

    public Definition find(String name)
    {
        for (Definition def : mDefinitions)
        {
            if (def.getName().equals(name))
            {
                return def;
            }
        }
        return null;
    }

    public Iterator iterator()
    {
        return mDefinitions.iterator();
    }

    public boolean isEmpty()
    {
        return mDefinitions.isEmpty();
    }
}
