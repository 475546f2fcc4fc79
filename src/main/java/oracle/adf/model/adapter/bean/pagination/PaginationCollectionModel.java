package oracle.adf.model.adapter.bean.pagination;

import java.util.Collection;

/**
 * A collection served one page at a time, with each added page kept under a page index and read
 * back by that index.
 */
public interface PaginationCollectionModel<E> extends Pagination {

  public long getEstimatedRowCount();

  /**
   * Appends one page collection onto the set managed by the PaginationCollectionModel.
   * @param data
   */
  public void addCollection(Collection<E> data);
  
  /**
   * Get current page collection.
   */
  public Collection<E> getCollection();

  /**
   * Get page collection, based on page index.
   * @param pageIndex
   * @return the page collection, or null if the page has not been added
   */
  public Collection<E> getCollection(int pageIndex);

}
