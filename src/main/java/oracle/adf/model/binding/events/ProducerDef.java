package oracle.adf.model.binding.events;

/**
 * A subscription of an event map: the consumers of one event from one producer. The producer
 * name is the producer's id, qualified by the names of the regions it lies in, or "*" for any
 * producer.
 */
public class ProducerDef
{
    private final String mEventName;
    private final String mProducerName;
    private final ConsumerDef[] mConsumerDefs;

    public ProducerDef(String eventName, String producerName, ConsumerDef[] consumerDefs)
    {
        mEventName = eventName;
        mProducerName = producerName;
        mConsumerDefs = consumerDefs;
    }

    public String getEventName()
    {
        return mEventName;
    }

    public String getProducerName()
    {
        return mProducerName;
    }

    public ConsumerDef[] getConsumerDefs()
    {
        return mConsumerDefs;
    }
}
