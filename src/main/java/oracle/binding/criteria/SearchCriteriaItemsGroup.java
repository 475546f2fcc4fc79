package oracle.binding.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of search items that the caller fills through getSearchCriteriaItems().
 */
public class SearchCriteriaItemsGroup extends SearchCriteriaGroup
{
    private final List<SearchCriteriaItem> mItems = new ArrayList<SearchCriteriaItem>();

    public SearchCriteriaItemsGroup(SearchConjunction conjunction)
    {
        super(conjunction);
    }

    public List<SearchCriteriaItem> getSearchCriteriaItems()
    {
        return mItems;
    }
}
