package oracle.adf.model.binding;

/**
 * The definition of a binding container: its full name and whether dynamic regions may
 * subscribe to its events by wildcard.
 */
public class DCBindingContainerDef
{
    private final String mFullName;
    private final boolean mAllowsDynamicEventSubscriber;

    public DCBindingContainerDef(String fullName, boolean allowsDynamicEventSubscriber)
    {
        mFullName = fullName;
        mAllowsDynamicEventSubscriber = allowsDynamicEventSubscriber;
    }

    /**
     * @return the last part of the full name
     */
    public String getName()
    {
        return mFullName.substring(mFullName.lastIndexOf('.') + 1);
    }

    public String getFullName()
    {
        return mFullName;
    }

    public boolean allowsDynamicEventSuscriber()
    {
        return mAllowsDynamicEventSubscriber;
    }
}
