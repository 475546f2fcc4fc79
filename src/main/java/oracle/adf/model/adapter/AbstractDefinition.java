package oracle.adf.model.adapter;

import oracle.binding.DataControl;
import oracle.binding.meta.StructureDefinition;

import org.w3c.dom.Node;

/**
 * The base of the adapters' data control definitions. A definition describes its structure and
 * metadata and creates its data control.
 */
public abstract class AbstractDefinition
{
    /** The caching mode in which the persisted structure is not used. */
    private static final int NO_PERSISTED_STRUCTURE = 1;

    /** The definition's full, dotted name, when it has one. */
    protected String mFullName;

    private AdapterContext mAdapterContext;
    private int mCachingMode;

    public abstract DataControl createDataControl();

    public abstract StructureDefinition getStructure();

    public abstract Node getMetadata();

    /**
     * @return the last part of the full name, or null when there is none
     */
    public String getName()
    {
        return (mFullName != null) ? mFullName.substring(mFullName.lastIndexOf('.') + 1) : null;
    }

    public AdapterContext getAdapterContext()
    {
        return mAdapterContext;
    }

    public void setAdapterContext(AdapterContext adapterContext)
    {
        mAdapterContext = adapterContext;
    }

    public int getCachingMode()
    {
        return mCachingMode;
    }

    public void setCachingMode(int cachingMode)
    {
        mCachingMode = cachingMode;
    }

    /**
     * @return false once the caching mode says not to use the persisted structure
     */
    public boolean usePersistedStructure()
    {
        return mCachingMode != NO_PERSISTED_STRUCTURE;
    }
}
