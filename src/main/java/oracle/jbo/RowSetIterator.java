package oracle.jbo;

/**
 * An iterator over the rows of a row set.
 */
public interface RowSetIterator
{
    /**
     * @return the next row, or null after the last
     */
    Row next();

    boolean hasNext();

    void closeRowSetIterator();
}
