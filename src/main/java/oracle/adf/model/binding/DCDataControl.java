package oracle.adf.model.binding;

import oracle.jbo.ApplicationModule;

/**
 * A data control of the binding layer, over an application module.
 */
public class DCDataControl
{
    private final ApplicationModule mApplicationModule;

    public DCDataControl(ApplicationModule applicationModule)
    {
        mApplicationModule = applicationModule;
    }

    public ApplicationModule getApplicationModule()
    {
        return mApplicationModule;
    }
}
