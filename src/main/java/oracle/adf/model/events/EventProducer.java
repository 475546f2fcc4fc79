package oracle.adf.model.events;

import java.util.ArrayList;

/**
 * What produces contextual events.
 */
public interface EventProducer
{
    String getId();

    /**
     * @return the EventDefinitions of the events it produces
     */
    ArrayList getEventDefinitionsList();
}
