package oracle.binding.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort keys of a query, in order, filled by the caller through getSortItems().
 */
public class SortCriteria
{
    private final List<SortItem> mSortItems = new ArrayList<SortItem>();

    public List<SortItem> getSortItems()
    {
        return mSortItems;
    }
}
