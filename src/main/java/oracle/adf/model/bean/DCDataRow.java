package oracle.adf.model.bean;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.common.JboBeanUtils;
import oracle.jbo.expr.JIException;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * A row over a data provider. An accessor attribute reads the provider's property of its name,
 * and keeps the result until clearViewAccessorResultsRecursively(); any other attribute reads and
 * writes the provider's property of its name, or the row's own value when the provider has none.
 */
public class DCDataRow extends ViewRowImpl
{
    protected Object mDataProvider;
    private final Map<String, Object> mAccessorResults = new HashMap<String, Object>();

    public DCDataRow()
    {
    }

    public Object getDataProvider()
    {
        return mDataProvider;
    }

    void setDataProvider(Object dataProvider)
    {
        mDataProvider = dataProvider;
    }

    /**
     * @return the value of the named accessor: the data provider's property of that name
     */
    Object getDataProvider(String accessorName)
    {
        return JboBeanUtils.getPropertyInMapOrBean(mDataProvider, accessorName);
    }

    private ViewAttributeDefImpl attributeDef(int index)
    {
        return ((ViewObjectImpl)getViewObject()).getAttributeDef(index);
    }

    protected Object getAttributeInternal(int index)
    {
        ViewAttributeDefImpl attr = attributeDef(index);
        if (attr.isAccessor())
        {
            if (!mAccessorResults.containsKey(attr.getName()))
            {
                mAccessorResults.put(attr.getName(), getDataProvider(attr.getName()));
            }
            return mAccessorResults.get(attr.getName());
        }
        try
        {
            return JboBeanUtils.getPropertyInMapOrBean(mDataProvider, attr.getName());
        }
        catch (JIException e)
        {
            return super.getAttributeInternal(index);
        }
    }

    protected void setAttributeInternal(int index, Object value)
    {
        try
        {
            JboBeanUtils.setPropertyInMapOrBean(mDataProvider, attributeDef(index).getName(), value);
        }
        catch (JIException e)
        {
            super.setAttributeInternal(index, value);
        }
    }

    /**
     * Drops the kept results of the row's accessors.
     */
    public void clearViewAccessorResultsRecursively()
    {
        mAccessorResults.clear();
    }
}
