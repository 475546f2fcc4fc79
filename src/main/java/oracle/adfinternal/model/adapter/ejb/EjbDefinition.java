/*
 * createDataControl builds a new EjbDataControl and passes it this definition, so the control
 * reads its bean class from the DataControlStructure given to the superclass.
 */
package oracle.adfinternal.model.adapter.ejb;

import oracle.adfinternal.model.adapter.bean.BeanAnnotationAbstractDefinition;
import oracle.adfinternal.model.adapter.generic.DataControlStructure;
import oracle.binding.DataControl;

/**
 * The definition of a data control over a session bean.
 */
public class EjbDefinition extends BeanAnnotationAbstractDefinition
{
    public EjbDefinition()
    {
    }

    public EjbDefinition(DataControlStructure definition)
    {
        super(definition);
    }

    public DataControl createDataControl()
    {
        return new EjbDataControl(this);
    }
}
