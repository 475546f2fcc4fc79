package oracle.jbo.server;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import oracle.jbo.JboException;

/**
 * The rows of one execution of a view object's query, or of a fetcher. They are fetched on first
 * access, and fetched again after clearCache(); a view object whose definition asks for it
 * registers each query for database change notification. The view object is held weakly.
 */
public class QueryCollection
{
    private final WeakReference<ViewObjectImpl> mViewObject;
    private final String mName;
    private final Connection mConnection;
    private final Object[] mParams;
    private final Supplier<List<? extends ViewRowImpl>> mFetcher;
    private final RowFilter mRowFilter;
    private List<ViewRowImpl> mRows;
    private ADFDatabaseChangeListener mChangeListener;

    QueryCollection(ViewObjectImpl vo, Connection connection, Object[] params)
    {
        mViewObject = new WeakReference<ViewObjectImpl>(vo);
        mName = vo.getDef().getDefFullName();
        mConnection = connection;
        mParams = params;
        mFetcher = null;
        mRowFilter = new RowFilter(params);
    }

    /**
     * A collection whose rows the fetcher makes, on first access and again after clearCache().
     * @param filterParams the values that select the rows, such as the key of their master row
     */
    public QueryCollection(ViewObjectImpl vo, Supplier<List<? extends ViewRowImpl>> fetcher, Object[] filterParams)
    {
        mViewObject = new WeakReference<ViewObjectImpl>(vo);
        mName = vo.getDef().getDefFullName();
        mConnection = null;
        mParams = null;
        mFetcher = fetcher;
        mRowFilter = new RowFilter(filterParams);
    }

    /** The values that selected the rows of a collection. */
    public static class RowFilter
    {
        private final Object[] mParamValues;

        RowFilter(Object[] paramValues)
        {
            mParamValues = paramValues;
        }

        public Object[] getParamValues()
        {
            return mParamValues;
        }
    }

    public RowFilter getRowFilter()
    {
        return mRowFilter;
    }

    /**
     * @return the rows, fetched on first access
     */
    public Iterator<ViewRowImpl> iterator()
    {
        return new ArrayList<ViewRowImpl>(rows()).iterator();
    }

    /**
     * @return the name of the view object
     */
    public String getName()
    {
        return mName;
    }

    /**
     * @return the view object, or null once it is gone
     */
    public ViewObjectImpl getViewObjectImpl()
    {
        return mViewObject.get();
    }

    public int getCollectionSize()
    {
        return rows().size();
    }

    public ViewRowImpl get(int index)
    {
        return rows().get(index);
    }

    /**
     * Drops the fetched rows, so the next access runs the query again.
     */
    void clearCache()
    {
        mRows = null;
    }

    private synchronized List<ViewRowImpl> rows()
    {
        if (mRows == null)
        {
            mRows = (mFetcher != null) ? new ArrayList<ViewRowImpl>(mFetcher.get()) : fetch();
        }
        return mRows;
    }

    private List<ViewRowImpl> fetch()
    {
        ViewObjectImpl vo = getViewObjectImpl();
        ViewDefImpl def = vo.getDef();
        if (mChangeListener != null)
        {
            mChangeListener.unregister();
            mChangeListener = null;
        }
        try (PreparedStatement stmt = mConnection.prepareStatement(def.getQuery()))
        {
            for (int i = 0; i < mParams.length; i++)
            {
                stmt.setObject(i + 1, mParams[i]);
            }
            if (def.isDatabaseChangeNotification())
            {
                mChangeListener = new OracleDatabaseChangeListenerWrapper();
                mChangeListener.register(this, mConnection, stmt);
            }
            List<ViewRowImpl> rows = new ArrayList<ViewRowImpl>();
            try (ResultSet rs = stmt.executeQuery())
            {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next())
                {
                    ViewRowImpl row = vo.newRow();
                    for (int c = 1; c <= md.getColumnCount(); c++)
                    {
                        String attr = def.findAttributeNameForColumn(md.getColumnLabel(c));
                        if (attr != null)
                        {
                            row.setAttribute(attr, rs.getObject(c));
                        }
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
        catch (SQLException e)
        {
            throw new JboException(e);
        }
    }
}
