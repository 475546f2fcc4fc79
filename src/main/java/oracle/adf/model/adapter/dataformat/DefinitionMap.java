package oracle.adf.model.adapter.dataformat;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;

/**
 * A container of definitions kept in the order they were added, one for each name.
 */
class DefinitionMap implements DefinitionContainer
{
    private final Map<String, Definition> mDefinitions = new LinkedHashMap<String, Definition>();

    void add(Definition def)
    {
        mDefinitions.put(def.getName(), def);
    }

    public Definition find(String name)
    {
        return mDefinitions.get(name);
    }
}
