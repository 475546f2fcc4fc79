package oracle.adf.model.events;

/**
 * An event definition, with an optional custom payload that consumers get instead of the
 * payload the event is fired with.
 */
public class EventDefinitionImpl implements EventDefinition
{
    private final String mEventName;
    private final Object mCustomPayLoadValue;

    public EventDefinitionImpl(String eventName, Object customPayLoadValue)
    {
        mEventName = eventName;
        mCustomPayLoadValue = customPayLoadValue;
    }

    public String getEventName()
    {
        return mEventName;
    }

    /**
     * @return the custom payload, or null for none
     */
    public Object getCustomPayLoadValue()
    {
        return mCustomPayLoadValue;
    }
}
