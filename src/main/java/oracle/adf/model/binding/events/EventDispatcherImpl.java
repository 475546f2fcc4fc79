/*
 * Routes contextual events from producers to the consumers that binding containers subscribe to
 * them, either at once through fireEvent or later through queueEvent followed by
 * processContextualEvents. dispatchEvent tries this container's event map with the full producer
 * name, then with each shorter dot-separated prefix, then passes the event up to the parent
 * container's dispatcher with the name prefixed by this container's definition name; with no
 * parent, wildcard subscriptions and registered dynamic regions are visited. For each matching
 * subscription the payload is published in the binding context, then each consumer's condition is
 * checked and its resolved handler invoked.
 */
package oracle.adf.model.binding.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.AbstractEventDispatcher;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventConsumer;
import oracle.adf.model.events.EventDefinition;
import oracle.adf.model.events.EventDefinitionImpl;
import oracle.adf.model.events.EventNameResolver;
import oracle.adf.model.events.EventProducer;
import oracle.jbo.common.Diagnostic;

/*
 * Dispatches events to the consumers subscribed in the event map of the
 * current binding container, then forwards them to the parent binding
 * container. At the top of the hierarchy, wildcard subscriptions and
 * dynamic region subscriptions are handled.
 */
public class EventDispatcherImpl extends AbstractEventDispatcher {
    public static final String DOT_SEP = ".";
    public static final String PAYLOAD = "payLoad";

    protected final DCBindingContainer mBndContainer;
    ArrayList<EventConsumer> eventConsumerList = new ArrayList<EventConsumer>();
    EventNameResolver  eventNameResolverInstance = null;
    ArrayList<Event> queuedEvents = new ArrayList<Event>();
    List<String> dynamicEventSubscriptionList = new ArrayList<String>();
    
    /**
     * Maps each event being dispatched to the consumer definition currently handling it, or to
     * null while no consumer is selected yet; getDebugObjects exposes it for inspection.
     */
    HashMap<Event,ConsumerDef> _debugObjects = new HashMap<Event,ConsumerDef>();
    public HashMap<Event,ConsumerDef> getDebugObjects(){
    	return this._debugObjects;
    }
    public void setDebugObjects(Event event, ConsumerDef conDef){
    	// Passing null for both clears the whole map, not just one entry, so the markers placed
    	// around each dispatch step remove every recorded event at once.
    	if(event==null && conDef==null){
    		this._debugObjects.clear();
    	}else{
    		this._debugObjects.put(event,conDef);
    	}
    }
    
    public EventDispatcherImpl(DCBindingContainer container) {
        super();
        mBndContainer = container;
        // Called from the constructor so the field holds a resolver before any dispatch; the
        // returned value is not needed here.
        createNameResolverInstance();
    }
    @Deprecated
    public String getBindingContainerDefName() {
        return mBndContainer.getDef().getFullName();
    }

    protected EventNameResolver createNameResolverInstance() {
        // Creates the default resolver only once; a resolver already set is returned unchanged.
        if (eventNameResolverInstance == null) {
            eventNameResolverInstance = new DefaultEventNameResolver(mBndContainer);
        }
        return eventNameResolverInstance;
    }

    public EventNameResolver getEventNameResolver() {
        return eventNameResolverInstance;
    }

    public void setEventNameResolver(EventNameResolver eventNameResolver) {
        eventNameResolverInstance = eventNameResolver;
    }

    public void fireEvent(EventProducer producer, Object payLoad) {
        // Nothing is dispatched when the producer is null or declares no event definitions.
        if (producer != null) {
            ArrayList eventDefsList = producer.getEventDefinitionsList();
            if (eventDefsList != null && eventDefsList.size() > 0) { 
                    fireEvent(eventDefsList,new Event(producer, payLoad));
            }
        }
    }

    public void fireEvent(EventProducer producer, Object payLoad, EventDefinition[] eventDefs) {
        if (producer != null && eventDefs != null) {

            // Copies the caller's array into a list so both public overloads share the list-based
            // dispatch; an empty array dispatches nothing.
            ArrayList eventDefsList = new ArrayList();
            for (int i = 0; i < eventDefs.length; i++) {
                eventDefsList.add(eventDefs[i]);
            }
            if (eventDefsList != null && eventDefsList.size() > 0) { 
                    fireEvent(eventDefsList,new Event(producer, payLoad));
            }
        }
    }

    protected void fireEvent(ArrayList eventDefList,Event eventObject) {
    	setDebugObjects(eventObject,null);
        // The dispatch starts with the producer's own id as the qualified name, which the
        // hierarchy walk later shortens and prefixes.
        dispatchEvent(eventDefList,eventObject, eventObject.getEventProducer().getId());
        setDebugObjects(null,null);
    }

    public void dispatchEvent(ArrayList eventsDefsToHandle,Event eventObject, String qualifiedProducerName) {
    	if(Diagnostic.isOn())
    		Diagnostic.println("ADFmEvent: Event produced by "+eventObject.getEventProducer().getId()+" is being dispatched.");
        // Order matters: subscriptions in this container on the full name run first, then those on
        // enclosing region prefixes, then the parent container's ones.
        dispatchEventForCurrentContainer(eventsDefsToHandle,eventObject, qualifiedProducerName);
        dispatchEventFromChildContainer(eventsDefsToHandle,eventObject,qualifiedProducerName);
        dispatchEventToParent(eventsDefsToHandle,eventObject, qualifiedProducerName);
    }
    protected void dispatchEventToParent(ArrayList eventsDefsToHandle,Event eventObject, String qualifiedProducerName) {
    	if(Diagnostic.isOn())
    		Diagnostic.println("ADFmEvent: Event produced by "+eventObject.getEventProducer().getId()+" is being dispatched to parent binding container.");
        //forward the event to the parent container
        DCBindingContainer parentBindContainer = mBndContainer.getRegionContainer();
        if (parentBindContainer != null) {
            // Prefixes the producer with this container's definition name, so a producer
            // "emp.save" in container "dept" reaches the parent as "dept.emp.save", after the
            // resolver's mapProducerName is applied.
            String producerName = mBndContainer.getDef().getName()+EventDispatcherImpl.DOT_SEP+qualifiedProducerName;
            //forward producer event
            if(parentBindContainer.getEventDispatcher() instanceof EventDispatcherImpl )
            	((EventDispatcherImpl)parentBindContainer.getEventDispatcher()).setDebugObjects(eventObject,null);
            // The parent's debug map is marked and cleared around this call the same way this
            // container's own map is.
            parentBindContainer.getEventDispatcher().dispatchEvent(eventsDefsToHandle,eventObject,getEventNameResolver().mapProducerName(producerName));
            if(parentBindContainer.getEventDispatcher() instanceof EventDispatcherImpl )
            	((EventDispatcherImpl)parentBindContainer.getEventDispatcher()).setDebugObjects(null,null);
        } else {
        	//top of the hierarchy reached: look for wildcard subscriptions
        	dispatchEventForWildCards(eventsDefsToHandle,eventObject);
        }    
    }

    public void dispatchEventFromChildContainer(ArrayList eventsDefsToHandle,Event eventObject, String qualifiedProducerName) {
        String qualifiedName = null;
        // Strips the last segment and retries: "a.b.c" is dispatched here as "a.b", then as "a"; a
        // null name or one without a dot ends the recursion without dispatching.
        if (qualifiedProducerName != null && qualifiedProducerName.indexOf(DOT_SEP) != -1) {
            qualifiedName = qualifiedProducerName.substring(0, qualifiedProducerName.lastIndexOf(DOT_SEP));
            dispatchEventForCurrentContainer( eventsDefsToHandle,eventObject, qualifiedName);
            dispatchEventFromChildContainer(eventsDefsToHandle,eventObject,qualifiedName);
        }
    }
    
    protected void dispatchEventForCurrentContainer (ArrayList eventsDefsToHandle,Event eventObject, String qualifiedProducerName) {
    	if(Diagnostic.isOn())
    		Diagnostic.println("ADFmEvent: Event produced by "+eventObject.getEventProducer().getId()+" is being dispatched to current binding container.");
        EventMapDef eMap = mBndContainer.getEventMapDef();
        if (eMap != null && eventsDefsToHandle != null) {
        	for(int j=0;j<eventsDefsToHandle.size();j++){
        		EventDefinition eventDef = (EventDefinition)eventsDefsToHandle.get(j);
        		
                // Each event definition of the producer is matched separately, by its event name,
                // against the current qualified producer name.
                ProducerDef prodDef = findMatchingSubscription(eMap, eventDef.getEventName(), qualifiedProducerName);
                if (prodDef != null) {
                	// The shared event object is renamed for each matching definition before its
                	// consumers run, so after the loop it carries the last matched name.
                	eventObject.setEventName(eventDef.getEventName());
                        dispatchEventForSubscription(prodDef,eventDef, eventObject);                        
                    
                }
        	}
        }        
    }

    public void dispatchEventForWildCards(ArrayList eventsDefsToHandle,Event eventObject) {
    	if(Diagnostic.isOn())
    		Diagnostic.println("ADFmEvent: Dispatching event produced by "+eventObject.getEventProducer().getId()+" for dynamic regions.");
        EventMapDef eMap = mBndContainer.getEventMapDef();
        // Wildcard subscriptions use the producer name "*" and apply only when the container
        // definition allows dynamic event subscribers.
        if(mBndContainer.getDef()!=null && mBndContainer.getDef().allowsDynamicEventSuscriber() &&  eMap != null &&  eventsDefsToHandle != null){ 
        	
        	for(int j=0;j<eventsDefsToHandle.size();j++){
        		EventDefinition eventDef = (EventDefinition)eventsDefsToHandle.get(j);
        		String qualifiedProducerName = "*";
                ProducerDef prodDef = findMatchingSubscription(eMap, eventDef.getEventName(), qualifiedProducerName);
                if (prodDef != null) {
                	eventObject.setEventName(eventDef.getEventName());
                        dispatchEventForSubscription(prodDef,eventDef, eventObject);
                    
                }
        	}        	
        }
		
    	// This part runs whatever the definition allows: each registered region name that resolves
    	// to a viewable binding container gets its own wildcard pass, recursing down the region
    	// tree.
    	List<String> regionNameList = this.getDynamicEventSubscriptionList();
    	for(String contName:regionNameList){
            RegionBinding regBnd = mBndContainer.findRegionBinding(contName);
            if(regBnd!=null && regBnd instanceof DCBindingContainer && ((DCBindingContainer)regBnd).isViewable()){
            	dispatchEventToChildForWildCards( (DCBindingContainer)regBnd, eventsDefsToHandle,eventObject);
            }

    	}

    }
    
    protected void dispatchEventToChildForWildCards(DCBindingContainer regBnd,ArrayList eventsDefsToHandle,Event eventObject) {
    	if(Diagnostic.isOn())
    		Diagnostic.println("ADFmEvent: Dispatching event produced by "+eventObject.getEventProducer().getId()+" to child dynamic regions.");
    	regBnd.getEventDispatcher().dispatchEventForWildCards(eventsDefsToHandle, eventObject);    
    	
    }
    
    protected void dispatchEventForSubscription(ProducerDef prodDef,EventDefinition eventDef, Event eventObject) {
    	if(Diagnostic.isOn())
    		Diagnostic.println("ADFmEvent: Dispatching event produced by "+eventObject.getEventProducer().getId()+" to the subscription.");
        ConsumerDef[] subDefs = null;
        subDefs = prodDef.getConsumerDefs();
            if (subDefs != null && subDefs.length > 0) {
                //publish the payload in the binding context for the consumers
            	 BindingContext ctx =retriveBindingContext(mBndContainer);
                 
            	 // A custom payload set on the event definition takes precedence over the event's
            	 // own payload.
            	 if(eventDef instanceof EventDefinitionImpl &&
                		 ((EventDefinitionImpl)eventDef).getCustomPayLoadValue()!=null){
                	 //set custom payload value
                	 ctx.put(EventDispatcherImpl.PAYLOAD, ((EventDefinitionImpl)eventDef).getCustomPayLoadValue());
                 }else{
                	 // Without any payload, a value left by an earlier dispatch is removed, so
                	 // consumers do not see a stale payLoad entry.
                	 if(eventObject.getPayload()!=null)
                		 ctx.put(EventDispatcherImpl.PAYLOAD, eventObject.getPayload());                	 
                	 else
                		 if(ctx!=null && ctx.containsKey(EventDispatcherImpl.PAYLOAD)){
                			 ctx.remove(EventDispatcherImpl.PAYLOAD);                	 
                		 }
                	 
                 }

                // The payload is set once per subscription, so every consumer of this producer
                // definition sees the same value; null entries are skipped.
                for (int i = 0; i < subDefs.length; i++) {
                    ConsumerDef consumeDef = subDefs[i];
                    if (consumeDef != null) {
                    	// Records the consumer now handling the event, then clears the debug map
                    	// after it returns.
                    	setDebugObjects(eventObject,consumeDef);
                        dispatchEventToConsumer(consumeDef, eventObject);
                        setDebugObjects(null,null);
                    }
                }
            }
        
    }

    protected void dispatchEventToConsumer(ConsumerDef consumerDef, Event eventObject) {
        EventConsumer consumer = null;
        // The handle condition is evaluated first; a consumer whose condition fails is never
        // resolved or invoked.
        if (consumerDef.canHandleEvent(this.mBndContainer)) {
	        if (consumerDef.getHandler() != null && consumerDef.getHandler().length() > 0) {
	            // The consumer is looked up through the name resolver by reference name and
	            // handler; an empty handler or an unresolved consumer is skipped without error.
	            consumer = getEventNameResolver().resolveEventConsumer(consumerDef.getRefName(), consumerDef.getHandler());
	        }
	
	        if (consumer != null) {
	                invokeEvent(consumer,eventObject, getConsumerParamMap(consumerDef));
            }
        }
    }   

    private HashMap getConsumerParamMap(ConsumerDef consumerDef) {
        ParameterDef[] paramDefs = null;
        paramDefs = consumerDef.getParameterDefs();
        // A LinkedHashMap keeps the declared parameter order; a repeated name keeps its first
        // position but takes the later expression, and null definitions give an empty map.
        HashMap paramMap = new LinkedHashMap();

        for (int i = 0; paramDefs != null && i < paramDefs.length; i++) {
            paramMap.put(paramDefs[i].getName(), paramDefs[i].getExpression());
        }
        return paramMap;
    }

    protected void invokeEvent(EventConsumer consumer, Event eventObject,HashMap consumerParamMap) {
    	if(Diagnostic.isOn())
    		Diagnostic.println("ADFmEvent: Event produced by "+eventObject.getEventProducer().getId()+" being subscribed by the consumer.");
        consumer.handleEvent(eventObject, consumerParamMap);
    }
    /**
     * A null result means the event map has no producer entry for this event and producer name,
     * and callers then dispatch nothing.
     */
    protected ProducerDef findMatchingSubscription(EventMapDef eMap, String eventName, String producerRefName) {
        return eMap.getProducerDef(eventName, producerRefName);
    }

    public BindingContext retriveBindingContext(DCBindingContainer container) {
        return container.getBindingContext();
    }

    public void registerEventConsumer(EventConsumer consumer) {
        // The list accepts duplicates; unRegisterEventConsumer removes only the first occurrence.
        eventConsumerList.add(consumer);
    }

    public void unRegisterEventConsumer(EventConsumer consumer) {
        eventConsumerList.remove(consumer);
    }

    public EventConsumer getRegisteredEventConsumer(String consumerName) {
        // Returns the first registered consumer whose id equals the name, or null if none does.
        for (EventConsumer consumer : eventConsumerList) {
            if (consumer.getId().equals(consumerName)) {
                return consumer;
            }
        }
        return null;
    }

    public void queueEvent(EventProducer producer, Object payLoad) {
        ArrayList eventDefsList = producer.getEventDefinitionsList();
        // Producers without event definitions are not queued; the definitions themselves are read
        // again from the producer when the queue is processed.
        if (eventDefsList != null && eventDefsList.size() > 0) {
        	if(Diagnostic.isOn())
        		Diagnostic.println("ADFmEvent: Event produced by "+producer.getId()+" is being queued.");
        	queuedEvents.add(new Event(producer, payLoad));	
        }
    }

    /**
     * Dispatches the queued events of this binding container, then lets the
     * directly contained region binding containers process their own.
     */
    public void processContextualEvents() {

    	// The queue is snapshotted and replaced before dispatching, so events queued by consumers
    	// during this pass wait for the next call instead of altering the list being iterated.
    	List<Event> events = (ArrayList)queuedEvents.clone();
    	this.queuedEvents = new ArrayList<Event>();
        for (Event event : events) {
        	if(Diagnostic.isOn())
        		Diagnostic.println("ADFmEvent: Event produced by "+event.getEventProducer().getId()+" is being processed.");
        	setDebugObjects(event,null);
            dispatchEvent(event.getEventProducer().getEventDefinitionsList(),event, event.getEventProducer().getId());
            setDebugObjects(null,null);
        }

        // Child region containers are processed after this container's own events, giving a
        // parent-first, depth-first walk of the region tree.
        List regionList = mBndContainer.getRegionBindings();
        for (int j = 0; regionList != null && j < regionList.size(); j++) {
            RegionBinding ctr = (RegionBinding)regionList.get(j);
            if (ctr instanceof DCBindingContainer) {
            processContextualEventsToChildContainers((DCBindingContainer)ctr);                 
            }
        }
    }

    protected void processContextualEventsToChildContainers( DCBindingContainer regBnd) {
        regBnd.getEventDispatcher().processContextualEvents();
    }

    /**
     * Returns the live list, so changes made by the caller affect later wildcard dispatch.
     */
    public List<String> getDynamicEventSubscriptionList() {
        return dynamicEventSubscriptionList;
    }
	public void addDynamicEventSubscription(String containerName) {
		// No duplicate check is made; a name added twice gets the wildcard pass twice, so callers
		// can use hasDynamicEventSubscription first.
		this.dynamicEventSubscriptionList.add(containerName);
	}
	
	public boolean hasDynamicEventSubscription( String name){
		return this.dynamicEventSubscriptionList.contains(name);
	}

}
