package oracle.binding.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * A search criteria: a list of groups that the caller fills through getSearchGroups().
 */
public class SearchCriteria extends SearchCriteriaGroup
{
    private final List<SearchCriteriaGroup> mSearchGroups = new ArrayList<SearchCriteriaGroup>();

    public SearchCriteria(SearchConjunction conjunction)
    {
        super(conjunction);
    }

    public List<SearchCriteriaGroup> getSearchGroups()
    {
        return mSearchGroups;
    }
}
