package oracle.jbo.server;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.VariableValueManager;
import oracle.jbo.ViewObject;
import oracle.jbo.common.VariableManagerImpl;

/**
 * A view object made from its definition, holding the rows made in it.
 */
public class ViewObjectImpl extends ComponentObjectImpl implements ViewObject, RowSet
{
    private ViewDefImpl mDef;
    private final List<ViewRowImpl> mRows = new ArrayList<ViewRowImpl>();
    private VariableValueManager mVariables;
    private QueryCollection mQueryCollection;

    public ViewObjectImpl()
    {
    }

    void init(ViewDefImpl def)
    {
        mDef = def;
    }

    public ViewDefImpl getViewDef()
    {
        return mDef;
    }

    public ViewDefImpl getDef()
    {
        return mDef;
    }

    /**
     * @return a new row of the view object, over new rows of its entities
     */
    public ViewRowImpl createRow()
    {
        ViewRowImpl row = createRowInstance();
        row.init(this);
        mRows.add(row);
        return row;
    }

    /**
     * @return an empty row of the class this view object makes
     */
    protected ViewRowImpl createRowInstance()
    {
        return new ViewRowImpl();
    }

    /**
     * @return the names of the attributes that depend on the named one, or null for none
     */
    public List getForwardDependencyAttributes(String attrName)
    {
        return mDef.getForwardDependencies(attrName);
    }

    public RowSetIterator createRowSetIterator(String name)
    {
        final Iterator<ViewRowImpl> rows = new ArrayList<ViewRowImpl>(mRows).iterator();
        return new RowSetIterator()
        {
            public Row next()
            {
                return rows.hasNext() ? rows.next() : null;
            }

            public void closeRowSetIterator()
            {
            }
        };
    }

    public VariableValueManager ensureVariableManager()
    {
        if (mVariables == null)
        {
            mVariables = new VariableManagerImpl();
        }
        return mVariables;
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

    /**
     * Drops the rows of the query collection whose data changed, so they are fetched again.
     */
    public void onDatabaseChangeNotification(QueryCollection qc, EventObject event)
    {
        qc.clearCache();
    }
}
