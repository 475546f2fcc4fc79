package oracle.adf.model.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.binding.DataControl;
import oracle.binding.OperationBinding;
import oracle.binding.RowContext;
import oracle.binding.meta.Definition;
import oracle.binding.meta.StructureDefinition;

/**
 * The base of the adapters' data controls. It keeps the definition the data control was made
 * from, and hands results to the binding that asked for them.
 */
public abstract class AbstractImpl implements DataControl
{
    /** The data control's name, from its definition. */
    protected String mName;

    private AbstractDefinition mDefinition;

    public void initialize(AbstractDefinition definition)
    {
        mDefinition = definition;
        mName = definition.getName();
    }

    public AbstractDefinition getDefinition()
    {
        return mDefinition;
    }

    public StructureDefinition getStructureDef()
    {
        return (mDefinition != null) ? mDefinition.getStructure() : null;
    }

    /**
     * Hands the result of an operation to the binding that invoked it.
     */
    protected void processResult(Object result, Map bindingContext, OperationBinding action)
    {
        action.setResult(result);
    }

    /**
     * @return an empty list for a collection; otherwise a row, a map holding each attribute of the
     *         structure with no value
     */
    protected Object createEmptyDataSet(StructureDefinition structure, boolean collection)
    {
        if (collection)
        {
            return new ArrayList<Object>();
        }
        Map<String, Object> row = new HashMap<String, Object>();
        for (Iterator it = structure.getAttributeDefinitions().iterator(); it.hasNext(); )
        {
            row.put(((Definition)it.next()).getName(), null);
        }
        return row;
    }

    /**
     * @return a new row with no values
     */
    protected Object createAndAddNewRow(RowContext ctx)
    {
        return new HashMap<String, Object>();
    }
}
