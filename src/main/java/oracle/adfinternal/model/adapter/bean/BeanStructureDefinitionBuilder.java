package oracle.adfinternal.model.adapter.bean;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import oracle.adf.model.adapter.DTContext;
import oracle.adf.model.adapter.bean.annotation.Properties;
import oracle.adf.model.adapter.bean.annotation.Property;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.MethodReturnDef;
import oracle.adf.model.adapter.dataformat.ParamDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.binding.DCUtil;
import oracle.adf.share.logging.ADFLogger;
import oracle.binding.meta.StructureDefinition;

/**
 * This class builds a StructureDefinition object from a given JavaBean interface.
 */
public class BeanStructureDefinitionBuilder {
  private String _beanClass;
  private boolean _recursive;
  private boolean _generateCollectionOperations = true;
  /**
   * Holds class names given to setIgnoredClass. isIgnoredType consults it for members, return
   * types and parameters.
   */
  private Set _ignoredClasses = new HashSet();
  /**
   * Cache of built StructureDefs keyed by class name. WeakHashMap drops an entry once nothing else
   * refers to its key string, so getStructure can miss a structure that was built earlier.
   */
  private Map _classNameToStructureDefMap = new WeakHashMap();
  private static final String ACCESSOR_ADD_METHOD = "AddMethod";
  private static final String ACCESSOR_REMOVE_METHOD = "RemoveMethod";
  private ADFLogger _mLogger = DTContext.getInstance().getLogger();
  
  public BeanStructureDefinitionBuilder() {
    super();
    // This body runs after the field initializers, so every instance starts with collection
    // operations off even though the field defaults to true. The two-argument constructor inherits
    // this through this().
    _recursive = true;
    _generateCollectionOperations = false;
  }
  
  public BeanStructureDefinitionBuilder(String beanClass, boolean recursive) {
    this();
    _beanClass = beanClass;
    _recursive = recursive;
  }

  /**
   * Build a StructureDefinition from a given bean class name (Java Bean).
   * @param beanClass A fully quated bean class name.
   * @return A StructureDefinition objuect for the given java bean.
   */
  public static StructureDefinition buildStructureDefinition(String beanClass) {
    BeanStructureDefinitionBuilder builder = new BeanStructureDefinitionBuilder();
    // Non-recursive mode: only the named class gets attributes and methods. Nested bean types get
    // empty StructureDefs.
    builder.setRecursive(false);
    return builder.buildStructure(beanClass);
  }
  
  /**
   * Build a StructureDefinition from a given bean class name (Java Bean) and include
   * all getters from all complex members of the given bean class.
   * 
   * @param beanClass A fully quated bean class name.
   * @return A recursive StructureDefinition objuect for the given java bean.
   */
  public static StructureDefinition buildRecursiveStructureDefinition(String beanClass) {
    BeanStructureDefinitionBuilder builder = new BeanStructureDefinitionBuilder();
    builder.setRecursive(true);
    return builder.buildStructure(beanClass);
  }

  /**
   * Set the name of the bean class otherwise buildStructure() will result
   * in an null object.
   * @param beanClass the fully qualified name of the bean class.
   */
  public void setBeanClass(String beanClass) {
    this._beanClass = beanClass;
  }

  /**
   * Get the name of the bean class.
   * @return The name of the bean class.
   */
  public String getBeanClass() {
    return _beanClass;
  }

  /**
   * Set the recursive flag.  Setting the recursive flag to true will result in the
   * StructureDefinition including all complex members (via getters) of the bean class.
   * Setting the flag to false, will display the complex members as simple strings
   * instead of the getters from that class. The default value is true so you must
   * to false to disable the recursive nature of the StructureDefinition.
   * @param recursive 
   */
  public void setRecursive(boolean recursive) {
    this._recursive = recursive;
  }

  /**
   * Set the CollectionStructure and AccessorDef operation to be constructed during
   * the construction of the StructureDefinition.
   * @param bSet True or False.
   */
  public void setGenerateCollectionOperations(boolean bSet) {
    this._generateCollectionOperations = bSet;
  }
  public boolean generateCollectionOperations() {
    return _generateCollectionOperations;
  }

  /**
   * Add a class name that should not be added to the StructureDefinition
   * @param className A full class name ex: "java.lang.Object"
   */
  protected void setIgnoredClass(String className) {
    if (!_ignoredClasses.contains(className)) {
      this._ignoredClasses.add(className);
    }
  }

  protected Set getIgnoredClasses() {
    return _ignoredClasses;
  }

  /**
   * Top-level calls pass true and nested lookups pass false. A nested structure is therefore
   * looked up or filled only when the builder itself is recursive.
   */
  private boolean canCreateStructure(boolean recursiveStructure) {
    return (_recursive || recursiveStructure);
  }
  
  /**
   * Helper method to usd to add the found collections to the AccessorDef CollectionStructure.
   * @param accessorDef A reference to the AccessorDef for the given Java collection object.
   */
  protected void addUpdateableCollectionOperations(AccessorDef accessorDef) {
    if (generateCollectionOperations()) {
      accessorDef.setCollectionStructure(BeanDCUtils.buildUpdateableCollectionOperations());
    }
  }

  /**
   * Helper method to usd to add the found collections to the AccessorDef CollectionStructure.
   * @param accessorDef A reference to the AccessorDef for the given Java collection object.
   */
  protected void addReadOnlyCollectionOperations(AccessorDef accessorDef) {
    if (generateCollectionOperations()) {
      accessorDef.setCollectionStructure(BeanDCUtils.buildReadOnlyCollectionOperations());
    }
  }

  protected void addUpdateableCollectionOperations(MethodReturnDef returnDef) {
    if (generateCollectionOperations()) {
      returnDef.setCollectionStructure(BeanDCUtils.buildUpdateableCollectionOperations());
    }
  }

  protected void addReadOnlyCollectionOperations(MethodReturnDef returnDef) {
    if (generateCollectionOperations()) {
      returnDef.setCollectionStructure(BeanDCUtils.buildReadOnlyCollectionOperations());
    }
  }

  protected void addSingleValueUpdateableOperations(AccessorDef accessorDef) {
    if (generateCollectionOperations()) {
      accessorDef.setCollectionStructure(BeanDCUtils.buildSingleValueUpdateableOperations());
    }
  }

  protected void addSingleValueReadOnlyOperations(AccessorDef accessorDef) {
    if (generateCollectionOperations()) {
      accessorDef.setCollectionStructure(BeanDCUtils.buildSingleValueReadOnlyOperations());
    }
  }

  protected void addSingleValueReadOnlyOperations(MethodReturnDef returnDef) {
    if (generateCollectionOperations()) {
      returnDef.setCollectionStructure(BeanDCUtils.buildSingleValueReadOnlyOperations());
    }
  }

  /**
   * Helper method to add all of the TransactionOperations to the top-level
   * StructureDef.
   * @param rootDCDef A reference to the root StructureDef.
   */
  protected void addTransactionalOperations(StructureDef rootDCDef) {
    if (generateCollectionOperations()) {
      BeanDCUtils.addTransactionalOperations(rootDCDef);
    }
  }

  /**
   * Build a StructureDefinition object from a given bean class (JavaBean).  setBeanClass()
   * must be set prior to calling this function otherwise it will return a null
   * object.
   * @return A StructureDefinition object that has been adapted from a JavBbean class 
   * name that was supplied from setBeanName(String sName);
   */
  public StructureDefinition buildStructure() {
    // Returns null only when no bean class has been set.
    if (getBeanClass() != null) {
      return findOrCreateStructureDef(getBeanClass(), true);
    }
    return null;
  }

  /**
   * Build a StructureDefinition object from the bean supplied as sName.
   * @param beanClass A fully qualified class name of the bean.
   * @return A StructureDefinition object that has been adapted from a JavaBean class name.
   */
  public StructureDefinition buildStructure(String beanClass) {
    _mLogger.fine("Building StructureDefinition(" + beanClass + ")");
    // Also records the class as the current bean class for getBeanClass.
    this._beanClass = beanClass;
    return findOrCreateStructureDef(beanClass, true);
  }

  /**
   * This method is the internal method to check/add the JavaBean to the
   * StructureDefinition object.  Note this method allows the caller to pass 
   * in a StructureDef object instead of creating one on the fly.  This is needed
   * to create top-level operations instead of attribute operations.
   * @param dcDef The StructureDef object.
   * @param beanClass The JavaBean class name to be added to the StructureDefinition.
   * @return StructureDef that was updated with the beanClass definition.
   */
  public StructureDefinition buildStructure(StructureDef dcDef, String beanClass) {
      // Bypasses the cache: definitions go straight into the supplied (or new) StructureDef, which
      // is never stored in the map.
      this._beanClass = beanClass;

      if (dcDef == null) {
        dcDef = new StructureDef(beanClass);
      }
      addDefs(dcDef, beanClass);
      return dcDef;
  }
  
  public StructureDefinition getStructure(String beanClass) {
    return (StructureDefinition)_classNameToStructureDefMap.get(beanClass);
  }
  
  private StructureDef findOrCreateStructureDef(String beanClass, boolean recursiveStructure) {
    StructureDef dcDef = null;
    // Check if we only want the top-level bean object to be a StructureDef
    // And verify that we have Have not already constructed this StructureDef
    if (canCreateStructure(recursiveStructure)) {
      dcDef = (StructureDef)getStructure(beanClass);
    }
    if (dcDef == null) {
        // Only create a StructureDef if we do not have an existing one created.
        dcDef = new StructureDef(beanClass);
        // Make sure we set the calss in the map in case we are searching for it from another member.
        _classNameToStructureDefMap.put(beanClass, dcDef);
        // Types that are not complex get a StructureDef with no members.
        if (BeanDCUtils.isComplex(beanClass)) {
            Class clz = DCUtil.findClass(beanClass);
            if (clz == null) {
                // Log the class that could not be found
                _mLogger.severe("ClassNotFound: " + beanClass);
            } else if (canCreateStructure(recursiveStructure)) {
                // Only add the defs if we are being called from the top-level object!
                addDefs(dcDef, clz);
            }
        }
    }
    return dcDef;
  }

  private void addDefs(StructureDef dcDef, String beanClass) {
      Class clz = DCUtil.findClass(beanClass);
      if (clz != null)
          addDefs(dcDef, clz);
  }
  
  /**
   * This method is building all of the accessors, accessor property items
   * and the bind variables for a single leaf member.
   * 
   * @param dcDef
   * 
   * @param clz 
   */
  private void addDefs(StructureDef dcDef, Class clz) {
    // Methods are handled in two passes. Getters come first so that every property exists in
    // attrDefMap and getterFields before any setter is matched against it. Constructors come last.
    String beanClass = clz.getName();
    // Class is not ignored!
    if (!isIgnoredType(beanClass)) {
      List<BeanMethodInfo> nonGetterMethods = new ArrayList<BeanMethodInfo>();
      List<BeanFieldInfo> getterFields = new ArrayList<BeanFieldInfo>();
      // Build the method items and structure accessors
      Map attrDefMap = new HashMap();
      List<BeanMethodInfo> methodInfos = BeanDCUtils.getMethods(clz, Modifier.PUBLIC | Modifier.STATIC);
      for (Iterator iter = methodInfos.iterator(); iter.hasNext(); ) {
          BeanMethodInfo mi =  (BeanMethodInfo)iter.next();
          // The ignored method names apply only to classes; every method of an interface is kept.
          // Methods declared by an ignored class are always skipped.
          if ((clz.isInterface() || !isIgnoredMethod(mi.getName())) &&
              (mi.declaringClassName == null || !isIgnoredType(mi.declaringClassName))) {
              if (mi.isGetter()) {
                  // Add a getter to the list of fields
                  getterFields.add(mi.getField());
                  addStructureDef(dcDef, clz, attrDefMap, mi, getterFields);
              } else {
                  nonGetterMethods.add(mi);                  
              }
          }
      }
       for (BeanMethodInfo mi: nonGetterMethods) {
           addStructureDef(dcDef, clz, attrDefMap, mi, getterFields);
       }
      List constructors = BeanDCUtils.getConstructorMethods(clz, Modifier.PUBLIC);
      for ( Iterator iter = constructors.iterator(); iter.hasNext();) {
            BeanMethodInfo mi = (BeanMethodInfo)iter.next(); 
            addConstructorsToStructureDef(dcDef, mi);
      }
    }
  }

  /**
   * Turns one method into exactly one of three things. A getter becomes an attribute or accessor.
   * A setter whose property matches a getter makes that attribute writable. Anything else,
   * including an unmatched setter, becomes a MethodDef.
   */
  private void addStructureDef(StructureDef dcDef, Class clz, Map attrDefMap, BeanMethodInfo mi, List<BeanFieldInfo> getterFields) {
      BeanFieldInfo fi = null;
      boolean isGetter = mi.isGetter();
      if (isGetter) {
          fi = mi.getField();
          // Create an attribute or an accessor here
      }
      boolean isSetter = mi.isSetter();
      if (isSetter) {
          // Check if we also are a field
          // Matching setter to a field, modify the attribute to be read/write instead
          // of read only
          
          // Check for Name matching setters and getters
          BeanFieldInfo setterFi = mi.getField();
          for (BeanFieldInfo getterFi: getterFields) {
              // A setter pairs with a getter only when both the property name and the type
              // compared through getType agree. A setter whose type differs falls through to a
              // plain method.
              if (BeanDCUtils.areEqual(getterFi.name, setterFi.name)) {
                  if (BeanDCUtils.areEqual(BeanDCUtils.getType(getterFi.type), BeanDCUtils.getType(setterFi.type))) {
                      fi = getterFi;
                      break;
                  }
              }
          }
          // If a setter was passed in and the field was not found as a property
          // do not add the attribute to the StructureDefinition
          if (fi == null)
              isSetter = false;
      }

      // Create a TypeHelper class to help if this class is an
      // array, collection or hasComplex elements of another
      // complex element such as an embedded bean class
      String memberType =  (fi != null) ? fi.type : mi.type;
      TypeHelper accessorType = new TypeHelper(memberType);
      if (isGetter) {
          AttributeDef attrDef;
          // This is a getter!  Were finding all return types from a getter.
          // Create an accessor if this attribute is complex or a collection
          // An attribute by definition is a scalar value of a beanType.
         if (accessorType.isArrayOrCollectionOrComplex()) {
             AccessorDef accessorDef;
             // This is a complex member (Java Bean), not an external library
            if (accessorType.isComplex) {
                if (!isIgnoredType(accessorType.elemType)) {
                    StructureDef structureDef = findOrCreateStructureDef(accessorType.elemType, false);
                    // A collection or array of beans is marked as a collection accessor that
                    // shares the element's StructureDef.
                    accessorDef = new AccessorDef(fi.name, dcDef, accessorType.isArrayOrCollection());
                    accessorDef.setStructure(structureDef);
                    // Setting a new sub-structure to have the parent member.  This
                    // allows resolutions of parameter/type look-ups to occur later
                    // from the method definition attributes.
                    structureDef.setParent(dcDef);
                } else {
                    // Create a property accessor for an ignored type
                    String elemType = "element";
                    // Element types that are ignored get no nested structure. The accessor
                    // describes its elements by type name under the element name "element".
                    accessorDef = new AccessorDef(fi.name, dcDef, accessorType.memberType, elemType, accessorType.elemType);
                }
            } else {
                // this must be a scalar collection
                // but it may have a baseType for its elements
                if (accessorType.elemType != null) {
                    accessorDef = new AccessorDef(fi.name, dcDef, accessorType.memberType, accessorType.elemType);
                } else {
                    accessorDef = new AccessorDef(fi.name, dcDef, accessorType.memberType);
                }
            }
             // If the accessor is a collection of some sort, look
             // for any/all methods on that class that were not part of the
             // 'get' methods
             if (accessorType.isArrayOrCollection()) {
                 // This is a collection just like 'getEmployees'
                 // Now set this collection to have an add/remove methods
                 // if they do not already exist!
                 // Check for 'add' method that takes this type as a parameter
                 // if found set the metadata property
                 if (accessorType.elemType != null) {
                     // Looks for add and remove methods named after the element's short type that
                     // take the element type. For an element type Employee these are
                     // addEmployee(Employee) and removeEmployee(Employee). Each property is set
                     // only if the bean class declares that method.
                     String methodName = "add" + accessorType.elemShortType;
                     List params = new ArrayList();
                     params.add(accessorType.elemType);
                     if (BeanDCUtils.findMethod(clz, methodName, params) != null) {
                         accessorDef.addProperty(ACCESSOR_ADD_METHOD, methodName);
                     }
                     methodName = "remove" + accessorType.elemShortType;
                     if (BeanDCUtils.findMethod(clz, methodName, params) != null) {
                         accessorDef.addProperty(ACCESSOR_REMOVE_METHOD, methodName);
                     }
                 }    
                 addUpdateableCollectionOperations(accessorDef);
                 } else {
                 addSingleValueUpdateableOperations(accessorDef);
             }
             dcDef.addAccessor(accessorDef);
             attrDef = accessorDef;
         } else {
             // This attribute is part of the current StructureDef
             attrDef = new AttributeDef(fi.name, dcDef, accessorType.elemType, true, mi.isAnnotatedId());
             dcDef.addAttribute(attrDef);
         }
         addProperties(attrDef, mi);
         // We might need another attrDef for another method that has the same
         // name as a getter.  Example:
         //     getTraining() : List<Training>
         //     getTraining() : Training
         // We need to group all getters by name and then find the one getter that
         // does not take any parameters.
         attrDefMap.put(fi.name, attrDef);

      } else if (isSetter) {
          // This is a setter!  If we have a getter, then change our attribute definition to
          // be read/write instead of just read-only.  If we find a setter without a getter
          // we will not add the setter to the AttributeMap since we do not have a property
          // to map the setter to
          AttributeDef attrDef =  (AttributeDef)attrDefMap.get(fi.name);
          attrDef.setReadOnly(false);
      }
      // Last thing to do is build all methods on this actual StructureDef.
      // These method structures will only exist on the top-level bean call.
      if (fi == null) {
          // A void method gets a null return type.
          MethodDef methDef = new MethodDef(mi.name, dcDef, nullIfVoid(mi.type));
          memberType = mi.type;
          TypeHelper returnType = new TypeHelper(memberType);
          // Method's returning complex types
          if (returnType.isComplex) {
              // This gets hit for entity beans i.e. finders and any methods that return an
              // entity bean.
              // create a StructureDef for method's return type
              MethodReturnDef methReturnDef;
              if (!isIgnoredType(returnType.elemType)) {
                  // The returned bean's structure is filled only in recursive mode.
                  StructureDef returnDef = findOrCreateStructureDef(returnType.elemType, false);
                  methReturnDef = new MethodReturnDef(returnType.elemShortType, returnDef, methDef, returnType.isArrayOrCollection());
                  returnDef.setParent(methReturnDef);
              } else {
                  // create a simple accessor on demand at run time for methods!
                  methReturnDef = new MethodReturnDef(returnType.elemShortType, methDef, returnType.memberType, TypeHelper.elementName, returnType.elemType);
              }              
              if (returnType.isArrayOrCollection()) {
                  addUpdateableCollectionOperations(methReturnDef);
              } else {
                  addSingleValueReadOnlyOperations(methReturnDef);
              }              
              methDef.setReturnType(methReturnDef);
          } else if (returnType.isArrayOrCollection()) {
              // returnType: collection/array of scalar values
              MethodReturnDef methReturnDef;
              if (returnType.elemType != null) {
                  methReturnDef = new MethodReturnDef(returnType.elemShortType, methDef, returnType.memberType, returnType.elemType);
              } else {
                  // With no known element type, the return value is exposed under the name
                  // "returnValue".
                  methReturnDef = new MethodReturnDef(TypeHelper.returnValue, returnType.memberType, methDef, true);
              }
              addUpdateableCollectionOperations(methReturnDef);
              methDef.setReturnType(methReturnDef);
          }

          if (mi.getParameters() != null) {
              for (Iterator iter = mi.getParameters().iterator(); iter.hasNext(); ){
                  List<String> param = (List<String>)iter.next();
                  String pName = param.get(0);
                  String pType = param.get(1);
                  TypeHelper paramType = new TypeHelper(pType);
                  ParamDef paramDef;
                  // A complex parameter gets a nested StructureDef unless its type ends in "<?>"
                  // or is ignored. Array parameters never take this branch, because
                  // TypeHelper.isComplex() excludes arrays.
                  if (paramType.isComplex() && !isGenericType(paramType.getType()) && !isIgnoredType(paramType.getType())) {
                      StructureDef structDef = findOrCreateStructureDef(paramType.getType(), false);
                      paramDef = new ParamDef(pName, structDef, methDef, paramType.isArrayOrCollection(), false);
                  } else{
                      paramDef = new ParamDef(pName, paramType.getType(), methDef, paramType.isArrayOrCollection());
                  }
                  methDef.addParameter(paramDef);
              }
          }

          dcDef.addMethod(methDef);
      }
  }

    /**
     * Each public constructor becomes a MethodDef whose return type is the owning structure.
     * Parameters are handled as they are for ordinary methods.
     */
    private void addConstructorsToStructureDef(StructureDef dcDef, BeanMethodInfo mi) {
        MethodDef methDef = new MethodDef(mi.name, dcDef, true);
        methDef.setReturnType(dcDef);
        if (mi.getParameters() != null) {
            for (Iterator iter = mi.getParameters().iterator(); iter.hasNext(); ){
                List<String> param = (List<String>)iter.next();
                String pName = param.get(0);
                String pType = param.get(1);
                TypeHelper paramTypeHelper = new TypeHelper(pType);
                ParamDef paramDef;
                if (paramTypeHelper.isComplex() && !isGenericType(paramTypeHelper.getType()) && !isIgnoredType(paramTypeHelper.getType())) {
                    StructureDef structDef = findOrCreateStructureDef(paramTypeHelper.getType(), false);
                    paramDef = new ParamDef(pName, structDef, methDef, paramTypeHelper.isArrayOrCollection(), false);
                } else{
                    paramDef = new ParamDef(pName, paramTypeHelper.getType(), methDef, paramTypeHelper.isArrayOrCollection());
                }
                methDef.addParameter(paramDef);
            }
        }
        dcDef.addConstructorMethod(methDef);
    }

  private void addProperties(AttributeDef attrDef, BeanMethodInfo mi) {
      Property property = mi.getPropertyAnnotation();
      if (property != null) {
          attrDef.addProperty(property.name(), property.value());
      }
      Properties props = mi.getPropertiesAnnotation();
      if (attrDef != null && mi != null && props != null) {
          for (int i = 0; i < props.value().length; i ++) {
              property = props.value()[i];
              attrDef.addProperty(property.name(), property.value());
          }
      }
  }
  
  private String nullIfVoid(String type) {
    return ("void".equals(type) ? null : type);
  }

  private boolean isIgnoredType(String className) {
      // Null, one-character names and names starting with "void" count as ignored, as does any
      // class registered through setIgnoredClass.
      if (className == null || className.length() <= 1 || className.startsWith("void") || getIgnoredClasses().contains(className))
          return true;
      return false;
  }
  
  private boolean isIgnoredMethod(String methodName) {
      if (methodName.equals("main")  ||
          methodName.equals("queryByRange") ||
          methodName.startsWith("_persistence_")) {
          return true;
      }
      return false;
  }

  private boolean isGenericType(String sType) {
    // Only the unbounded wildcard form is recognised, for example "java.util.List<?>".
    return sType.endsWith("<?>");
  }
    // This class provides a helper method need when we have to deal
  // with simple members instead of extra complex attributes
  class TypeHelper {
      boolean isCollection;
      boolean isArray;
      boolean isComplex;
      String elemType;
      String elemShortType;
      String memberType; // accessor type or collectionType if its an array or collection

      private String _type;

      static final String elementName = "element";
      static final String returnValue = "returnValue";

      public TypeHelper(String type) {
          this._type = type;
          this.isCollection = BeanDCUtils.isCollection(type);
          this.isArray = BeanDCUtils.isArray(type);
          this.elemType = getElemType();
          // elemType must be set before these two lines, since both derive from it.
          this.elemShortType = BeanDCUtils.getShortName(elemType);
          this.isComplex = BeanDCUtils.isComplex(elemType);
          memberType = getMemberType();
      }

      public boolean isArrayOrCollection() {
          return (isCollection || isArray);
      }

      public boolean isArrayOrCollectionOrComplex() {
          return (isArray || isCollection || isComplex);
      }

      // This method should only check if an entity has any scalar or array attributes
      // It should not know if the attribute is an array of scalars.  It should not check
      // if a scalar array is considered a scalar array or another complex attribute.  There
      // is another function to do this!
      public boolean isComplex() {
          return (isComplex && !isArray);
      }


      public String getElemType() {
          String elemType = _type;
          if (isCollection) {
              elemType = BeanDCUtils.getGenericCollectionType(_type);
          } else if (isArray) {
              elemType = BeanDCUtils.getType(_type);
          }
          return elemType;
      }
      
      public String getType() {
          String type = _type;
          if (isCollection) {
              type = BeanDCUtils.getType(_type);
          }
          return type;
      }

      private String getMemberType() {
          String type = _type;
          if (isCollection) {
              type =  BeanDCUtils.getType(_type);
          }
          if (isArray) {
          }
          return type;
      }
  
  }
}
