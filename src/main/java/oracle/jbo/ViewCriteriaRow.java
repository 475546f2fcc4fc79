package oracle.jbo;

/**
 * A row of a view criteria: criteria items, joined by and, over the attributes of its view
 * criteria's view object.
 */
public interface ViewCriteriaRow extends ExprValueSupplier
{
    ViewCriteria getViewCriteria();

    /**
     * @return the item for the attribute, or null
     */
    ViewCriteriaItem getCriteriaItem(String attrName);

    /**
     * Sets the first value of the attribute's item, made when there is none yet.
     */
    void setAttribute(String attrName, Object value);

    StructureDef getStructureDef();

    void setName(String name);

    /**
     * @return the items, in the order they were made
     */
    ViewCriteriaItem[] getCriteriaItemArray();

    /**
     * @return the item for the attribute, made when there is none yet
     */
    ViewCriteriaItem ensureCriteriaItem(String attrName);
}
