/*
 * Keeps one entity row's attribute values in a map keyed by name, next to the entity definition it
 * was made with. Expression variables read and write that same map, and attribute hints come from
 * the definition's attribute of the given name.
 */
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.ExprValueSupplier;

/**
 * A row of an entity: the values of its attributes.
 */
public class EntityImpl implements Entity, AttributeList, ExprValueSupplier
{
    private final EntityDefImpl mDef;
    /**
     * Values by attribute name. A name never set reads as null, and setting a name again replaces
     * its value.
     */
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    EntityImpl(EntityDefImpl def)
    {
        mDef = def;
    }

    public EntityDefImpl getEntityDef()
    {
        return mDef;
    }

    public Object getAttribute(String name)
    {
        return mValues.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        mValues.put(name, value);
    }

    public AttributeHints getAttributeHints(String attrName)
    {
        return new EntityAttrHintsImpl(mDef.findAttributeDef(attrName));
    }

    /**
     * @return the row that expressions of the attribute's hints read: this entity row
     */
    public ExprValueSupplier getExprValueSupplierRowForAttribute(AttributeDefImpl attr)
    {
        return this;
    }

    /**
     * Expression variables are the row's attributes, so an expression sees and changes the same
     * values as getAttribute and setAttribute.
     */
    public Object getExprVarVal(String name)
    {
        return getAttribute(name);
    }

    public void setExprVarVal(String name, Object value)
    {
        setAttribute(name, value);
    }
}
