package oracle.adf.model.events;

import java.util.Map;

/**
 * What handles contextual events.
 */
public interface EventConsumer
{
    String getId();

    /**
     * @param params the consumer's parameters, name to expression, in declared order
     */
    void handleEvent(Event event, Map params);
}
