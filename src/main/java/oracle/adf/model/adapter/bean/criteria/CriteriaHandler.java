package oracle.adf.model.adapter.bean.criteria;

/**
 * A plug-in that handles search criteria for a bean data control. An implementation has a
 * public constructor taking the oracle.binding.DataControl it serves, through which
 * BeanDCUtils.getCriteriaHandler creates it.
 */
public interface CriteriaHandler
{
}
