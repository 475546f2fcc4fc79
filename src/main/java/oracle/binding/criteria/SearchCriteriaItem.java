package oracle.binding.criteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One search condition: an attribute name, an operator such as "=" or "STARTSWITH" (null for
 * the default of the type), its values, and the conjunction that joins it to the item before it.
 */
public class SearchCriteriaItem
{
    private final String mItemName;
    private final String mOperator;
    private final SearchConjunction mConjunction;
    private final List<Object> mItemValues;

    public SearchCriteriaItem(String itemName, String operator, SearchConjunction conjunction,
                              Object... itemValues)
    {
        mItemName = itemName;
        mOperator = operator;
        mConjunction = conjunction;
        mItemValues = new ArrayList<Object>(Arrays.asList(itemValues));
    }

    public String getItemName()
    {
        return mItemName;
    }

    public String getOperator()
    {
        return mOperator;
    }

    public SearchConjunction getConjunction()
    {
        return mConjunction;
    }

    public List<Object> getItemValues()
    {
        return mItemValues;
    }
}
