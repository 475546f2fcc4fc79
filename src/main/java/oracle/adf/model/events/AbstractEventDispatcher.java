package oracle.adf.model.events;

import java.util.ArrayList;

/**
 * The dispatcher of contextual events of a binding container, as other containers call it.
 */
public abstract class AbstractEventDispatcher
{
    /**
     * Delivers the event to the subscriptions of this container for the producer name, and on up.
     * @param eventDefs the EventDefinitions of the event
     */
    public abstract void dispatchEvent(ArrayList eventDefs, Event event, String qualifiedProducerName);

    /**
     * Delivers the event to the wildcard subscriptions of this container and of its dynamic
     * regions.
     */
    public abstract void dispatchEventForWildCards(ArrayList eventDefs, Event event);

    /**
     * Dispatches the queued events of this container, then of its regions.
     */
    public abstract void processContextualEvents();
}
