package oracle.adf.model.bean;

import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.ApplicationModule;

/**
 * A view object over view criteria, for the search forms of a data control.
 */
public class DCCriteriaBaseVOImpl extends DCDataVO
{
    protected DCDataControl mDC;

    public DCCriteriaBaseVOImpl()
    {
    }

    /**
     * @return the data control's application module
     */
    public ApplicationModule getApplicationModule()
    {
        return (mDC != null) ? mDC.getApplicationModule() : null;
    }
}
