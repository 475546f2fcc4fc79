/*
 * Describes one attribute condition inside a view criteria row: its attribute name, owning row,
 * operator, required level, removable flag, named properties and list of values. The criteria,
 * structure definition and attribute definition are not stored; each is reached through the row on
 * every call. The value list is seeded with one empty Value at construction.
 */
package oracle.jbo.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.StructureDef;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemValue;
import oracle.jbo.ViewCriteriaRow;

/**
 * A condition of a view criteria row on one attribute, with at least one value.
 */
class ViewCriteriaItemImpl implements ViewCriteriaItem
{
    /** A value of an item. */
    static class Value implements ViewCriteriaItemValue
    {
        private final ViewCriteriaItem mItem;
        /**
         * Null until setValue is called.
         */
        private Object mValue;

        Value(ViewCriteriaItem item)
        {
            mItem = item;
        }

        public ViewCriteriaItem getViewCriteriaItem()
        {
            return mItem;
        }

        public Object getValue()
        {
            return mValue;
        }

        public void setValue(Object value)
        {
            mValue = value;
        }
    }

    private final String mName;
    private final ViewCriteriaRow mRow;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();
    private final List<ViewCriteriaItemValue> mValues = new ArrayList<ViewCriteriaItemValue>();
    private int mRequired;
    private String mOperator;
    /**
     * Items start removable; only setRemovable(false) changes that.
     */
    private boolean mRemovable = true;

    ViewCriteriaItemImpl(String name, ViewCriteriaRow row)
    {
        mName = name;
        mRow = row;
        // Seeding one value lets callers read getValues().get(0) on a fresh item;
        // ViewCriteriaRowImpl.setAttribute and getExprVarVal depend on it.
        mValues.add(new Value(this));
    }

    public String getName()
    {
        return mName;
    }

    public ViewCriteriaRow getViewCriteriaRow()
    {
        return mRow;
    }

    public ViewCriteria getViewCriteria()
    {
        return mRow.getViewCriteria();
    }

    public StructureDef getStructureDef()
    {
        return mRow.getStructureDef();
    }

    public AttributeDef getAttributeDef()
    {
        // Looked up by the item's name on each call, so the result follows the row's current
        // structure definition.
        return getStructureDef().lookupAttributeDef(mName);
    }

    public List<ViewCriteriaItemValue> getValues()
    {
        // Returns the live list, so changes made through it change the item's values.
        return mValues;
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
