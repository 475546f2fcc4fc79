package oracle.adf.model.bean;

import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.server.QueryCollection;

/**
 * Criteria view object that returns its data control and clears the view
 * accessor results of its rows when its cache is cleared.
 */
public class DCCriteriaVOImpl extends DCCriteriaBaseVOImpl {

    public DCCriteriaVOImpl() {
        super();
    }

    protected DCDataControl getDataControl() {
        return mDC;
    }
    
    void setDataControl(DCDataControl dc) {
        mDC = dc;
    }
    
    /**
     * Before the superclass clears the cache, clears the view accessor results of every row
     * fetched into the current query collection. If there is no query collection, only the
     * superclass clear runs. Each fetched row must be a DCCriteriaRowImpl.
     */
    public void clearCache() {
        // clear the view accessor results for all the fetched criteria rows.
        QueryCollection qc = getQueryCollection();
        if(qc != null) {
            int fetchedRowCount = qc.getCollectionSize();
            DCCriteriaRowImpl row = null;

            for (int i = 0; i < fetchedRowCount; i++) {
                row = (DCCriteriaRowImpl)qc.get(i);
                row.clearViewAccessorResultsRecursively();
            }
        }
        super.clearCache();
    }
}
