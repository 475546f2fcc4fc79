package oracle.adf.model.adapter.dataformat;

import oracle.binding.meta.Definition;

/**
 * The definition of an operation of a structure.
 */
public class MethodDef implements Definition
{
    private final String mName;
    private Definition mParent;

    public MethodDef(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void setParent(Definition parent)
    {
        mParent = parent;
    }
}
