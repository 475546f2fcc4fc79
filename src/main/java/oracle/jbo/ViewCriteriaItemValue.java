package oracle.jbo;

/**
 * A value that a view criteria item compares with.
 */
public interface ViewCriteriaItemValue
{
    ViewCriteriaItem getViewCriteriaItem();

    Object getValue();

    void setValue(Object value);
}
