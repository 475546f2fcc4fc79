package oracle.jbo.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.LocaleContext;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;

/**
 * A view criteria over a view object, possibly nested in a parent criteria. A property set for a
 * language is kept under its name and "_" and the language, such as "title_fr".
 */
public class ViewCriteriaImpl implements ViewCriteria
{
    private final ViewObject mViewObject;
    private final ViewCriteria mParent;
    private final List<ViewCriteriaRow> mRows = new ArrayList<ViewCriteriaRow>();
    private final Map<String, Object> mProperties = new HashMap<String, Object>();
    private String mName;
    private boolean mItemHolder;

    /**
     * @param parent the criteria this one is nested in, or null
     */
    public ViewCriteriaImpl(ViewObject viewObject, ViewCriteria parent)
    {
        mViewObject = viewObject;
        mParent = parent;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public ViewObject getViewObject()
    {
        return mViewObject;
    }

    public ViewObject getViewObject(boolean fromParent)
    {
        return (fromParent && mParent != null) ? mParent.getViewObject() : mViewObject;
    }

    public ViewCriteria getParentViewCriteria()
    {
        return mParent;
    }

    public boolean isItemHolder()
    {
        return mItemHolder;
    }

    public void setItemHolder(boolean itemHolder)
    {
        mItemHolder = itemHolder;
    }

    public List<ViewCriteriaRow> getRows()
    {
        return mRows;
    }

    public ViewCriteriaRow get(int index)
    {
        return mRows.get(index);
    }

    public void add(ViewCriteriaRow row)
    {
        mRows.add(row);
    }

    /**
     * @return the items of all its rows, in order
     */
    public List<ViewCriteriaItem> getCriteriaItems()
    {
        List<ViewCriteriaItem> items = new ArrayList<ViewCriteriaItem>();
        for (ViewCriteriaRow row : mRows)
        {
            items.addAll(java.util.Arrays.asList(row.getCriteriaItemArray()));
        }
        return items;
    }

    /**
     * @return a new row of this criteria, not yet added to it
     */
    public ViewCriteriaRow createViewCriteriaRow()
    {
        return new ViewCriteriaRowImpl(this);
    }

    public ViewCriteria getRootViewCriteria()
    {
        return (mParent != null) ? mParent.getRootViewCriteria() : this;
    }

    public void setProperty(String name, Object value)
    {
        mProperties.put(name, value);
    }

    public Object getProperty(String name)
    {
        return mProperties.get(name);
    }

    public Object getProperty(String name, LocaleContext locale)
    {
        if (locale != null && locale.getLocale() != null)
        {
            Object localized = mProperties.get(name + "_" + locale.getLocale().getLanguage());
            if (localized != null)
            {
                return localized;
            }
        }
        return mProperties.get(name);
    }
}
