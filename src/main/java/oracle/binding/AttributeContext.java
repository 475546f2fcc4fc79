package oracle.binding;

/**
 * The context of an operation on an attribute of a row.
 */
public interface AttributeContext
{
}
