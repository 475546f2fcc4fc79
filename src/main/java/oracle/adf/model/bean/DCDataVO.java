package oracle.adf.model.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.Key;
import oracle.jbo.server.MetaObjectManager;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * A view object whose rows are DCDataRows over data providers. As the detail view object of an
 * accessor it keeps one query collection for each master row, filtered by the master's key, and
 * finds the master row again by that key (myIterator).
 */
public class DCDataVO extends ViewObjectImpl
{
    /** Finds the master rows of this view object's detail collections. */
    public class DCVCAccessorCollectionAdapter
    {
        private final Map<Key, DCDataRow> mMasters = new HashMap<Key, DCDataRow>();

        /**
         * @return the master row of that key, or null
         */
        public DCDataRow getMasterRow(Key key)
        {
            return mMasters.get(key);
        }
    }

    DCVCAccessorCollectionAdapter myIterator = new DCVCAccessorCollectionAdapter();
    private final List<QueryCollection> mQueryCollections = new ArrayList<QueryCollection>();
    private final Map<String, DCDataVO> mDetailViewObjects = new HashMap<String, DCDataVO>();

    public DCDataVO()
    {
    }

    private QueryCollection collection(final Collection<?> providers, Object[] filterParams)
    {
        return new QueryCollection(this, () -> {
            List<DCDataRow> rows = new ArrayList<DCDataRow>();
            for (Object provider : providers)
            {
                DCDataRow row = (DCDataRow)newRow();
                row.setDataProvider(provider);
                rows.add(row);
            }
            return rows;
        }, filterParams);
    }

    /**
     * Makes the rows, one over each provider; clearCache() makes them again.
     */
    public void setDataProviders(Collection<?> providers)
    {
        QueryCollection qc = collection(providers, new Object[0]);
        mQueryCollections.add(qc);
        setQueryCollection(qc);
    }

    /**
     * @return the rows of a master row's detail accessor, one over each provider
     */
    ViewRowSetImpl createDetailRowSet(DCDataRow master, Collection<?> providers)
    {
        Object key = master.getRowKey();
        myIterator.mMasters.put(new Key(new Object[] { key }), master);
        QueryCollection qc = collection(providers, new Object[] { key });
        mQueryCollections.add(qc);
        return new ViewRowSetImpl(qc);
    }

    /**
     * @return the view object of the rows of the named detail accessor, made once from the
     *         definition
     */
    DCDataVO getDetailViewObject(String accessorName, String detailViewDef)
    {
        DCDataVO detail = mDetailViewObjects.get(accessorName);
        if (detail == null)
        {
            detail = (DCDataVO)((ViewDefImpl)MetaObjectManager.getSingleton()
                .findDefinitionObject(detailViewDef, 0, ViewDefImpl.class, true)).createViewObject();
            mDetailViewObjects.put(accessorName, detail);
        }
        return detail;
    }

    /**
     * @return the view accessors of this view object
     */
    public ArrayList getViewAccessorDefsInternal()
    {
        return new ArrayList<ViewAccessorDef>(getViewAccessorDefs());
    }

    /**
     * @return every query collection this view object has made
     */
    public Enumeration getAllCachedQueryCollections()
    {
        return Collections.enumeration(new ArrayList<QueryCollection>(mQueryCollections));
    }
}
