package oracle.adf.model.config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.adf.model.binding.DCUtil;
import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ADFConfigCallback;
import oracle.adf.share.config.ADFConfigParsingContext;
import oracle.jbo.client.Configuration;
import oracle.jbo.common.Diagnostic;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class handles the ADFm configuration parsing and makes it avaiable to clients.
 */
public class AdfmConfig implements ADFConfigCallback
{

  /**
   * Namespace in adf-config.xml for the elements and attributes processed by this class.
   */
  public static final String namespaceURI = "http://xmlns.oracle.com/adfm/config";
  
  static String ATTR_CHANGEEVENTPOLICY = "changeEventPolicy";
  static String ATTR_ERRORHANDLERCLASS = "errorHandlerClass";
  static String ATTR_ROWLIMIT = "rowLimit";
  static String ATTR_USEBINDVARSFORLITERALS = "useBindVarsForViewCriteriaLiterals";
  static String ATTR_RESOURCE = "resource";

  static String ELEM_DEFAULTS = "defaults";
  static String ELEM_STARTUPPARAMETERS = "startup";
  static String ELEM_AM_CONFIG_DEFAULTS = "amconfig-defaults";
  static String ELEM_AM_CONFIG_OVERRIDES = "amconfig-overrides";
  static String ELEM_GLOBAL_IMMUTABLE = "PredefinedGlobalFunctionsResource";
  static String ELEM_GLOBAL_MUTABLE = "EditableGlobalFunctionsResource";
 
  /**
   * Implementation of the ADFConfigCallback interface that parses the ADFm configuration 
   * of the adf-config.xml file. 
   * @param el The parent configuration element in adf-config.xml. Its "startup" 
   * and "defaults" child elements are both handled here.
   */
  
  @SuppressWarnings("unchecked")
  public Map parseADFConfiguration(Element el, Map storedResult, ADFConfigParsingContext currentCtx)
  {
    // A result already stored for this element is returned unchanged, so the element is parsed
    // only once.
    if (storedResult != null)
       return storedResult;

    // Keys are the setting names read below plus the local names of any amconfig elements.
    // Hashtable rejects null keys and values, and none are put.
    Map map = new Hashtable(2);
    NodeList childList = el.getChildNodes();
    for(int i=0; i<childList.getLength() ; i++)
    {
      Node child = childList.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE)
      {
        // Children are matched by local name, so a namespace prefix makes no difference. Children
        // with other names, and non-element nodes, are ignored.
        String elementName = child.getLocalName();
        if (ELEM_DEFAULTS.equals( elementName ))
        {
          readDefaults(map, (Element)child);
        }
        else if (ELEM_STARTUPPARAMETERS.equals( elementName ))
        {
          readStartupParams(map, (Element)child);
        }
      }
    }
    return map;
  }

  /**
   * Read the "defaults" parent section of adf-config.xml
   * @param map Resulting map for this configuration, and its data will be passed back to clients.
   * @param defaultsNode The XML parent element node, named "defaults" in adf-config.xml, containing the default settings.
   */
  @SuppressWarnings("unchecked")
  private void readDefaults( Map map, Element defaultsNode)
  {
    // getAttribute returns an empty string for an absent attribute, so missing settings never get
    // a key in the map.
    String attrValue = defaultsNode.getAttribute(ATTR_CHANGEEVENTPOLICY);
    if (!DCUtil.isEmptyString(attrValue))
    {
      map.put("oracle.adfm.DefaultEventPolicy", attrValue);
      if (Diagnostic.isOn())
        Diagnostic.println("AdfmConfig created the Default value : "+attrValue+" for changeEventPolicy.");
    }
    
    attrValue = defaultsNode.getAttribute(ATTR_ROWLIMIT);
    if (!DCUtil.isEmptyString(attrValue))
    {
      // Stored as a Long because getRowLimitDefault casts to Long. A non-numeric value throws
      // NumberFormatException, and parsing stops there.
      map.put("jbo.row.limit", Long.valueOf(attrValue));
      if (Diagnostic.isOn())
        Diagnostic.println("AdfmConfig created the Default value: "+attrValue+"for row limit.");
    }
    
    attrValue = defaultsNode.getAttribute(ATTR_USEBINDVARSFORLITERALS);
    if (!DCUtil.isEmptyString(attrValue))
    {
      // Boolean.valueOf gives true only for "true" in any letter case. Any other non-empty text is
      // stored as false.
      map.put("jbo.vc.useBindVarsForLiterals", Boolean.valueOf(attrValue));
      if (Diagnostic.isOn())
        Diagnostic.println("AdfmConfig created the Default value: "+attrValue+" for useBindVarsForViewCriteriaLiterals.");
    }
    NodeList childList = defaultsNode.getChildNodes();
    for(int i=0; i<childList.getLength() ; i++)
    {
      Node child = childList.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE)
      {
        String elementName = child.getLocalName();
        if (ELEM_AM_CONFIG_DEFAULTS.equals( elementName ))
        {
          readAMConfig(map, (Element)child);
        }
      }
    }
  }


  /**
   * Read the "startup" parent section of adf-config.xml
   * @param map Resulting map for this configuration, and its data will be passed back to clients.
   * @param startupNode The XML parent element node, named "startup" in adf-config.xml, with the error Handler and override settings.
   */
  @SuppressWarnings("unchecked")
  private void readStartupParams( Map map, Element startupNode)
  {
    // These lists gather every matching child in document order. Repeated elements append to the
    // list rather than replace an entry.
    List<String> immutGlobal = new ArrayList<String>(1);
    List<String> mutGlobal = new ArrayList<String>(1);
    String attrValue = startupNode.getAttribute(ATTR_ERRORHANDLERCLASS);
    if (!DCUtil.isEmptyString(attrValue))
    {
      map.put("ErrorHandlerClass", attrValue);
      if (Diagnostic.isOn())
        Diagnostic.println("AdfmConfig created the startup value : "+attrValue+" for errorHandler.");
    }
    NodeList childList = startupNode.getChildNodes();
    for(int i=0; i<childList.getLength() ; i++)
    {
      Node child = childList.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE)
      {
        String elementName = child.getLocalName();
        if (ELEM_AM_CONFIG_OVERRIDES.equals( elementName ))
        {
          readAMConfig(map, (Element)child);
        } 
        else if (ELEM_GLOBAL_IMMUTABLE.equals(elementName))
        {
          // A child without a resource attribute adds an empty string to the list.
          String resource = ((Element)child).getAttribute(ATTR_RESOURCE);
          immutGlobal.add(resource);
        }
        else if (ELEM_GLOBAL_MUTABLE.equals(elementName))
        {
          String resource = ((Element)child).getAttribute(ATTR_RESOURCE);
          mutGlobal.add(resource);          
        }
      }
    // This runs for every child, but it stores the same list objects each time, so the final map
    // holds every resource collected. The key stays absent when there are none.
    if ( immutGlobal.size() > 0 )
      map.put( "jbo.expr.global.immutable", immutGlobal );
    if ( mutGlobal.size() > 0 )
      map.put( "jbo.expr.global.mutable", mutGlobal );

    }
  }

  /**
   * Read the section with appModule Configurations.
   * @param map Resulting map for this configuration, and its data will be passed back to clients.
   * @param amConfigNode The XML parent element node, named "amconfig-overrides" or "amconfig-defaults"
   */
  @SuppressWarnings("unchecked")
  private void readAMConfig(Map map, Element amConfigNode)
  {
    Hashtable defaultAMConfig = Configuration.getConfiguration(amConfigNode);
    // The key is the element's own local name, so defaults and overrides go under separate keys. A
    // repeated element of the same name replaces the earlier one.
    map.put(amConfigNode.getLocalName(), defaultAMConfig );
  }


  /**
   * Return the defaults and startup parameters Map.
   */
  @SuppressWarnings("unchecked")
  public static Map getAdfmConfigMap()
  {
    // The map comes from the ADF config registered under namespaceURI, which is the map built by
    // parseADFConfiguration.
    ADFContext adfCtx = ADFContext.getCurrent();
    Map adfmConfigMap = (Map)
      adfCtx.getADFConfig().getConfigObject(AdfmConfig.namespaceURI);   
    return adfmConfigMap;
  }

  
  /**
   * Return appModule Configuration defaults from adf-config.xml
   */
  @SuppressWarnings("unchecked")
  public static Map getAppModuleConfigDefaults()
  {
    Map adfmMap = getAdfmConfigMap();
    if (adfmMap != null)
      return (Map)adfmMap.get(ELEM_AM_CONFIG_DEFAULTS);
    return null;
  }

  @SuppressWarnings("unchecked")
  public static Map getAppModuleConfigOverrides()
  {
    // This is null when there is no config map or no amconfig-overrides element.
    Map adfmMap = getAdfmConfigMap();
    if( adfmMap != null )
      return (Map)adfmMap.get( ELEM_AM_CONFIG_OVERRIDES );
    return null;
  }
  
  
  /**
   * Return the row limit default, for queries.
   */
  @SuppressWarnings("unchecked")
  public static long getRowLimitDefault()
  {
    Map adfmMap = getAdfmConfigMap();
    if (adfmMap != null)
    {
      Long value = (Long)adfmMap.get("jbo.row.limit");
      if (value != null)
        return value.longValue();
    }
    // Return a value of -1 if no value is found
    return -1;
  }
}
