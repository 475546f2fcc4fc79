/*
 * Keeps a view object's view criteria in a hash map keyed by name; putting under a name already
 * present replaces the earlier criteria.
 */
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaManager;

/**
 * The view criteria of a view object, by name.
 */
class ViewCriteriaManagerImpl implements ViewCriteriaManager
{
    private final Map<String, ViewCriteria> mCriteria = new HashMap<String, ViewCriteria>();

    /**
     * Returns null for a name that was never put.
     */
    public ViewCriteria getViewCriteria(String name)
    {
        return mCriteria.get(name);
    }

    public void putViewCriteria(String name, ViewCriteria vc)
    {
        mCriteria.put(name, vc);
    }
}
