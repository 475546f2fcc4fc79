package oracle.jbo.server;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.VariableManager;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.ViewObject;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.common.VariableManagerImpl;
import oracle.jbo.common.ViewCriteriaImpl;

/**
 * A view object made from its definition. Its rows are those of its query collection when it has
 * one, else those made in it; its attributes are its definition's, then those added to it.
 */
public class ViewObjectImpl extends ComponentObjectImpl implements ViewObject, RowSet
{
    private ViewDefImpl mDef;
    private final List<ViewRowImpl> mRows = new ArrayList<ViewRowImpl>();
    private final List<ViewAttributeDefImpl> mDynamicAttributes = new ArrayList<ViewAttributeDefImpl>();
    private VariableManager mVariables;
    private ViewCriteriaManager mViewCriteriaManager;
    private QueryCollection mQueryCollection;
    private final List<ViewAccessorDef> mAddedViewAccessors = new ArrayList<ViewAccessorDef>();

    public ViewObjectImpl()
    {
    }

    void init(ViewDefImpl def)
    {
        mDef = def;
    }

    public ViewDefImpl getDef()
    {
        return mDef;
    }

    public String getDefFullName()
    {
        return mDef.getDefFullName();
    }

    /**
     * @return the application module the view object works in, or null
     */
    public ApplicationModule getApplicationModule()
    {
        return null;
    }

    private List<ViewAttributeDefImpl> attributes()
    {
        List<ViewAttributeDefImpl> all = new ArrayList<ViewAttributeDefImpl>(mDef.getAttributes());
        all.addAll(mDynamicAttributes);
        return all;
    }

    public ViewAttributeDefImpl lookupAttributeDef(String name)
    {
        for (ViewAttributeDefImpl attr : attributes())
        {
            if (attr.getName().equals(name))
            {
                return attr;
            }
        }
        return null;
    }

    public ViewAttributeDefImpl findAttributeDef(String name)
    {
        return lookupAttributeDef(name);
    }

    public ViewAttributeDefImpl getAttributeDef(int index)
    {
        return attributes().get(index);
    }

    public Row first()
    {
        List<ViewRowImpl> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public ListBindingDef lookupListBindingDef(String name)
    {
        return mDef.findListBindingDef(name);
    }

    /**
     * @return the view accessors of the definition, then those added to the view object
     */
    public List<ViewAccessorDef> getViewAccessorDefs()
    {
        List<ViewAccessorDef> all = new ArrayList<ViewAccessorDef>(mDef.getViewAccessors());
        all.addAll(mAddedViewAccessors);
        return all;
    }

    /**
     * @return the view accessor of that name, or null
     */
    public ViewAccessorDef lookupViewAccessorDef(String name)
    {
        for (ViewAccessorDef va : getViewAccessorDefs())
        {
            if (va.getName().equals(name))
            {
                return va;
            }
        }
        return null;
    }

    public void addViewAccessorDef(ViewAccessorDef va)
    {
        mAddedViewAccessors.add(va);
    }

    /**
     * @return the index of the named attribute, or -1
     */
    public int getAttributeIndexOf(String name)
    {
        return attributes().indexOf(lookupAttributeDef(name));
    }

    public void addDynamicAttributeWithType(String name, String javaTypeName, HashMap properties)
    {
        mDynamicAttributes.add(new ViewAttributeDefImpl(name, javaTypeName, properties));
    }

    /**
     * @return a new row of the view object, over new rows of its entities
     */
    public ViewRowImpl createRow()
    {
        ViewRowImpl row = newRow();
        mRows.add(row);
        return row;
    }

    /**
     * @return a new row of the view object that none of its collections holds yet
     */
    protected ViewRowImpl newRow()
    {
        ViewRowImpl row = createRowInstance();
        row.init(this);
        return row;
    }

    /**
     * @return an empty row of the definition's RowClass, ViewRowImpl when it names none
     */
    protected ViewRowImpl createRowInstance()
    {
        String rowClass = mDef.getRowClass();
        if (rowClass == null)
        {
            return new ViewRowImpl();
        }
        try
        {
            return (ViewRowImpl)JBOClass.forName(rowClass).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new JboException(e);
        }
    }

    /**
     * @return the names of the attributes that depend on the named one, or null for none
     */
    public List getForwardDependencyAttributes(String attrName)
    {
        return mDef.getForwardDependencies(attrName);
    }

    private List<ViewRowImpl> rows()
    {
        List<ViewRowImpl> rows = new ArrayList<ViewRowImpl>();
        if (mQueryCollection != null)
        {
            for (int i = 0; i < mQueryCollection.getCollectionSize(); i++)
            {
                rows.add(mQueryCollection.get(i));
            }
            return rows;
        }
        rows.addAll(mRows);
        return rows;
    }

    public RowSetIterator createRowSetIterator(String name)
    {
        return ViewRowSetImpl.over(rows().iterator());
    }

    public VariableManager ensureVariableManager()
    {
        if (mVariables == null)
        {
            mVariables = new VariableManagerImpl();
            for (VariableImpl var : mDef.getVariables())
            {
                mVariables.addVariable(var);
            }
        }
        return mVariables;
    }

    public ViewCriteriaManager getViewCriteriaManager()
    {
        if (mViewCriteriaManager == null)
        {
            mViewCriteriaManager = new ViewCriteriaManagerImpl();
        }
        return mViewCriteriaManager;
    }

    public ViewCriteria createViewCriteria()
    {
        return new ViewCriteriaImpl(this, null);
    }

    /**
     * Runs the definition's query over the connection, with the values bound to its parameters in
     * order, into a new query collection.
     */
    public QueryCollection executeQuery(Connection conn, Object... params)
    {
        mQueryCollection = new QueryCollection(this, conn, params);
        return mQueryCollection;
    }

    /**
     * @return the query collection of the last execution, or null
     */
    public QueryCollection getQueryCollection()
    {
        return mQueryCollection;
    }

    protected void setQueryCollection(QueryCollection qc)
    {
        mQueryCollection = qc;
    }

    /**
     * Drops the rows of the query collection, so they are fetched again.
     */
    public void clearCache()
    {
        if (mQueryCollection != null)
        {
            mQueryCollection.clearCache();
        }
    }

    /**
     * Drops the rows of the query collection whose data changed, so they are fetched again.
     */
    public void onDatabaseChangeNotification(QueryCollection qc, EventObject event)
    {
        qc.clearCache();
    }
}
