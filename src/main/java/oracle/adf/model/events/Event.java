package oracle.adf.model.events;

/**
 * A contextual event: its producer, its payload, and the name of the event definition being
 * dispatched.
 */
public class Event
{
    private final EventProducer mProducer;
    private final Object mPayload;
    private String mEventName;

    public Event(EventProducer producer, Object payload)
    {
        mProducer = producer;
        mPayload = payload;
    }

    public EventProducer getEventProducer()
    {
        return mProducer;
    }

    public Object getPayload()
    {
        return mPayload;
    }

    public void setEventName(String eventName)
    {
        mEventName = eventName;
    }

    public String getEventName()
    {
        return mEventName;
    }
}
