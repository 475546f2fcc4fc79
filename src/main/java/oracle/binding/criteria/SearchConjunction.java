package oracle.binding.criteria;

/**
 * How a search group or item joins the one before it.
 */
public enum SearchConjunction
{
    And,
    Or
}
