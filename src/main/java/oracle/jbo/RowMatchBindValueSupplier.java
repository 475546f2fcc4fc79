package oracle.jbo;

/**
 * A structure whose rows have bind values, read as :name in expressions.
 */
public interface RowMatchBindValueSupplier
{
    Object getRowMatchBindValue(Row row, String name);
}
