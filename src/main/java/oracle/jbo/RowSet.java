package oracle.jbo;

/**
 * A set of rows, with the variables that belong to it.
 */
public interface RowSet
{
    /**
     * @param name the iterator's name, or null
     * @return a new iterator over the rows, before the first
     */
    RowSetIterator createRowSetIterator(String name);

    /**
     * @return the variables of the row set, made on first use
     */
    VariableValueManager ensureVariableManager();
}
