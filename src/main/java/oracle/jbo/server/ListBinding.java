package oracle.jbo.server;

import oracle.jbo.RowSetIterator;
import oracle.jbo.common.ListBindingDef;

/**
 * A list of values for an attribute: its definition and the rows of its list.
 */
public class ListBinding
{
    private final ListBindingDef mDef;
    private final RowSetIterator mListIterator;

    public ListBinding(ListBindingDef def, RowSetIterator listIterator)
    {
        mDef = def;
        mListIterator = listIterator;
    }

    public ListBindingDef getListBindingDef()
    {
        return mDef;
    }

    public RowSetIterator getListIterator()
    {
        return mListIterator;
    }
}
