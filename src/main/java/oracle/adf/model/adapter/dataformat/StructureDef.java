package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;

/**
 * The definition of a structure: its name and the operations it offers.
 */
public class StructureDef implements Definition
{
    private final String mName;
    private final DefinitionMap mMethods = new DefinitionMap();

    public StructureDef(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void addMethod(MethodDef method)
    {
        mMethods.add(method);
    }

    public DefinitionContainer getOperationDefinitions()
    {
        return mMethods;
    }
}
