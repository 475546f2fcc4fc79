package oracle.adfinternal.model.adapter.ejb;

import oracle.binding.DefinitionProviderDataControl;
import oracle.binding.meta.Definition;

/**
 *
 * @see EjbDataControl
 */
public class EjbDCDefinitionDataControl extends EjbDataControl
        implements
            DefinitionProviderDataControl {

    public EjbDCDefinitionDataControl(EjbDCDefinition ejbDefinition) {
        super(ejbDefinition);
    }

    /**
     * Returns a {@link Definition} object which corresponds to the class name
     * and Definition type, as resolved by the superclass.
     *
     * @param  name  the fully qualified name of the class the
     * corresponding definition object is for
     *
     * @param type Definition object type (Definition.TYP_MAIN,
     * Definition.TYP_SUMMARY, ...)
     *
     * @return  a Definition object
     */
    @Override
    public Definition getDefinition(String name, int type) {
        // Resolution is done entirely by EjbDataControl.
        return super.getDefinition(name, type);
    }

    /**
     * Returns the name of the method used to add an object to a collection-based accessor.
     * 
     * @param className
     * @param accessorName
     * @return the method name
     */
    @Override
    public String getAddMethodName(String className, String accessorName) {
        // The method name is the "AddMethod" property of the accessor selected by className and
        // accessorName; the inherited helpers decide what happens when no such accessor exists.
        return findAccessorPropertyName(findAccessorDefinition(className, accessorName), "AddMethod");
    }

    /**
     * Returns the name of the method used to remove an object of a collection-based accessor.
     * 
     * @param className
     * @param accessorName
     * @return the method name
     */
    @Override
    public String getRemoveMethodName(String className, String accessorName) {
        // Same lookup as getAddMethodName, reading the "RemoveMethod" property instead.
        return findAccessorPropertyName(findAccessorDefinition(className, accessorName), "RemoveMethod");
    }

}
