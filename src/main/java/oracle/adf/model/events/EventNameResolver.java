package oracle.adf.model.events;

/**
 * Maps producer names between containers and finds the consumers that event maps name.
 */
public interface EventNameResolver
{
    /**
     * @return the name under which a parent container knows the producer
     */
    String mapProducerName(String producerName);

    /**
     * @param refName the region in which the consumer is registered, or null for this container
     * @param handler the consumer's id
     * @return the consumer, or null
     */
    EventConsumer resolveEventConsumer(String refName, String handler);
}
