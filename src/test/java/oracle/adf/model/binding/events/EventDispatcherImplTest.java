/*
 * Sets up a page binding container holding two region containers. Each container has an event map
 * that routes "go" events from named producers to registered consumers, and the page also
 * subscribes to the dynamic region. Each consumer appends its id, the event name, the payload it
 * finds in the binding context and any parameter names to a shared log. The log order therefore
 * shows which consumers ran and in what order, for fired, queued and conditional events and for
 * consumers found by id.
 */
package oracle.adf.model.binding.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventConsumer;
import oracle.adf.model.events.EventDefinition;
import oracle.adf.model.events.EventDefinitionImpl;
import oracle.adf.model.events.EventProducer;

import org.junit.Before;
import org.junit.Test;

public class EventDispatcherImplTest
{
    private final BindingContext mContext = new BindingContext();
    /**
     * Shared by every consumer, so one list records the order of delivery across all containers.
     */
    private final List<String> mLog = new ArrayList<String>();
    private DCBindingContainer mPage, mRegion, mDynamic;
    private EventMapDef mPageMap, mRegionMap;

    class Consumer implements EventConsumer
    {
        private final String mId;
        Runnable mThen;

        Consumer(String id) { mId = id; }
        public String getId() { return mId; }
        public void handleEvent(Event event, Map params)
        {
            // The payload is read from the binding context under "payLoad", so the dispatcher must
            // put it there before calling handlers; the parameter names show the order in which
            // they were declared.
            mLog.add(mId + ":" + event.getEventName() + ":" + mContext.get("payLoad") + (params.isEmpty() ? "" : ":" + params.keySet()));
            // Lets a test run extra work, such as queuing another event, from inside a handler.
            if (mThen != null)
                mThen.run();
        }
    }

    /**
     * Returns a fresh list of the given definitions on each call; a producer with no definitions
     * fires nothing.
     */
    static EventProducer producer(String id, EventDefinition... defs)
    {
        return new EventProducer()
        {
            public String getId() { return id; }
            public ArrayList getEventDefinitionsList() { return new ArrayList<EventDefinition>(Arrays.asList(defs)); }
        };
    }

    /**
     * Builds a consumer definition from the handler id, a reference name, an EL condition and
     * ordered parameters.
     */
    static ConsumerDef consumer(String handler, String refName, String condition, ParameterDef... params)
    {
        ConsumerDefImpl def = new ConsumerDefImpl();
        def.setHandler(handler);
        def.setRefName(refName);
        def.setHandleCondition(condition);
        def.setParameterDefs(params);
        return def;
    }

    private static EventDispatcherImpl dispatcher(DCBindingContainer c)
    {
        return (EventDispatcherImpl)c.getEventDispatcher();
    }

    private Consumer register(DCBindingContainer c, String id)
    {
        Consumer consumer = new Consumer(id);
        dispatcher(c).registerEventConsumer(consumer);
        return consumer;
    }

    @Before
    public void containers()
    {
        mPageMap = new EventMapDef();
        mRegionMap = new EventMapDef();
        EventMapDef dynamicMap = new EventMapDef();
        // The third argument is each container's event map; the page and region maps are kept in
        // fields so tests can add routes later.
        mPage = new DCBindingContainer(new DCBindingContainerDef("view.pageDef", true), mContext, mPageMap);
        mRegion = new DCBindingContainer(new DCBindingContainerDef("view.regionDef", false), mContext, mRegionMap);
        mDynamic = new DCBindingContainer(new DCBindingContainerDef("view.dynamicDef", true), mContext, dynamicMap);
        // Both containers become regions of the page, so events fired in the region also reach the
        // page's map.
        mPage.addRegionBinding(mRegion);
        mPage.addRegionBinding(mDynamic);
        // The page subscribes to the dynamic region by its definition name, which lets that
        // region's "*" route receive events from elsewhere.
        dispatcher(mPage).addDynamicEventSubscription("dynamicDef");
        register(mRegion, "c1");
        register(mRegion, "c5");
        register(mPage, "c2");
        register(mPage, "c3");
        register(mDynamic, "c4");
        // In the region map, "form.btn" goes to c1 with parameters b then a, and the shorter
        // producer id "form" goes to c5.
        mRegionMap.addProducerDef(new ProducerDef("go", "form.btn", new ConsumerDef[] {
            consumer("c1", null, null, new ParameterDef("b", "#{2}"), new ParameterDef("a", "#{1}")) }));
        mRegionMap.addProducerDef(new ProducerDef("go", "form", new ConsumerDef[] { consumer("c5", null, null) }));
        // In the page map, the producer id is prefixed with the region definition's short name,
        // and "*" matches any producer.
        mPageMap.addProducerDef(new ProducerDef("go", "regionDef.form.btn", new ConsumerDef[] { consumer("c2", null, null) }));
        mPageMap.addProducerDef(new ProducerDef("go", "*", new ConsumerDef[] { consumer("c3", null, null) }));
        dynamicMap.addProducerDef(new ProducerDef("go", "*", new ConsumerDef[] { consumer("c4", null, null) }));
    }

    @Test
    public void firedEventReachesEachSubscription()
    {
        dispatcher(mRegion).fireEvent(producer("form.btn", new EventDefinitionImpl("go", null)), "x");
        // Region consumers run first, then the page's, then the dynamic region's c4.
        assertEquals(Arrays.asList("c1:go:x:[b, a]", "c5:go:x", "c2:go:x", "c3:go:x", "c4:go:x"), mLog);

        mLog.clear();
        // A container that is not viewable is skipped, so c4 drops out of the later firings.
        mDynamic.setViewable(false);
        // The definition's second value, "custom", is logged as the payload in place of "y".
        dispatcher(mRegion).fireEvent(producer("form.btn"), "y", new EventDefinition[] { new EventDefinitionImpl("go", "custom") });
        dispatcher(mRegion).fireEvent(producer("form.btn", new EventDefinitionImpl("go", null)), null);
        // A producer without event definitions delivers nothing.
        dispatcher(mRegion).fireEvent(producer("form.btn"), "z");
        assertEquals(Arrays.asList("c1:go:custom:[b, a]", "c5:go:custom", "c2:go:custom", "c3:go:custom",
                                   "c1:go:null:[b, a]", "c5:go:null", "c2:go:null", "c3:go:null"), mLog);
    }

    @Test
    public void wildcardsNeedDynamicSubscribers()
    {
        // This container is no region of the page and subscribes to nothing, so even the "*" route
        // of the shared map delivers nothing.
        DCBindingContainer page = new DCBindingContainer(new DCBindingContainerDef("view.other", false), mContext, mPageMap);
        register(page, "c3");
        dispatcher(page).fireEvent(producer("x", new EventDefinitionImpl("go", null)), "p");
        assertEquals(0, mLog.size());
    }

    @Test
    public void queuedEventsWaitForProcessing()
    {
        EventProducer btn = producer("form.btn", new EventDefinitionImpl("go", null));
        ((Consumer)dispatcher(mRegion).getRegisteredEventConsumer("c5")).mThen =
            () -> dispatcher(mRegion).queueEvent(btn, "again");
        // Handler c5 has been set to queue the same event again while it runs; nothing is
        // delivered until the queue is processed.
        dispatcher(mRegion).queueEvent(btn, "first");
        dispatcher(mRegion).queueEvent(producer("none"), "ignored");
        assertEquals(0, mLog.size());
        // Processing from the page drains the region's queue: five deliveries for "first", while
        // the event queued during that pass waits for the next call.
        dispatcher(mPage).processContextualEvents();
        assertEquals("c1:go:first:[b, a]", mLog.get(0));
        assertEquals(5, mLog.size());
        dispatcher(mPage).processContextualEvents();
        assertEquals("c1:go:again:[b, a]", mLog.get(5));
    }

    @Test
    public void conditionsDecideWhetherAConsumerRuns()
    {
        mContext.put("payLoad", "go");
        // Conditions are EL read against the binding context; an unresolvable expression and an
        // empty condition both let the consumer run.
        assertEquals(true, consumer("c1", null, "#{payLoad == 'go'}").canHandleEvent(mPage));
        assertEquals(false, consumer("c1", null, "#{payLoad == 'stop'}").canHandleEvent(mPage));
        assertEquals(true, consumer("c1", null, "#{nothing}").canHandleEvent(mPage));
        assertEquals(true, consumer("c1", null, "").canHandleEvent(mPage));

        mRegionMap.addProducerDef(new ProducerDef("stop", "b", new ConsumerDef[] {
            consumer("c1", null, "#{payLoad == 'go'}"), consumer("c5", null, null) }));
        // During dispatch payLoad is "halt", so c1's condition is false and only c5 runs.
        dispatcher(mRegion).fireEvent(producer("b", new EventDefinitionImpl("stop", null)), "halt");
        assertEquals(Arrays.asList("c5:stop:halt"), mLog);
    }

    @Test
    public void consumersAreFoundByTheirIds()
    {
        EventDispatcherImpl region = dispatcher(mRegion);
        EventConsumer c1 = region.getRegisteredEventConsumer("c1");
        // The resolver finds a consumer by region definition name and id; without a region name it
        // finds none.
        assertSame(c1, new DefaultEventNameResolver(mPage).resolveEventConsumer("regionDef", "c1"));
        assertNull(new DefaultEventNameResolver(mPage).resolveEventConsumer(null, "c1"));
        // Once unregistered, c1 can no longer be looked up and is no longer reached by events.
        region.unRegisterEventConsumer(c1);
        assertNull(region.getRegisteredEventConsumer("c1"));
        region.fireEvent(producer("form.btn", new EventDefinitionImpl("go", null)), "x");
        assertFalse(mLog.contains("c1:go:x:[b, a]"));
    }
}
