package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeHints;
import oracle.jbo.ExprEval;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.JboException;
import oracle.jbo.StructureDef;
import oracle.jbo.ViewObject;
import oracle.jbo.expr.JIException;

/**
 * A row of a view object. An attribute on an entity attribute keeps its value in the row's entity
 * row of that usage; any other keeps it in the view row. Reads and writes by name and by index
 * go through getAttributeInternal and setAttributeInternal.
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
        vo.getDef().getEntityUsages().forEach((usage, def) -> mEntities.put(usage, new EntityImpl(def)));
    }

    public ViewObject getViewObject()
    {
        return mViewObject;
    }

    /**
     * @return the view object, as the structure of its rows
     */
    public StructureDef getStructureDef()
    {
        return mViewObject;
    }

    public ViewDefImpl getViewDef()
    {
        return mViewObject.getDef();
    }

    public ApplicationModule getApplicationModule()
    {
        return mViewObject.getApplicationModule();
    }

    /**
     * @return the definition of the named attribute, or null
     */
    public ViewAttributeDefImpl lookupAttributeDef(String name)
    {
        return mViewObject.lookupAttributeDef(name);
    }

    /**
     * @return the entity row that holds the named attribute's value, or null
     */
    public Entity getEntityForAttribute(String name)
    {
        ViewAttributeDefImpl attr = lookupAttributeDef(name);
        return (attr != null && attr.getEntityUsage() != null) ? mEntities.get(attr.getEntityUsage()) : null;
    }

    public int getAttributeIndexOf(String name)
    {
        return mViewObject.getAttributeIndexOf(name);
    }

    private int indexOf(String name)
    {
        int index = getAttributeIndexOf(name);
        if (index < 0)
        {
            throw new JboException("No attribute " + name + " in " + mViewObject.getDefFullName());
        }
        return index;
    }

    public Object getAttribute(String name)
    {
        return getAttributeInternal(indexOf(name));
    }

    public Object getAttribute(int index)
    {
        return getAttributeInternal(index);
    }

    public void setAttribute(String name, Object value)
    {
        setAttributeInternal(indexOf(name), value);
    }

    public void setAttribute(int index, Object value)
    {
        setAttributeInternal(index, value);
    }

    protected Object getAttributeInternal(int index)
    {
        ViewAttributeDefImpl attr = mViewObject.getAttributeDef(index);
        if (attr.getEntityAttributeDef() != null)
        {
            return mEntities.get(attr.getEntityUsage()).getAttribute(attr.getEntityAttributeDef().getName());
        }
        return mValues.get(attr.getName());
    }

    protected void setAttributeInternal(int index, Object value)
    {
        ViewAttributeDefImpl attr = mViewObject.getAttributeDef(index);
        if (attr.getEntityAttributeDef() != null)
        {
            mEntities.get(attr.getEntityUsage()).setAttribute(attr.getEntityAttributeDef().getName(), value);
        }
        else
        {
            mValues.put(attr.getName(), value);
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

    /**
     * @return "__userBCSession__": the session of the view object's application module, or null;
     *         any other name as ExprEval.getRowVal resolves it for the row
     * @throws JIException for a name that none of these knows
     */
    public Object getExprVarVal(String name)
    {
        if (ExprEval.RESERVED_EXPR_KEY_ADFBCSESSION.equals(name))
        {
            return (getApplicationModule() != null) ? getApplicationModule().getSession() : null;
        }
        return ExprEval.getRowVal(this, name);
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
