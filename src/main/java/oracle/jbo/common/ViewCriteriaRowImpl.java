package oracle.jbo.common;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.StructureDef;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.expr.JIException;

/**
 * A row of a view criteria, over the attributes of the criteria's view object. Its attribute
 * values, and the names expressions read on it, are the first values of its items.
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

    public ViewCriteria getViewCriteria()
    {
        return mViewCriteria;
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

    public ViewCriteriaItem getCriteriaItem(String attrName)
    {
        for (ViewCriteriaItem item : mItems)
        {
            if (item.getName().equals(attrName))
            {
                return item;
            }
        }
        return null;
    }

    public ViewCriteriaItem ensureCriteriaItem(String attrName)
    {
        ViewCriteriaItem item = getCriteriaItem(attrName);
        if (item == null)
        {
            item = new ViewCriteriaItemImpl(attrName, this);
            mItems.add(item);
        }
        return item;
    }

    public void setAttribute(String attrName, Object value)
    {
        ensureCriteriaItem(attrName).getValues().get(0).setValue(value);
    }

    /**
     * @throws JIException for a name that is no item of the row
     */
    public Object getExprVarVal(String name)
    {
        ViewCriteriaItem item = getCriteriaItem(name);
        if (item == null)
        {
            throw new JIException("No criteria item " + name);
        }
        return item.getValues().get(0).getValue();
    }

    /**
     * Sets the item's value; a name that is no item of the row is not set.
     */
    public void setExprVarVal(String name, Object value)
    {
        if (getCriteriaItem(name) != null)
        {
            setAttribute(name, value);
        }
    }
}
