package oracle.adf.model.events;

/**
 * The definition of a contextual event.
 */
public interface EventDefinition
{
    String getEventName();
}
