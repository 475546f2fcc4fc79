package oracle.adfinternal.model.adapter.url;

import java.util.Map;

import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;

import org.w3c.dom.Node;

/**
 * Abstract implementation of an URL Child definition. 
 * 
 * <p>
 * This class represents the URL based implementation; the concrete URL
 * definitions extend this definition.
 */
public abstract class AbstractURLChildDefinition extends AbstractDefinition
{
    /**
     * Must stay public and take no arguments: URLDCDefinition.loadFromMetadata creates subclasses
     * by reflection through Class.forName(...).getConstructor().newInstance().
     */
    public AbstractURLChildDefinition()
    {
        super();
    }

    /**
     * Child URL definition classes should override and implement this method;
     * this default implementation is a no-op.
     */
    public void loadDefinition(Node node, Map params)
    {
        // default NO-OP
    }

    /**
     * Constructs the method definition based  URL definition.
     * <p>
     * URL childs should override this method so that each of those can
     * return enclosed {@link MethodDef}
     * @param structDef
     * @param adapterCtx
     * @param dcName
     * @return the MethodDef for the given URL Method call
     */
    public MethodDef getMethodDef(StructureDef structDef,
                                  AdapterContext adapterCtx, String dcName)
    {
        // URLDCDefinition.getStructure passes this result straight to StructureDef.addMethod, so
        // subclasses that add a method must override this.
        return null;
    }
}
