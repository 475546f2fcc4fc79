package oracle.adf.model.binding.events;

import java.util.ArrayList;
import java.util.List;

/**
 * The event subscriptions of a binding container.
 */
public class EventMapDef
{
    private final List<ProducerDef> mProducerDefs = new ArrayList<ProducerDef>();

    public void addProducerDef(ProducerDef producerDef)
    {
        mProducerDefs.add(producerDef);
    }

    /**
     * @return the first subscription to that event from that producer, or null
     */
    public ProducerDef getProducerDef(String eventName, String producerName)
    {
        for (ProducerDef def : mProducerDefs)
        {
            if (def.getEventName().equals(eventName) && def.getProducerName().equals(producerName))
            {
                return def;
            }
        }
        return null;
    }
}
