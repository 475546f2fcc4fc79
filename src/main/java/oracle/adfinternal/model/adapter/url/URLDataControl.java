package oracle.adfinternal.model.adapter.url;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import oracle.adf.model.adapter.AbstractDefinition;
import oracle.adf.model.adapter.AbstractImpl;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;
import oracle.binding.AttributeContext;
import oracle.binding.DataControl;
import oracle.binding.DefinitionProviderDataControl;
import oracle.binding.OperationBinding;
import oracle.binding.OperationInfo;
import oracle.binding.RowContext;
import oracle.binding.UpdateableDataControl;
import oracle.binding.meta.AccessorDefinition;
import oracle.binding.meta.Definition;
import oracle.binding.meta.DefinitionContainer;
import oracle.binding.meta.OperationDefinition;
import oracle.binding.meta.OperationReturnDefinition;
import oracle.binding.meta.StructureDefinition;

/**
 * Forwards each operation to the child definition whose id matches the operation name. The
 * exception is "adapter_execute", which sends an empty data set into the pipeline.
 */
public class URLDataControl extends AbstractImpl
    implements UpdateableDataControl, URLConnectionConstants, DefinitionProviderDataControl
{
  /**
   * Set only when initialize receives a URLDCDefinition; initialize hands every definition to
   * AbstractImpl too, which getDefinition() and mName read.
   */
  private URLDCDefinition mURLDCDef = null;
  private ADFLogger mLogger = AdapterContext.getDefaultContext().getLogger();
    private static Timer sInvokeOperationTimer =
        Timer.createTimer(Level.FINER, "/oracle/adf/model/adapter/url",
                          "URLDataControl.invokeOperation",
                          "Invoking operation in URL Data Control");

    public URLDataControl()
  {
    super();
  }

  /**
   * Return this data control as the data provider for row data.
   * @return
   */
  public Object getDataProvider()
  {
      return this;
  }

  /**
   * Returns the structure definition for the given name, looked up in the
   * structure of this data control.
   * @param name
   * @param type
   * @return
   */
  public Definition getDefinition(String name, int type)
  {
         // no definitions are provided when the persisted structure is used
         if (getDefinition().usePersistedStructure())
             return null;

      // Only TYP_STRUCTURE is resolved below; any other type returns null.
      StructureDefinition strDef = getDefinition().getStructure();
      String dcName = strDef.getName();
      Definition defn = null;
      switch (type)
      {
      case Definition.TYP_STRUCTURE:
          // Short cut if the name is for the root structure
          if (name.equals(strDef.getFullName()))
          {
              defn = strDef;
              break;
          }

          // First find everything after the name of the root structure
          int ndx = name.indexOf(dcName); // NOI18N
          String path = null; 
          StringTokenizer tokens = null;
          if (ndx != -1)
          {
              path = name.substring(ndx + dcName.length());
              tokens = new StringTokenizer(path, "."); // NOI18N
          }

          // Deal with the case where the name of the structure is the root
          if (tokens != null && !tokens.hasMoreTokens())
          {
              defn = strDef;
              break;
          }

          // Otherwise the next token names the structure; the operation id is
          // found by stripping off "_Data". If the name of the structure does
          // not contain dcName, it is looked up among the "_parameters" accessors.
          String operName = null;
          StructureDefinition retStr = null;
          AccessorDefinition acc = null;
          if (tokens != null)
          {
              operName = tokens.nextToken();

              // operName must contain "_Data". Otherwise lastIndexOf gives -1 and substring throws
              // StringIndexOutOfBoundsException.
              String id = operName.substring(0, operName.lastIndexOf("_Data")); // NOI18N

              // Get the container with all the operation definitions
              DefinitionContainer cont = strDef.getOperationDefinitions();
              // Get the operation we need out of the operation definition object
              OperationDefinition opDef =
                  (OperationDefinition)cont.find(id);
              
              // A missing operation, or a return type that is not an accessor, leaves acc and
              // retStr null.
              if(opDef != null)
              {
                  OperationReturnDefinition oprDef = opDef.getOperationReturnType();
                  if (oprDef != null && oprDef.isAccessor())
                  {
                      acc = (AccessorDefinition)oprDef;
                      retStr = acc.getStructure();
                  }
              }              
          }else
          {
              // Example: "getOrders_Data" is looked up as the accessor "getOrders_parameters".
              operName = name;
              String id = operName.substring(0, operName.lastIndexOf("_Data")); // NOI18N
              String paramsContainer = id + "_parameters"; // NOI18N
              DefinitionContainer paramContainer = strDef.getAccessorDefinitions();
              acc = (AccessorDefinition)paramContainer.find(paramsContainer);
              retStr = (acc != null) ? acc.getStructure() : null;
          }
    
          // A direct match on the return structure's name ends the lookup; anything else is
          // searched for inside that structure. Without a return structure there is none.
          if (retStr == null)
              break;
          if (operName.equals(retStr.getName()))
          {
              defn = retStr;
              break;
          }
            
          // If we are not looking for the return structure, it may be
          // embedded in the return structure
          defn = findContainedDef(acc, operName);
          break;
      default:
          defn = null;
          break;
      }
      return defn;
  }
    /**
     * return the name of the data control
     */
    public String getName()
    {
        return mName;
    }
    
  /**
   * Invoke method on the data control  
   * @param bindingContext
   * @param action
   * @return
   */
  public boolean invokeOperation(Map bindingContext, OperationBinding action)
  {
    mLogger.finer("Invoke method from URL data control"); // NOI18N
    
      try
      {
          sInvokeOperationTimer.start();
          boolean result = false;
          // Nothing is invoked without an action and its operation info.
          if (action == null)
              return false;
    
          OperationInfo operationInfo = action.getOperationInfo(); 
          if (operationInfo == null)
              return false;
          String methodName = operationInfo.getOperationName();
    
          if ("adapter_execute".equals(methodName))
          {
              // Names the accessor whose structure gets an empty data set.
              String type = operationInfo.getInstanceName();
              
              if( mLogger.isLoggable(Level.FINE) )
                  mLogger.fine("Creating the blank data set for the type "+type);
             
              StructureDefinition struc = getStructureDef();
              if(struc == null)
                  return true;
              
              DefinitionContainer accs = struc.getAccessorDefinitions();
              if(accs.isEmpty()) //get accessor definitions returned empty list, do nothing.
                  return true;
              
              Iterator it = accs.iterator();
              AccessorDefinition acc = null;
              // If no name matches, acc is left as the last accessor iterated, and the empty data
              // set is built for that one.
              while(it.hasNext())
              {
                  acc = (AccessorDefinition)it.next();
                  if(type.equals(acc.getName()))
                      break;
              }
              
              Object mRetVal  = createEmptyDataSet(acc.getStructure(),acc.isCollection());
    
              // Send the fake data set to the pipeline
              processResult(mRetVal, bindingContext, action);
              result = true;
          } else
          {
              // A new child data control is created for every invocation. An unknown name leaves
              // result false.
              AbstractDefinition def =
                  ((URLDCDefinition)this.getDefinition()).getDefinition(methodName);
              if (def != null)
              {
                  DataControl dc = def.createDataControl();
                  result = dc.invokeOperation(bindingContext, action);
              }
          }
          // Early returns skip stop, but cleanup in finally still runs.
          sInvokeOperationTimer.stop();
         return result;
      }finally
      {
          sInvokeOperationTimer.cleanup();
      }
  }
  
  public void release()
  {
  }

  /**
   * initialize method.
   * @param dcDef - uRLDCDefinition 
   */
  public void initialize(AbstractDefinition dcDef)
  {
      super.initialize(dcDef);
      if (dcDef instanceof URLDCDefinition)
      {
          mURLDCDef = (URLDCDefinition)dcDef;
      }
  }


  /**
   * Add a new row
   * @param ctx
   * @return
   * @see RowContext
   */
  public Object createRowData(RowContext ctx)
  {
        return createAndAddNewRow(ctx);
  }


  /**
   * Removes the row from repository. Current implementation does not have the
   * ability to remove the row
   * @param ctx
   * @return
   */
  public boolean removeRowData(RowContext ctx)
  {
      // Rows are never removed.
      return false;
  }
    
  /**
   * Set the value for the attribute to repository. Current implmenation does not
   * support updating the row data into the repository
   * @param ctx
   * @param value
   * @return
   * @see AttributeContext interface
   */
  public boolean setAttributeValue(AttributeContext ctx, Object value)
  {
    // Attribute values are never written back.
    return false;
  }


    /**
     * Required by UpdateableDataControl; nothing to validate.
     */
  public void validate()
  {
  }
    
  public Object registerDataProvider(RowContext ctx)
  {
      // Returns the provider held by the context unchanged.
      return ctx.getRowDataProvider();
  }

  /**
   * Checks the direct child structures of acc first, then recurses into each child in turn.
   * Returns null when no structure with that name exists at any depth.
   */
  private StructureDefinition findContainedDef(AccessorDefinition acc, String name) 
  {
    StructureDefinition strDef = acc.getStructure();
    StructureDefinition containedDef = null;

    if (!strDef.getAccessorDefinitions().isEmpty()) 
    {
        DefinitionContainer accDefs = strDef.getAccessorDefinitions();
        Iterator iter = accDefs.iterator();
        
        while (iter.hasNext()) 
        {
          containedDef = ((AccessorDefinition)iter.next()).getStructure();
          if (containedDef.getName().equals(name))
          {
                return containedDef;
          }
      }

    // If we didn't find it there, we must search farther down the hierarchy
    iter = accDefs.iterator();
    while (iter.hasNext()) {
      containedDef = findContainedDef((AccessorDefinition)iter.next(), name);
      if (containedDef != null)
      {
          return containedDef;
      }
    }
  }
    
  return null;
}
}
