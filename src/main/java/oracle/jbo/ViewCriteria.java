package oracle.jbo;

import java.util.List;

/**
 * A search over a view object: rows of criteria items, joined by or. A criteria may be nested in
 * a parent criteria.
 */
public interface ViewCriteria
{
    String getName();

    ViewObject getViewObject();

    /**
     * @param fromParent true to answer the parent criteria's view object when there is a parent
     */
    ViewObject getViewObject(boolean fromParent);

    /**
     * @return the criteria this one is nested in, or null
     */
    ViewCriteria getParentViewCriteria();

    /**
     * @return true for a criteria nested in a parent to hold items of the parent's view object
     */
    boolean isItemHolder();

    List<ViewCriteriaRow> getRows();

    ViewCriteriaRow get(int index);

    /**
     * @return the outermost criteria this one is nested in, or this one
     */
    ViewCriteria getRootViewCriteria();

    /**
     * @return the property for the locale's language, else for all locales, or null
     */
    Object getProperty(String name, LocaleContext locale);

    /**
     * @return the property for all locales, or null
     */
    Object getProperty(String name);
}
