package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttributeHints;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.StructureDef;
import oracle.jbo.ViewObject;
import oracle.jbo.expr.JIException;

/**
 * A row of a view object. An attribute on an entity attribute keeps its value in the row's entity
 * row of that usage; any other keeps it in the view row.
 */
public class ViewRowImpl extends RowImpl implements ExprValueSupplier
{
    private ViewObjectImpl mViewObject;
    private final Map<String, EntityImpl> mEntities = new HashMap<String, EntityImpl>();
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    protected ViewRowImpl()
    {
    }

    void init(ViewObjectImpl vo)
    {
        mViewObject = vo;
        vo.getViewDef().getEntityUsages().forEach((usage, def) -> mEntities.put(usage, new EntityImpl(def)));
    }

    public ViewObject getViewObject()
    {
        return mViewObject;
    }

    /**
     * @return the definition of the named attribute, or null
     */
    public ViewAttributeDefImpl lookupAttributeDef(String name)
    {
        return mViewObject.getViewDef().findAttributeDef(name);
    }

    /**
     * @return the entity row that holds the named attribute's value, or null
     */
    public Entity getEntityForAttribute(String name)
    {
        ViewAttributeDefImpl attr = lookupAttributeDef(name);
        return (attr != null && attr.getEntityUsage() != null) ? mEntities.get(attr.getEntityUsage()) : null;
    }

    public Object getAttribute(String name)
    {
        ViewAttributeDefImpl attr = lookupAttributeDef(name);
        if (attr != null && attr.getEntityAttributeDef() != null)
        {
            return mEntities.get(attr.getEntityUsage()).getAttribute(attr.getEntityAttributeDef().getName());
        }
        return mValues.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        ViewAttributeDefImpl attr = lookupAttributeDef(name);
        if (attr != null && attr.getEntityAttributeDef() != null)
        {
            mEntities.get(attr.getEntityUsage()).setAttribute(attr.getEntityAttributeDef().getName(), value);
        }
        else
        {
            mValues.put(name, value);
        }
    }

    /**
     * @return the hints of the named attribute in this row
     */
    public AttributeHints getAttributeHints(String name)
    {
        return createViewRowAttrHints(lookupAttributeDef(name));
    }

    protected ViewRowAttrHintsImpl createViewRowAttrHints(AttributeDefImpl attrDef)
    {
        return new ViewRowAttrHintsImpl(attrDef, this);
    }

    public StructureDef getStructureDef()
    {
        return mViewObject.getViewDef();
    }

    public int getAttributeIndexOf(String name)
    {
        return mViewObject.getViewDef().getAttributeNames().indexOf(name);
    }

    public Object getAttribute(int index)
    {
        return getAttribute(mViewObject.getViewDef().getAttributeNames().get(index));
    }

    public void setAttribute(int index, Object value)
    {
        setAttribute(mViewObject.getViewDef().getAttributeNames().get(index), value);
    }

    /**
     * @throws JIException for a name that is no attribute of the row
     */
    public Object getExprVarVal(String name)
    {
        if (lookupAttributeDef(name) == null)
        {
            throw new JIException("No attribute " + name);
        }
        return getAttribute(name);
    }

    /**
     * @throws JIException for a name that is no attribute of the row
     */
    public void setExprVarVal(String name, Object value)
    {
        if (lookupAttributeDef(name) == null)
        {
            throw new JIException("No attribute " + name);
        }
        setAttribute(name, value);
    }
}
