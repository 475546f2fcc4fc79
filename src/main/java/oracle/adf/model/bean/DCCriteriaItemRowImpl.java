package oracle.adf.model.bean;

/**
 * A row over a view criteria item.
 */
public class DCCriteriaItemRowImpl extends DCDataRow
{
    public DCCriteriaItemRowImpl()
    {
    }
}
