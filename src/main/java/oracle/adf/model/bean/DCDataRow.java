package oracle.adf.model.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import oracle.jbo.AttributeHints;
import oracle.jbo.ExprEval;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;
import oracle.jbo.common.JboBeanUtils;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.expr.JIException;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ListBinding;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * A row over a data provider. An accessor attribute reads the provider's property of its name, or,
 * with a DetailView, is a row set of that view object over the collections its Source attributes
 * hold; its result is kept until clearViewAccessorResultsRecursively(). Any other attribute reads
 * and writes the provider's property (ViewAttributeDefImpl.getProviderProperty), or the row's own
 * value when the provider has none. Setting an attribute resets the attributes that depend on it
 * (resetForwardAttributes). View accessor rows are kept until refreshViewAccessor.
 */
public class DCDataRow extends ViewRowImpl
{
    private static final AtomicLong sKeys = new AtomicLong();

    protected Object mDataProvider;
    private final Long mRowKey = sKeys.incrementAndGet();
    private final Map<String, Object> mAccessorResults = new HashMap<String, Object>();
    private final Map<String, ViewObjectImpl> mViewAccessorResults = new HashMap<String, ViewObjectImpl>();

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
     * @return the key value that the row's detail collections are filtered by
     */
    Object getRowKey()
    {
        return mRowKey;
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
                mAccessorResults.put(attr.getName(), (attr.getDetailView() != null) ? detailRows(attr)
                                                                                    : getDataProvider(attr.getName()));
            }
            return mAccessorResults.get(attr.getName());
        }
        try
        {
            return JboBeanUtils.getPropertyInMapOrBean(mDataProvider, attr.getProviderProperty());
        }
        catch (JIException e)
        {
            return super.getAttributeInternal(index);
        }
    }

    private ViewRowSetImpl detailRows(ViewAttributeDefImpl accessor)
    {
        List<Object> providers = new ArrayList<Object>();
        for (String source : accessor.getSource().trim().split("\\s+"))
        {
            Object collection = getAttribute(source);
            if (collection instanceof Collection)
            {
                providers.addAll((Collection)collection);
            }
        }
        return ((DCDataVO)getViewObject()).getDetailViewObject(accessor.getName(), accessor.getDetailView())
            .createDetailRowSet(this, providers);
    }

    protected void setAttributeInternal(int index, Object value)
    {
        try
        {
            JboBeanUtils.setPropertyInMapOrBean(mDataProvider, attributeDef(index).getProviderProperty(), value);
        }
        catch (JIException e)
        {
            super.setAttributeInternal(index, value);
        }
        ViewAttributeDefImpl[] dependents = forwardAttributes(attributeDef(index).getName());
        if (dependents.length > 0)
        {
            resetForwardAttributes(dependents, null);
        }
    }

    /**
     * @return the attributes that depend on the named one of this row
     */
    protected ViewAttributeDefImpl[] forwardAttributes(String name)
    {
        return forwardAttributes((ViewObjectImpl)getViewObject(), name);
    }

    /**
     * @return the attributes that the view object lists as depending on the named one
     */
    static ViewAttributeDefImpl[] forwardAttributes(ViewObjectImpl vo, String name)
    {
        List<ViewAttributeDefImpl> attrs = new ArrayList<ViewAttributeDefImpl>();
        List dependents = vo.getForwardDependencyAttributes(name);
        if (dependents != null)
        {
            for (Object dependent : dependents)
            {
                attrs.add(vo.lookupAttributeDef((String)dependent));
            }
        }
        return attrs.toArray(new ViewAttributeDefImpl[0]);
    }

    /**
     * @return the hints made for the attribute that getRowHintsAttributeDef answers for the named one
     */
    public AttributeHints getAttributeHints(String name)
    {
        return createViewRowAttrHints(getRowHintsAttributeDef(getAttributeIndexOf(name)));
    }

    /**
     * Drops the kept results of the row's accessors, and of the rows of its detail accessors.
     */
    public void clearViewAccessorResultsRecursively()
    {
        for (Object result : mAccessorResults.values())
        {
            if (result instanceof ViewRowSetImpl)
            {
                Iterator<ViewRowImpl> rows = ((ViewRowSetImpl)result).getQueryCollection().iterator();
                while (rows.hasNext())
                {
                    ViewRowImpl row = rows.next();
                    if (row instanceof DCDataRow)
                    {
                        ((DCDataRow)row).clearViewAccessorResultsRecursively();
                    }
                }
            }
        }
        mAccessorResults.clear();
    }

    /**
     * Drops the kept rows of the view accessor, so they are made again when next asked for.
     */
    public void refreshViewAccessor(ViewAccessorDef vaDef)
    {
        mViewAccessorResults.remove(vaDef.getName());
    }

    /**
     * @return the query collection of the view object that holds this row, or null
     */
    public QueryCollection getQueryCollection(ViewObject vo)
    {
        java.util.Enumeration en = ((DCDataVO)vo).getAllCachedQueryCollections();
        while (en.hasMoreElements())
        {
            QueryCollection qc = (QueryCollection)en.nextElement();
            for (Iterator<ViewRowImpl> rows = qc.iterator(); rows.hasNext(); )
            {
                if (rows.next() == this)
                {
                    return qc;
                }
            }
        }
        return null;
    }

    /**
     * @return the list binding of the attribute: the one findListBindingName picks for lbName, or
     *         null when there is no such list binding
     */
    public ListBinding getListBinding(String attrName, String lbName)
    {
        return lookupListBinding(findListBindingName(attrName, lbName));
    }

    /**
     * @return the list binding of that name over this row's view object, or null
     */
    protected ListBinding lookupListBinding(String lbName)
    {
        ListBindingDef lbDef = ((ViewObjectImpl)getViewObject()).lookupListBindingDef(lbName);
        RowSetIterator rsi = (lbDef != null) ? getListBindingRSI(lbDef) : null;
        return (rsi != null) ? createListBinding(lbDef, rsi) : null;
    }

    /**
     * @return the name of the list binding for the attribute: lbName itself here
     */
    protected String findListBindingName(String attrName, String lbName)
    {
        return lbName;
    }

    /**
     * @return an iterator over the rows of the list's view accessor on this row's view object,
     *         or null when there is no list binding or no such view accessor
     */
    protected RowSetIterator getListBindingRSI(ListBindingDef lbDef)
    {
        ViewAccessorDef va = (lbDef != null) ? ((ViewObjectImpl)getViewObject()).lookupViewAccessorDef(lbDef.getListVOName()) : null;
        if (va == null)
        {
            return null;
        }
        ViewObjectImpl rows = mViewAccessorResults.get(va.getName());
        if (rows == null)
        {
            rows = va.createViewObject();
            mViewAccessorResults.put(va.getName(), rows);
        }
        return rows.createRowSetIterator(null);
    }

    protected ListBinding createListBinding(ListBindingDef lbDef, RowSetIterator rsi)
    {
        return new ListBinding(lbDef, rsi);
    }

    /**
     * @return the value of the LOV finder's Groovy expression against the criteria row
     */
    protected Object evaluateLovFinderExpressionInternal(AttributeDefImpl lovFinderAttr, ViewCriteriaRow vcr)
    {
        return new ExprEval(lovFinderAttr.getTransientExpression(), ExprEval.EXPR_STYLE_GROOVY)
            .evaluate((ExprValueSupplier)vcr);
    }

    /**
     * Clears the given attributes that depend on a changed one, but those named in skipAttrs.
     */
    protected void resetForwardAttributes(ViewAttributeDefImpl[] attrDefs, List<String> skipAttrs)
    {
        for (ViewAttributeDefImpl attr : attrDefs)
        {
            if (skipAttrs == null || !skipAttrs.contains(attr.getName()))
            {
                setAttribute(attr.getName(), null);
            }
        }
    }

    /**
     * @return the attribute whose hints the row shows for the attribute at that index: itself
     */
    protected ViewAttributeDefImpl getRowHintsAttributeDef(int attrIndex)
    {
        return attributeDef(attrIndex);
    }
}
