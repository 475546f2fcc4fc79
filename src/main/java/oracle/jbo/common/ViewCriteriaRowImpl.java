package oracle.jbo.common;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.StructureDef;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaRow;

/**
 * A row of a view criteria, over the attributes of the criteria's view object.
 */
class ViewCriteriaRowImpl implements ViewCriteriaRow
{
    private final ViewCriteriaImpl mViewCriteria;
    private final List<ViewCriteriaItem> mItems = new ArrayList<ViewCriteriaItem>();
    private String mName;

    ViewCriteriaRowImpl(ViewCriteriaImpl viewCriteria)
    {
        mViewCriteria = viewCriteria;
    }

    public StructureDef getStructureDef()
    {
        return mViewCriteria.getViewObject();
    }

    public void setName(String name)
    {
        mName = name;
    }

    public ViewCriteriaItem[] getCriteriaItemArray()
    {
        return mItems.toArray(new ViewCriteriaItem[0]);
    }

    public ViewCriteriaItem ensureCriteriaItem(String attrName)
    {
        for (ViewCriteriaItem item : mItems)
        {
            if (item.getName().equals(attrName))
            {
                return item;
            }
        }
        ViewCriteriaItem item = new ViewCriteriaItemImpl(attrName);
        mItems.add(item);
        return item;
    }
}
