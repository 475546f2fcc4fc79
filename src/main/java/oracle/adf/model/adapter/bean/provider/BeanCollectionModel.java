/*
 * Presents a paged data source as one flat collection. Each page handed to addCollection is
 * appended to the list _data and recorded in a map keyed by the current page index. size reports
 * the total set by setRowCount when it is positive, so iteration can run past the rows loaded so
 * far. When the iterator reaches the end of the loaded rows, it advances the page index. Once the
 * map holds the configured number of pages per block, it drops the loaded rows and restarts from
 * index 0 of the new block.
 */
package oracle.adf.model.adapter.bean.provider;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.model.adapter.bean.pagination.PaginationCollectionModel;
import oracle.adf.share.logging.ADFLogger;

public abstract class BeanCollectionModel<E> extends AbstractCollection<E>
  implements PaginationCollectionModel<E>
{

    /**
     * Page Information
     */
    class PageInfo<E>
    {
        /**
         * Absolute row number of the page's first row, taken from _fetchStart when the page was
         * added.
         */
        int startPosition;
        int lastPosition;
        Collection<E> results;

        PageInfo(int start, Collection<E> data )
        {
            startPosition = start;
            // One past the page's last row: a page of 25 rows starting at 50 gives 75.
            lastPosition   = start + data.size();
            results       = data;
        }
    }


    class PagingIterator implements Iterator<E>
    {
        private int _start;
        /**
         * Placeholder returned when no row can be produced; the unchecked cast is not checked
         * until a caller uses the element as E.
         */
        private E empty = (E)new HashMap();

        PagingIterator( int start )
        {
            // Writes the outer model's _currentRow, so getFetchStart reports how far iteration has
            // gone unless a fetch start was set.
            _currentRow = start;
            _start  = start;
        }

        public boolean hasNext()
        {
            // size() is the declared total when one is set, so this can stay true past the end of
            // _data until the rows run out.
            return ( size() - _start > 0 ) ;
        }

        public E next()
        {
            if ( hasNext() )
            {
                fetchIfNeeded(_start);
                _currentRow++;
                // If moving to the next page added no rows to _data, the placeholder is returned
                // instead of failing on the index.
                E elementData = (_start < _data.size()) ? _data.get(_start) : empty;
                _start++;

                return elementData;
            }
            return empty;
        }

        public void remove()
        {
        }


        private void fetchIfNeeded( final int fetchStart )
        {
            // Nothing happens while the requested index is still inside the loaded rows.
            if ( fetchStart >= _data.size() )
            {
                if ( hasNextPage() )
                {
                    nextPage();
                    // A full block has just been discarded, so indexes into _data start over even
                    // though the iteration keeps going.
                    if (isRefreshPageBlock())
                    {
                        resetPageBlock();
                        // restart from the first row of the new block
                        _start = 0;
                    }
                    getCollection();
                }
            }
        }
    }

    // The total number of rows
    private long _rowCount;
    /**
     * Running row position, shared by the iterator and getFetchStart.
     */
    private int _currentRow;

    // page
    private int _pageIndex;
    private int _pageSize;

    private int _pageCount;
    private int _fetchSize;
    private int _fetchStart;

    protected ADFLogger _logger =
      ADFLogger.createADFLogger(BeanCollectionModel.class);

    /** 
     * The backing Data collection
     */
    private List<E> _data;
  
    /** The number of sets of pages for each refresh */
    private int _pagesPerBlock;

    /** 
     * The backing results per page range.
     */
    private Map<Integer, PageInfo> _pageBlockMap;
    
    public static final int DEFAULT_FETCH_SIZE = 25;

    public BeanCollectionModel() {
        _pageIndex = 0;
        // -1 can never equal the map size, so blocks are never reset until setPageBlock is called.
        _pagesPerBlock = -1;
        _pageBlockMap   = new HashMap<Integer, PageInfo>();
        _data           = new ArrayList<E>();
    }

    /**
     *  Method to refresh the model.  
     */
    public void refresh()
    {
        // reset the count
        _rowCount = 0;
        _fetchSize = 0;
        _pageIndex = 0;
        _pageCount  = 0;
        _pageBlockMap.clear();
        _data.clear();
    }

    public void setPageBlock( int pages ) { _pagesPerBlock = pages; }

    private boolean isRefreshPageBlock()
    {
       // True when the number of stored pages reaches the per-block limit, for example 4 pages
       // with setPageBlock(4).
       if ( _pagesPerBlock == _pageBlockMap.size() ) 
       {
          return true;
       }

       return false;
    }
    
    private void resetPageBlock() 
    {
        if (isRefreshPageBlock())
        {
            // Counts only the rows still to come, so size() and the iterator's end test stay
            // consistent: a total of 100 with 50 loaded leaves 50.
            _rowCount -= _data.size();            
            
            // reset the count
            _fetchSize = 0;
            _pageIndex = 0;
            _pageCount = 0;
            _pageBlockMap.clear();
            _data.clear();
        }        
    }

    @Override
    public boolean addAll(Collection<? extends E> c)
    {
        // Unlike add, this leaves _rowCount unchanged; addCollection relies on it so the declared
        // total is not counted twice.
        boolean modified = false;
        Iterator<? extends E> e = c.iterator();
        while (e.hasNext()) {
            if (_data.add(e.next()))
                modified = true;
        }
        return modified;
    }
    
    public boolean add( E e ) {
        boolean modified = false;
        if (_data.add(e)) {
            _rowCount++;
            modified = true;
        }
        return modified;    
    }

    public void add( int index, E e ) 
    {         
        _data.add(index, e);  
    }

    public boolean remove( Object o ) 
    {
        boolean modified = false;
        if (_data.remove(o)) {
            _rowCount--;
            modified = true;
        }
        return modified;
    }
    
    public Object remove( int index )
    {
        return _data.remove(index);
    }

    public int size() 
    {
        // Falls back to the number of loaded rows when no positive total has been set.
        return _rowCount > 0 ? Long.valueOf(_rowCount).intValue() : _data.size();
    }

    public void clear() 
    {
       _data.clear();   
    }

    
    public Iterator<E> iterator()
    {
        PagingIterator pi = new PagingIterator(0);

        return pi;
    }

    /* (non-Javadoc)
     * @see oracle.adf.model.adapter.bean.pagination.PaginationCollectionModel#getEstimatedRowCount()
     */
	public long getEstimatedRowCount() {

        return getRowCount();
    }

    /* (non-Javadoc)
     * @see oracle.adf.model.adapter.bean.pagination.PaginationCollectionModel#addCollection(java.util.Collection)
     */
    public void addCollection(Collection<E> data) {

        if ( data != null )
        {
            // Rows go into the flat list before the page is recorded, so the iterator can reach
            // them by absolute index.
            addAll(data);
            // add paging info
            _pageBlockMap.put(getPageIndex(), new PageInfo( _fetchStart, data ) );
            
            // set the fetch size
            setFetchSize(data.size() > getFetchSize() ? data.size() : getFetchSize());
        }    
    }
    
    /* (non-Javadoc)
     * @see oracle.adf.model.adapter.bean.pagination.PaginationCollectionModel#getCollection()
     */
	public Collection<E> getCollection() {

        return getCollection(_pageIndex);
    }
    
    /* (non-Javadoc)
     * @see oracle.adf.model.adapter.bean.pagination.PaginationCollectionModel#getCollection(int)
     */
	public Collection<E> getCollection(int pageIndex) {

        // Returns null for a page index that has never been added, or that was dropped by refresh
        // or a block reset.
        return (_pageBlockMap.get(pageIndex) != null ? _pageBlockMap.get(pageIndex).results : null );
    }

    /***************************************************************************
     * Paging Source API
     **************************************************************************/

    /**
     * Set page size in rows
     * @param pageSize page size in rows
     */
    public void setPageSize(int pageSize)
    {
        // Zero or negative sizes fall back to DEFAULT_FETCH_SIZE, so the divisions in getPageCount
        // and lastPage use a positive divisor once this has been called.
        _pageSize = pageSize > 0 ? pageSize : DEFAULT_FETCH_SIZE;
    }
    
    /**
     * Set fetch size in rows
     * @param fetchSize
     */
    public void setFetchSize( int fetchSize )  { _fetchSize = fetchSize; }

    /**
     * Get fetch size in rows
     */
    public int getFetchSize() {    return _fetchSize; }

    /**
     * Set the initial row to start at during fetch
     */
    public void setFetchStart( int fetchStart ) { _fetchStart = fetchStart; }

    /**
     * Get the initial row to start at during fetch
     */
    public int getFetchStart() 
    { 
        // Reading this value also syncs _currentRow to an explicitly set fetch start.
        if ( _fetchStart > 0 )
            _currentRow = _fetchStart; 
    
        return _currentRow;
    }

    /** 
     *  Get current page index
     */
    public int getPageIndex() { return _pageIndex; }


    public int getPageCount()
    {
       if ( _rowCount > 0 ) 
       {
          // Ceiling division: 60 rows at 25 per page gives 2, and the remainder of 10 makes it 3.
          _pageCount  = (int)(_rowCount / _pageSize);

          // With no positive row count, the last computed or reset page count is returned
          // unchanged.
          if ( _rowCount % _pageSize > 0 ) _pageCount++;
       }

       return _pageCount;
    }

    // End Paging Source API

    /**
     *  Set total row count within source
     */
    public void setRowCount(long rowCount) {  _rowCount = rowCount;  }

    /**
     *  Get total row count within source
     */
    public long getRowCount() { return _rowCount; }


    /** 
     *  Navigate to first page
     */
    public void firstPage()
    {
        _logger.info(getClass().getName()+".page( "+"1/" + getPageCount()+")" );
        _pageIndex = 0;
    }

    /** 
     *  Navigate to last page
     */
    public void lastPage()
    {
        // Zero-based index of the page holding the last row: 60 rows at 25 per page gives 59 / 25
        // = 2, logged as page 3/3.
        _pageIndex = (int)((_rowCount - 1) / _pageSize);
        _logger.info(getClass().getName()+".page("+((_pageIndex+1))+"/" + getPageCount()+")" );
    }

    /**
     *  Navigate to next logical page
     */
    public void nextPage()
    {
        int pageCount = getPageCount();

        // Wraps to the first page after the last one, and also whenever no rows have been loaded
        // yet.
        if ( _pageIndex + 1 == pageCount || _data.size() == 0 )
            _pageIndex = 0;
        else
            _pageIndex++;

        _logger.info(getClass().getName()+".page("+(_pageIndex+1)+"/" + pageCount+")" );
    }

    /**
     *  Navigate to previous logical page
     */
    public void previousPage()
    {
        // Stays on the first page instead of going negative.
        if ( _pageIndex == 0 )
            _pageIndex = 0;
        else
            _pageIndex--;

        _logger.info(getClass().getName()+".page("+(_pageIndex+1)+"/" + getPageCount()+")" );
    }

    /**
     *  Is next page available
     */
    public boolean hasNextPage() { return _pageIndex + 1 < getPageCount(); }

    /**
     *  Is previous page available
     */
    public boolean hasPreviousPage()
    {
        boolean hasPrev = false;

        // Depends only on the index, so it is true even when earlier pages were dropped from the
        // map.
        if ( _pageIndex > 0 )
            hasPrev = true;

        return hasPrev;
    }

 }
