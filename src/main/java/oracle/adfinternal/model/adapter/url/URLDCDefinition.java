/*
 * Holds a set of child URL definitions keyed by id and turns them into data control metadata,
 * structure and a runtime data control. loadFromMetadata reads each child of a Definitions
 * element, reuses or reflectively creates its implementation class, lets it load itself and stores
 * it in mDefs. getMetadata writes every child's metadata back under a new Definitions element.
 * getStructure builds the StructureDef once, on first call, from each child's MethodDef, so
 * children added after that first call do not appear in it. createDataControl returns a
 * URLDataControl bound to this definition.
 */
package oracle.adfinternal.model.adapter.url;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.adapter.utils.NodeAttributeHelper;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;
import oracle.adfinternal.model.adapter.url.resource.URLMessageArb;
import oracle.binding.DataControl;
import oracle.binding.meta.StructureDefinition;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class URLDCDefinition extends AbstractDefinition
{
  /**
   * Namespace of the Definitions element that getMetadata creates.
   */
  public static final String URL_NS = "http://xmlns.oracle.com/adfm/adapter/url";
  public static final String DEFINITIONS = "Definitions";
  public static final String IMPL_DEF   = "ImplDef";
  public static final String ID         = "id";
  /**
   * Read on each child; any non-blank value other than a case-insensitive "true" switches this
   * definition to caching mode 1.
   */
  public static final String USE_PERSIST_STRUCT = "UsePersistedStructure";

  private String mName;
  /**
   * Keyed by the child's id attribute; a HashMap, so getMetadata and getStructure visit children
   * in no fixed order.
   */
  private Map<String, AbstractURLChildDefinition> mDefs;
  /**
   * Set from the "Definition" parameter in loadFromMetadata, otherwise filled lazily by
   * getRootStructureName.
   */
  private String mRootDefName = null;
  /**
   * Together with implDef, holds the values of the last child read by loadFromMetadata; each child
   * overwrites them.
   */
  private String defName = null;
  private String implDef = null;
  /**
   * Cached result of getStructure; nothing in this class resets it.
   */
  private StructureDef mStructDef = null;
  private ADFLogger mLogger = AdapterContext.getDefaultContext().getLogger();
  private static Timer sGetMetadataTimer =
    Timer.createTimer(Level.FINER, "/oracle/adf/model/adapter/url",
                      "URLDCDefinition.getMetadata",
                      "Creating the metadata for URL data control");
    private static Timer sGetStructureTimer = 
        Timer.createTimer(Level.FINER, "/oracle/adf/model/adapter/url",
                          "URLDCDefinition.getStructure",
                          "Creating the URL Data Control Structure definition");
    private static Timer sLoadMetadataTimer = 
        Timer.createTimer(Level.FINER, "/oracle/adf/model/adapter/url",
                          "URLDCDefinition.loadFromMetadata",
                          "Loading the data control definition from metadata");


  /**
   * This is used to construct the metadata store
   */
  public URLDCDefinition()
  {
    super();
  }
  
  /**
   * The name is also the definition's full name, which getName() and getRootStructureName read.
   */
  public URLDCDefinition(String name)
  {
    // The name is also the root structure name unless metadata or setRootStructureName supplies
    // another.
    mName = mFullName = name;
  }


  /**
   * Create the data control implementation object from the definition
   * object. 
   * A new URLDataControl is constructed, initialized with this
   * definition and returned.
   * @return
   */
  public DataControl createDataControl()
  {
    URLDataControl urlDC = new URLDataControl();
    // Initializing first lets the data control reach this definition and its children through
    // getDefinition().
    urlDC.initialize(this);

    return urlDC;
  }


  /**
   * Construct the metadata stroe for the Data control and return 
   * the metadata in node form. 
   * @return
   * @see Node interface
   */
  public Node getMetadata()
  {
      mLogger.finer("Creating the metadata definitions for URL Data Control.");

      try
      {
          sGetMetadataTimer.start();
          XMLDocument xDoc = new XMLDocument();
          Element parentMetadata = xDoc.createElementNS(URL_NS, DEFINITIONS);

          // With no children the returned Definitions element is empty.
          if (mDefs != null)
          for (String defName : mDefs.keySet())
          {
              Node metadata = mDefs.get(defName).getMetadata();
              // A deep import is needed because each child's node belongs to another document, and
              // DOM refuses to append a node owned by a different document.
              metadata = xDoc.importNode(metadata, true);
              parentMetadata.appendChild(metadata);
          }
          
          // The timer is stopped only on success; cleanup in the finally block runs on every path.
          sGetMetadataTimer.stop();
         
          return parentMetadata;
      }finally
      {
          sGetMetadataTimer.cleanup();
      }
  }


  /**
   * Returnt the {@link StructureDefinition}
   * @return
   * @see StructureDefinition interface
   */
  public StructureDefinition getStructure()
  {
      mLogger.finer("Creating the structure definitions from the URL Definition.");
      try
      {
          sGetStructureTimer.start();
          // Built only on the first call; later calls return the same object.
          if (mStructDef == null)
          {
              mStructDef = new StructureDef(getRootStructureName());
              if (mDefs != null)
              {
                  for (String defName : mDefs.keySet())
                  {
                      AbstractURLChildDefinition def = mDefs.get(defName);
                      MethodDef methodDef =
                          def.getMethodDef(mStructDef, getAdapterContext(),
                                           this.getName());
                      mStructDef.addMethod(methodDef);
                  }
              }
          }
          sGetStructureTimer.stop();
          return mStructDef;
      }finally
      {
          sGetStructureTimer.cleanup();
      }
  }


  /**
   * Loads the metadta to the structure definition object.
   * @param node
   * @param params
   */
  public void loadFromMetadata(Node node, Map params)
  {
      try
      {
          sLoadMetadataTimer.start();
          NodeList listChld = node.getChildNodes();
          for (int i = 0; i < listChld.getLength(); i++)
          {
              Node chld = listChld.item(i);
              // The node name is compared case-insensitively and includes any prefix, so a
              // prefixed Definitions element is not matched.
              if (DEFINITIONS.equalsIgnoreCase(chld.getNodeName()))
              {
                  // get root structure name
                  mRootDefName = mFullName = (String)params.get("Definition");
                  NodeList childList = chld.getChildNodes();
                  for (int j = 0; j < childList.getLength(); j++)
                  {
                      Node defChld = childList.item(j);
                      NodeAttributeHelper childAttr =
                          new NodeAttributeHelper(defChld.getAttributes());
                      implDef = childAttr.getValue(IMPL_DEF);
                      defName = childAttr.getValue(ID);
                    String usePersistStruct = childAttr.getValue(USE_PERSIST_STRUCT);
                      
                      // If the definition turns off the persisted structure,
                      // the structure is not persisted for this data control.
                      if (usePersistStruct != null && usePersistStruct.trim().length() > 0 && !Boolean.parseBoolean(usePersistStruct))
                        setCachingMode(1);
                            
                      // A child already registered under the same id is reused and asked to load
                      // again rather than recreated.
                      AbstractURLChildDefinition def = getDefinition(defName);
                      if (def == null)
                      {
                          // ImplDef must name a loadable class with a public no-argument
                          // constructor; otherwise the exception is wrapped below.
                          Class defClass = Class.forName(implDef);
                          // instantiate the definition object
                          Object obj =
                              defClass.getConstructor().newInstance();
                          if (obj instanceof AbstractURLChildDefinition)
                          {
                              def = (AbstractURLChildDefinition)obj;
                          }
                      }
                      def.loadDefinition(defChld, params);
                      // Replaces any earlier entry with the same id and hands the child this
                      // definition's adapter context.
                      addDefinition(defName, def);
                      
                      // A single child in caching mode 1 puts the whole definition in caching mode
                      // 1.
                      if(def.getCachingMode() == 1)
                        setCachingMode(1);
                  }
              }
          }
          sLoadMetadataTimer.stop();
      }catch(ClassNotFoundException ce)
      {
          // Each failure is logged as a warning and rethrown as an AdapterException with message
          // key 50005 and the original cause attached.
          mLogger.warning("Exception loading metadata from URL definition. Cause: "+ce.toString()); // NOI18N
          throw new AdapterException(URLMessageArb.class,
                                    "50005").setCause(ce);
      }
      catch (NoSuchMethodException me)
      {
          mLogger.warning("Exception loading metadata from URL definition. Cause: "+me.toString()); // NOI18N
          throw new AdapterException(URLMessageArb.class,
                                    "50005").setCause(me);
      }
      catch(Exception e)
      {
          mLogger.warning("Exception loading metadata from URL definition. Cause: "+e.toString()); // NOI18N
          throw new AdapterException(URLMessageArb.class,
                                    "50005").setCause(e);
      }
      finally{
          sLoadMetadataTimer.cleanup();
      }
  }

  public void addDefinition(String defName, AbstractURLChildDefinition def)
  {
      // Created on first add; getDefinition and removeDefinition treat a missing map as empty.
      if (mDefs == null)
      {
          mDefs = new HashMap<>();
      }
      // The child gets the context as it stands now; a later change to this definition's context
      // is not passed on.
      def.setAdapterContext(getAdapterContext());
      mDefs.put(defName, def);
  }

  public AbstractURLChildDefinition getDefinition(String defName)
  {
      if (mDefs != null)
      {
          return mDefs.get(defName);
      }
      return null;
  }

  public void removeDefinition(String defName)
  {
      if (mDefs != null)
      {
          mDefs.remove(defName);
      }
  }


 /**
  * 
  * @param refresh
  * @return
  */
 public boolean isStructureDirty(boolean refresh)
 {
     // The structure counts as dirty exactly when a refresh is requested.
     return refresh;
 }
    
    /**
     * Returns the "oracle.adfm.adapter.URLDataControl" as the definition type.
     * @return
     */
     public String getAdapterType()
     {
         return "oracle.adfm.adapter.URLDataControl";
     }

    /**
     * Get the root structure name for the data control
     * @return
     */
    public String getRootStructureName()
    {
        // Example: built as new URLDCDefinition("Foo") with no metadata load, the root name is
        // "Foo"; after loadFromMetadata with Definition "pkg.Bar" it is "pkg.Bar".
        if(mRootDefName == null)
        {
            mRootDefName = (mFullName != null) ? mFullName : getName();
        }
        return mRootDefName;
    }


    /**
     * Set only by the one-argument constructor, so it is null after the no-argument one.
     */
    public String getDCName()
    {
        return mName;
    }
    
    /**
     * Changes the name used for the structure only if getStructure has not built it yet.
     */
    public void setRootStructureName(String rootDefName)
    {
        mRootDefName = rootDefName;
    }
}
