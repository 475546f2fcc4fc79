package oracle.binding;

/**
 * A data control: the object through which bindings reach a business service.
 */
public interface DataControl
{
}
