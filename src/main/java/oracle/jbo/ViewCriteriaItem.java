package oracle.jbo;

/**
 * A condition of a view criteria row on one attribute.
 */
public interface ViewCriteriaItem
{
    String getName();

    ViewCriteriaRow getViewCriteriaRow();

    ViewCriteria getViewCriteria();

    /**
     * @return the structure of the criteria's rows: the view object searched
     */
    StructureDef getStructureDef();

    /**
     * @return the searched attribute's definition, or null
     */
    AttributeDef getAttributeDef();

    /**
     * @return the item's values; an item has at least one
     */
    java.util.List<ViewCriteriaItemValue> getValues();

    /**
     * @return the property's value, or null
     */
    Object getProperty(String name);

    void setProperty(String name, Object value);

    /**
     * @param required 0 for optional; other values make the item required
     */
    void setRequired(int required);

    int getRequired();

    void setOperator(String operator);

    String getOperator();

    void setRemovable(boolean removable);

    boolean isRemovable();
}
