package oracle.binding;

/**
 * The context of an operation on a row.
 */
public interface RowContext
{
    Object getRowDataProvider();
}
