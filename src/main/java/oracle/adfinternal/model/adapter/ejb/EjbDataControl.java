package oracle.adfinternal.model.adapter.ejb;

import java.util.Map;

import oracle.adfinternal.model.adapter.bean.BeanDCUtils;
import oracle.adfinternal.model.adapter.bean.BeanStructureDefinitionBuilder;
import oracle.binding.DataControl;
import oracle.binding.OperationBinding;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.Definition;
import oracle.binding.meta.StructureDefinition;
import oracle.jbo.common.JBOClass;

/**
 * A data control over a session bean. It builds the structure of the bean class that its
 * definition names, with the structures of the beans it reaches, and answers from them.
 */
public class EjbDataControl implements DataControl
{
    private static final String ACCESSOR_ADD_METHOD = "AddMethod";
    private static final String ACCESSOR_REMOVE_METHOD = "RemoveMethod";

    private final BeanStructureDefinitionBuilder _builder;
    private final String _beanClass;
    private Object _bean;

    public EjbDataControl(EjbDefinition definition)
    {
        _beanClass = definition.getDataControlStructure().getBeanClass();
        _builder = new BeanStructureDefinitionBuilder(_beanClass, true);
        _builder.setGenerateCollectionOperations(true);
        _builder.buildStructure();
    }

    /**
     * Calls the bean's method that the operation names, with no arguments, on an instance of the
     * bean class made on first use, and hands the method's result to the action.
     * @return false when the bean has no such method or the call fails
     */
    public boolean invokeOperation(Map bindingContext, OperationBinding action)
    {
        try
        {
            if (_bean == null)
            {
                _bean = JBOClass.forName(_beanClass).getConstructor().newInstance();
            }
            action.setResult(BeanDCUtils.invokeMethod(_bean, action.getOperationInfo().getOperationName(),
                                                      new Class[0], new Object[0]));
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * @param name the class name of a bean that the session bean reaches, or of the session bean
     * @param type Definition.TYP_STRUCTURE; other kinds give null
     * @return the bean's structure, built on first use
     */
    public Definition getDefinition(String name, int type)
    {
        if (type != Definition.TYP_STRUCTURE)
        {
            return null;
        }
        StructureDefinition structure = _builder.getStructure(name);
        return (structure != null) ? structure : _builder.buildStructure(name);
    }

    public String getAddMethodName(String className, String accessorName)
    {
        return findAccessorPropertyName(findAccessorDefinition(className, accessorName), ACCESSOR_ADD_METHOD);
    }

    public String getRemoveMethodName(String className, String accessorName)
    {
        return findAccessorPropertyName(findAccessorDefinition(className, accessorName), ACCESSOR_REMOVE_METHOD);
    }

    /**
     * @return the accessor of that name in the structure of className, or null when there is none
     */
    protected AccessorDefinition findAccessorDefinition(String className, String accessorName)
    {
        StructureDefinition structure = (StructureDefinition)getDefinition(className, Definition.TYP_STRUCTURE);
        return (AccessorDefinition)structure.getAccessorDefinitions().find(accessorName);
    }

    /**
     * @return the accessor's property of that name, or null when there is no accessor or property
     */
    protected String findAccessorPropertyName(AccessorDefinition accessor, String propertyName)
    {
        return (accessor != null) ? (String)accessor.getProperty(propertyName) : null;
    }
}
