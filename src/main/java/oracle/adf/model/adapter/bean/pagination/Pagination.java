package oracle.adf.model.adapter.bean.pagination;

/**
 * The paging source API of a paged collection: the page and fetch sizes and the position.
 */
public interface Pagination
{
    void setPageSize(int pageSize);

    void setFetchSize(int fetchSize);

    int getFetchSize();

    void setFetchStart(int fetchStart);

    int getFetchStart();

    int getPageIndex();

    int getPageCount();
}
