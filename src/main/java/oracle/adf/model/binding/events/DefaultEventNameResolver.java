package oracle.adf.model.binding.events;

import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.EventConsumer;
import oracle.adf.model.events.EventNameResolver;

/**
 * Keeps producer names as they are, and finds consumers among those registered on the
 * dispatcher of the container, or of its region that the reference names.
 */
public class DefaultEventNameResolver implements EventNameResolver
{
    private final DCBindingContainer mContainer;

    public DefaultEventNameResolver(DCBindingContainer container)
    {
        mContainer = container;
    }

    public String mapProducerName(String producerName)
    {
        return producerName;
    }

    public EventConsumer resolveEventConsumer(String refName, String handler)
    {
        RegionBinding target = (refName == null || refName.isEmpty()) ? mContainer
                                                                      : mContainer.findRegionBinding(refName);
        if (target instanceof DCBindingContainer &&
            ((DCBindingContainer)target).getEventDispatcher() instanceof EventDispatcherImpl)
        {
            return ((EventDispatcherImpl)((DCBindingContainer)target).getEventDispatcher())
                .getRegisteredEventConsumer(handler);
        }
        return null;
    }
}
