package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.LocaleContext;
import oracle.jbo.mom.xml.DefElement;

/**
 * The definition of a view attribute: it stands on an attribute of an entity usage of its view
 * object, or, with none, holds its own value. It has the hints of its entity attribute, and the
 * hints it sets itself override them.
 */
public class ViewAttributeDefImpl extends AttributeDefImpl
{
    private final String mEntityUsage;
    private final AttributeDefImpl mEntityAttr;
    private final List<String> mDependsOn = new ArrayList<String>();
    private final boolean mAccessor;
    private final int mKind;
    private final String mDetailView;
    private final String mSource;
    private final String mProviderProperty;

    /**
     * An attribute added to a view object, which keeps its value in the row.
     */
    ViewAttributeDefImpl(String name, String javaType, Map<String, String> properties)
    {
        super(name, javaType, properties);
        mEntityUsage = null;
        mEntityAttr = null;
        mAccessor = false;
        mKind = ATTR_DYNAMIC;
        mDetailView = null;
        mSource = null;
        mProviderProperty = null;
    }

    /**
     * @param queried true when the view object's query fills its attributes
     */
    ViewAttributeDefImpl(DefElement elem, String javaType, String entityUsage, AttributeDefImpl entityAttr,
                         boolean queried)
    {
        super(elem.getAttribute("Name"), javaType, elem);
        mEntityUsage = entityUsage;
        mEntityAttr = entityAttr;
        mAccessor = elem.readBoolean("Accessor");
        mKind = mAccessor ? ATTR_ACCESSOR : (entityAttr != null ? ATTR_ENTITY : (queried ? ATTR_QUERY : ATTR_TRANSIENT));
        mDetailView = elem.getAttribute("DetailView");
        mSource = elem.getAttribute("Source");
        mProviderProperty = elem.getAttribute("Property");
        for (Object o : elem.getChildrenList("Dependency"))
        {
            mDependsOn.add(((DefElement)o).getAttribute("Attribute"));
        }
    }

    /**
     * @return the entity attribute it stands on, or null
     */
    public AttributeDefImpl getEntityAttributeDef()
    {
        return mEntityAttr;
    }

    /**
     * @return the attribute definition whose value it shows: its entity attribute, or null
     */
    public AttributeDefImpl getAttributeDefImpl()
    {
        return mEntityAttr;
    }

    /**
     * @return true for an accessor (Accessor="true"), whose value the row reads from its data
     *         provider
     */
    public boolean isAccessor()
    {
        return mAccessor;
    }

    public int getAttributeKind()
    {
        return mKind;
    }

    /**
     * @return for an accessor to rows of another view object, that view object's definition
     *         (DetailView), else null
     */
    public String getDetailView()
    {
        return mDetailView;
    }

    /**
     * @return the space-separated names of the attributes whose collections give the detail rows'
     *         data providers (Source), or null
     */
    public String getSource()
    {
        return mSource;
    }

    /**
     * @return the property of a row's data provider that holds the attribute's value (Property),
     *         else the attribute's name with a lower-case first letter
     */
    public String getProviderProperty()
    {
        return (mProviderProperty != null) ? mProviderProperty : java.beans.Introspector.decapitalize(getName());
    }

    String getEntityUsage()
    {
        return mEntityUsage;
    }

    /**
     * @return the names of the attributes this one depends on
     */
    List<String> getDependsOn()
    {
        return mDependsOn;
    }

    /**
     * @return true when the view attribute sets the hint itself, overriding its entity attribute
     */
    public boolean hasHintOverride(LocaleContext locale, String hintName)
    {
        return hasOwnHint(locale, hintName);
    }

    public String getHint(LocaleContext locale, String hintName)
    {
        String hint = super.getHint(locale, hintName);
        return (hint == null && mEntityAttr != null) ? mEntityAttr.getHint(locale, hintName) : hint;
    }

    public HashMap getAllProperties(HashMap into, LocaleContext locale)
    {
        return super.getAllProperties(mEntityAttr != null ? mEntityAttr.getAllProperties(into, locale) : into, locale);
    }
}
