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
}
