package oracle.jbo.common;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.ViewCriteriaItem;

/**
 * A condition of a view criteria row on one attribute.
 */
class ViewCriteriaItemImpl implements ViewCriteriaItem
{
    private final String mName;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();
    private int mRequired;
    private String mOperator;
    private boolean mRemovable = true;

    ViewCriteriaItemImpl(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public Object getProperty(String name)
    {
        return mProperties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        mProperties.put(name, value);
    }

    public void setRequired(int required)
    {
        mRequired = required;
    }

    public int getRequired()
    {
        return mRequired;
    }

    public void setOperator(String operator)
    {
        mOperator = operator;
    }

    public String getOperator()
    {
        return mOperator;
    }

    public void setRemovable(boolean removable)
    {
        mRemovable = removable;
    }

    public boolean isRemovable()
    {
        return mRemovable;
    }
}
