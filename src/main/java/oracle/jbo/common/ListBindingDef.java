package oracle.jbo.common;

/**
 * The definition of a list of values for an attribute: the view accessor whose rows make the
 * list, the attributes the chosen row fills and those derived from them, and the criteria the
 * list prefers.
 */
public class ListBindingDef
{
    private final String mName;
    private final String mListVOName;
    private final String[] mAttrNames;
    private final String[] mDerivedAttrNames;
    private final String mPreferredCriteriaName;

    public ListBindingDef(String name, String listVOName, String[] attrNames, String[] derivedAttrNames,
                          String preferredCriteriaName)
    {
        mName = name;
        mListVOName = listVOName;
        mAttrNames = attrNames;
        mDerivedAttrNames = derivedAttrNames;
        mPreferredCriteriaName = preferredCriteriaName;
    }

    public String getName()
    {
        return mName;
    }

    public String getListVOName()
    {
        return mListVOName;
    }

    public String[] getAttrNames()
    {
        return mAttrNames;
    }

    public String[] getDerivedAttrNames()
    {
        return mDerivedAttrNames;
    }

    public String getPreferredCriteriaName()
    {
        return mPreferredCriteriaName;
    }
}
