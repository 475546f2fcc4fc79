/*
 * Holds one immutable sort key, an attribute name and its direction; SortCriteria keeps these in
 * order, so earlier items sort first.
 */
package oracle.binding.criteria;

/**
 * One sort key: an attribute name and its direction.
 */
public class SortItem
{
    private final String mAttributeName;
    /**
     * False means ascending.
     */
    private final boolean mDescending;

    public SortItem(String attributeName, boolean descending)
    {
        mAttributeName = attributeName;
        mDescending = descending;
    }

    public String getAttributeName()
    {
        return mAttributeName;
    }

    public boolean isDescending()
    {
        return mDescending;
    }
}
