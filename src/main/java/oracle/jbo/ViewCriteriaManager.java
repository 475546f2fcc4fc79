package oracle.jbo;

/**
 * The view criteria of a view object, by name.
 */
public interface ViewCriteriaManager
{
    /**
     * @return the criteria of that name, or null
     */
    ViewCriteria getViewCriteria(String name);

    void putViewCriteria(String name, ViewCriteria vc);
}
