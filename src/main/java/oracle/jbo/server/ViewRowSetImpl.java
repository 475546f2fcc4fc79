/*
 * Presents a query collection as a row set. Its iterators walk the collection's own iterator.
 * Variable lookups go to the view object behind the collection, which creates its variable manager
 * on first use and fills it with the definition's variables.
 */
package oracle.jbo.server;

import java.util.Iterator;

import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.VariableValueManager;

/**
 * The rows of a query collection, as a row set.
 */
public class ViewRowSetImpl implements RowSet
{
    private final QueryCollection mQueryCollection;

    public ViewRowSetImpl(QueryCollection qc)
    {
        mQueryCollection = qc;
    }

    public QueryCollection getQueryCollection()
    {
        return mQueryCollection;
    }

    public RowSetIterator createRowSetIterator(String name)
    {
        return over(mQueryCollection.iterator());
    }

    /**
     * @return a row set iterator over the rows
     */
    static RowSetIterator over(final Iterator<ViewRowImpl> rows)
    {
        // Wraps a plain iterator, so the view object can hand out the same kind of iterator over
        // its own row list.
        return new RowSetIterator()
        {
            // Returns null instead of throwing once the rows run out, so a caller can loop until
            // next gives null.
            public Row next()
            {
                return rows.hasNext() ? rows.next() : null;
            }

            public boolean hasNext()
            {
                return rows.hasNext();
            }

            // Holds nothing of its own to release, so closing does nothing.
            public void closeRowSetIterator()
            {
            }
        };
    }

    public VariableValueManager ensureVariableManager()
    {
        return mQueryCollection.getViewObjectImpl().ensureVariableManager();
    }
}
