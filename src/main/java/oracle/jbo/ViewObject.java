package oracle.jbo;

/**
 * A view object: rows of the attributes its definition describes, and of the ones added to it.
 */
public interface ViewObject extends StructureDef
{
    AttributeDef getAttributeDef(int index);

    ViewCriteriaManager getViewCriteriaManager();

    /**
     * @return the view object's variables, made on first use from its definition
     */
    VariableManager ensureVariableManager();

    /**
     * Adds an attribute to this view object only, which keeps its value in the row.
     * @param properties the attribute's properties, or null
     */
    void addDynamicAttributeWithType(String name, String javaTypeName, java.util.HashMap properties);

    /**
     * @return a new, empty criteria over this view object
     */
    ViewCriteria createViewCriteria();

    /**
     * @return the first row, or null when there is none
     */
    Row first();

    /**
     * @return the list binding definition of that name, or null
     */
    oracle.jbo.common.ListBindingDef lookupListBindingDef(String name);
}
