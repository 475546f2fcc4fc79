package oracle.jbo;

/**
 * A condition of a view criteria row on one attribute.
 */
public interface ViewCriteriaItem
{
    String getName();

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
