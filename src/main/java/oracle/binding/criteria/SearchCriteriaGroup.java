package oracle.binding.criteria;

/**
 * A part of a search criteria: either a SearchCriteria of its own, which holds further groups,
 * or a SearchCriteriaItemsGroup, which holds items. The conjunction joins the group to the one
 * before it.
 */
public abstract class SearchCriteriaGroup
{
    private final SearchConjunction mConjunction;

    protected SearchCriteriaGroup(SearchConjunction conjunction)
    {
        mConjunction = conjunction;
    }

    public SearchConjunction getConjunction()
    {
        return mConjunction;
    }
}
