package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.List;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.StandardELContext;

import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.binding.events.EventMapDef;
import oracle.adf.model.events.AbstractEventDispatcher;

/**
 * A binding container: a page's or a region's bindings. It owns its event dispatcher, knows the
 * container it is a region of and its own regions, and shares the binding context.
 */
public class DCBindingContainer implements RegionBinding
{
    private static final ExpressionFactory sExpressionFactory = ExpressionFactory.newInstance();

    private final DCBindingContainerDef mDef;
    private final BindingContext mBindingContext;
    private final EventMapDef mEventMapDef;
    private final EventDispatcherImpl mEventDispatcher;
    private final List<DCBindingContainer> mRegions = new ArrayList<DCBindingContainer>();
    private DCBindingContainer mRegionContainer;
    private boolean mViewable = true;

    /**
     * @param eventMapDef the container's event subscriptions, or null for none
     */
    public DCBindingContainer(DCBindingContainerDef def, BindingContext bindingContext, EventMapDef eventMapDef)
    {
        mDef = def;
        mBindingContext = bindingContext;
        mEventMapDef = eventMapDef;
        mEventDispatcher = new EventDispatcherImpl(this);
    }

    public DCBindingContainerDef getDef()
    {
        return mDef;
    }

    public BindingContext getBindingContext()
    {
        return mBindingContext;
    }

    public EventMapDef getEventMapDef()
    {
        return mEventMapDef;
    }

    public AbstractEventDispatcher getEventDispatcher()
    {
        return mEventDispatcher;
    }

    /**
     * Nests a container as a region of this one.
     */
    public void addRegionBinding(DCBindingContainer region)
    {
        region.mRegionContainer = this;
        mRegions.add(region);
    }

    /**
     * @return the container this one is a region of, or null at the top
     */
    public DCBindingContainer getRegionContainer()
    {
        return mRegionContainer;
    }

    public List getRegionBindings()
    {
        return mRegions;
    }

    /**
     * @return the region whose definition has that name, or null
     */
    public RegionBinding findRegionBinding(String name)
    {
        for (DCBindingContainer region : mRegions)
        {
            if (region.getDef().getName().equals(name))
            {
                return region;
            }
        }
        return null;
    }

    public boolean isViewable()
    {
        return mViewable;
    }

    public void setViewable(boolean viewable)
    {
        mViewable = viewable;
    }

    /**
     * Evaluates an EL expression, such as #{payLoad == 'go'}, whose names resolve against the
     * binding context; a name it does not hold is null.
     * @param isEL false to take the text as a literal value
     */
    public Object evaluateParameter(String expression, boolean isEL)
    {
        if (!isEL)
        {
            return expression;
        }
        StandardELContext ctx = new StandardELContext(sExpressionFactory);
        ctx.addELResolver(new ELResolver()
        {
            public Object getValue(ELContext context, Object base, Object property)
            {
                if (base == null)
                {
                    context.setPropertyResolved(true);
                    return mBindingContext.get(property);
                }
                return null;
            }

            public Class<?> getType(ELContext context, Object base, Object property)
            {
                return null;
            }

            public void setValue(ELContext context, Object base, Object property, Object value)
            {
            }

            public boolean isReadOnly(ELContext context, Object base, Object property)
            {
                return true;
            }

            public java.util.Iterator<java.beans.FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base)
            {
                return null;
            }

            public Class<?> getCommonPropertyType(ELContext context, Object base)
            {
                return Object.class;
            }
        });
        return sExpressionFactory.createValueExpression(ctx, expression, Object.class).getValue(ctx);
    }
}
