package oracle.adfinternal.model.adapter.bean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.adf.model.adapter.bean.criteria.CriteriaHandler;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.utils.JSR227Util;
import oracle.adf.model.utils.StandardOperationDef;
import oracle.binding.DataControl;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.JboNameUtil;

/**
 * <p/>
 * This class contains static utilities for the various bean datacontrols
 */
public class BeanDCUtils {
    public static final String READ_ONLY_COLLECTION = "ReadOnlyCollection";
    public static final String UPDATEABLE_COLLECTION = "UpdateableCollection";
    public static final String UPDATEABLE_SINGLE_VALUE = "UpdateableSingleValue";
    public static final String READ_ONLY_SINGLE_VALUE = "ReadOnlySingleValue";
    public static final String MAIN_S = "main";
    public static final String VOID_S = "void";

    // Common strings and methods for Beans
    static final String JAVA_LANG = "java.lang";
    static final String JAVA_MATH = "java.math";
    static final String JAVA_SQL = "java.sql";
    static final String JAVA_UTIL = "java.util";
    static final String OBJECT = "java.lang.Object";

    // Collection mapping, for interface/class pairs [interface, class]
    static String[][] collectionTypeMap = { { "Collection", "java.util.Collection" },
        { "List", "java.util.List" },
        { "Set", "java.util.Set" },
        { "SortedSet", "java.util.SortedSet" },
        { "ArrayList", "java.util.ArrayList" },
        { "LinkedList", "java.util.LinkedList" },
        { "HashSet", "java.util.HashSet" },
        { "LinkedHashSet", "java.util.LinkedHashSet" },
        { "TreeSet", "java.util.TreeSet" },
        { "Vector", "java.util.Vector" },
        { "Map", "java.util.Map" } };

    // Primitive types, for primitive/class pairs [primitive, class]
    static String[][] primitiveTypeMap =
    { { "boolean", "java.lang.Boolean" },
        { "byte", "java.lang.Byte" },
        { "char", "java.lang.Character" },
        { "double", "java.lang.Double" },
        { "float", "java.lang.Float" },
        { "int", "java.lang.Integer" },
        { "long", "java.lang.Long" },
        { "short", "java.lang.Short" } };

    /**
     * This is the complement to getPackage.
     * It takes a fully qualified class and returns the class name
     * without the package name. It also handles generic declarations
     * for Collections.
     * @param qualifiedClassName
     * @return
     */
    public static String getShortName(String qualifiedClassName) {
        if (qualifiedClassName == null) {
            return null;
        }

        // Stays null unless the name has a '<' after its first character.
        String genShortClassName = null;

        // For complicated collections, just get the last part.
        int genIndex = qualifiedClassName.indexOf('<');
        if (genIndex > 0) {
            String genClassName = qualifiedClassName.substring(genIndex + 1, qualifiedClassName.length() - 1);
            genShortClassName = getShortName(genClassName);
            qualifiedClassName = qualifiedClassName.substring(0, genIndex);
        }

        String shortClassName = qualifiedClassName;

        // A name without a dot, such as "int", is returned unchanged.
        int index = qualifiedClassName.lastIndexOf('.');
        if (index >= 0) {
            shortClassName = qualifiedClassName.substring(index + 1); // +1 to skip dot
        }

        if (genIndex >= 0) {
            shortClassName += '<' + genShortClassName + '>';
        }

        return shortClassName;
    }

    /**
     * Helper utility method to extract package name.
     * @param qualifiedClassName
     * @return String
     */
    public static final String getPackage(String qualifiedClassName) {
        if (!hasLength(qualifiedClassName)) {
            return "";
        }

        // For collections, just get the packaged name.
        int genIndex = qualifiedClassName.indexOf('<');
        if (genIndex > 0) {
            qualifiedClassName = qualifiedClassName.substring(0, genIndex - 1);
        }

        // Example: "java.util.Date" gives "java.util". A name with no dot gives "", which
        // shouldHaveMetaData treats as having no metadata.
        int index = qualifiedClassName.lastIndexOf('.');
        return index >= 0 ? qualifiedClassName.substring(0, index) : "";
    }

    /**
     * Check if this type is a complex type.
     * @param type
     * @return boolean
     */
    public static boolean isComplex(String type) {
        // Limit the ones for which we'll attempt to find metadata.

        return (type != null && hasLength(type) &&
                !isPrimitiveType(type))
               ? shouldHaveMetaData(getPackage(type)) : false;
    }

    /**
     * Determine if this type is a Collection.
     * @param type
     * @return
     */
    @SuppressWarnings("unchecked")
    public static boolean isCollection(String type) {
        if (type == null) {
            return false;
        }

        // The indexed column is matched with startsWith, so a qualified name with generics such as
        // "java.util.List<a.Item>" still counts as a collection.
        int j = getPackage(type).isEmpty() ? 0 : 1;

        for (int i = 0; i < collectionTypeMap.length; i++) {
            if (type.startsWith(collectionTypeMap[i][j])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if this type is an array.
     * @param type
     * @return
     */
    public static boolean isArray(String type) {
        // A '[' at position 0 does not count. The element type must come before the brackets, as
        // in "a.Item[]".
        return (type.indexOf('[') > 0) ? true : false;
    }

    /**
     * Determines if a property type is a boolean.
     * Currently methods with prefix "is" are considered a boolean.
     * @param name
     * @param type
     * @return
     */
    public static boolean isBooleanType(String name, String type) {
        // Both conditions are needed: the getter name must be longer than a bare "is", and the
        // type must be boolean or end with "Boolean".
        return ("boolean".equals(type) || type.endsWith("Boolean")) &&
               (name.startsWith("is") && name.length() > 2) ? true : false;
    }

    /**
     * Method to compare collections.
     * This is used to check that collections contain both the same
     * order AND content.
     * @param coll1
     * @param coll2
     * @return
     */
    @SuppressWarnings("unchecked")
    public static boolean areEquivalentCollections(Collection coll1, Collection coll2) {
        // A null collection counts as equal to an empty one. Otherwise equals decides, so order
        // matters for lists.
        return (areEqual(coll1, coll2) || ((coll1 == null) && coll2.size() == 0) || ((coll2 == null) && coll1.size() == 0)) ? true : false;
    }

    /**
     * Compare parameter lists to see if they are equivalent.
     * @param params1
     * @param params2
     * @return
     */
    @SuppressWarnings("unchecked")
    public static boolean areEquivalentParameters(Collection<List<String>> params1, Collection<List<String>> params2) {
        // Nulls or null slots in the lists are acceptable.
        if (!((params1 == null || params1.size() == 0) && (params2 == null || params2.size() == 0))) {

            if (params1 == null || params2 == null || params1.size() != params2.size()) {
                return false;
            }

            // Should be of same length at this point

            List<String> types1 = new ArrayList<String>(params1.size());

            // Only the first entry of each parameter list is compared; the rest are ignored. Each
            // list must have at least one entry.
            for (List<String> param1List : params1) {
                types1.add(param1List.get(0));
            }

            List<String> types2 = new ArrayList<String>(params2.size());

            for (List<String> param2List : params2) {
                types2.add(param2List.get(0));
            }

            return areEqual(types1, types2);
        }

        return true;
    }

    /**
     * There's many array elements that get defined as ArrayList<MyType>[].
     * This utility method strips off parts so we get a base type for meta data search.
     * @param type
     * @return
     */
    public static String getType(String type) {
        // '<' takes precedence over '['. Example: "java.util.ArrayList<a.Item>[]" gives
        // "java.util.ArrayList", and "a.Item[]" gives "a.Item".
        int index = type.indexOf('<');

        if (index == -1) {
            index = type.indexOf('[');
        }

        if (index > 0) {
            type = type.substring(0, index).trim();
        }

        return type;
    }

    /**
     * Check the return type of a method.
     * @param m
     * @return
     */
    public static String getReturnType(Method m) {
        return (m.getGenericReturnType() != null) ? getQualifiedTypeName(m.getGenericReturnType()) : null;
    }

    /**
     * <p/>
     * @param type
     * @return
     */
    public static String getQualifiedTypeName(Type type) {
        // Classes use their canonical name, for example "a.Item[]" for arrays and dots for nested
        // classes. Parameterized types use toString, for example "java.util.List<a.Item>". These
        // are the strings the helpers above parse.
        return (type != null) ? ((type instanceof Class) ? ((Class)type).getCanonicalName() : type.toString()) : null;
    }

    /**
     * Get the parametized type of a Collection.
     * @param type
     * @return
     */
    @SuppressWarnings("unchecked")
    public static String getGenericCollectionType(String type) {
        int genIndex = type.indexOf('<');

        if (genIndex > 0) {
            // lastIndexOf keeps nested generics whole: "List<Map<K,V>>" gives "Map<K,V>". Without
            // a matching '>', the result is null.
            int endIndex = type.lastIndexOf('>');
            if (endIndex > genIndex) {
                return type.substring(genIndex + 1, endIndex);
            }
        }

        return null;
    }

    /**
     * Get the base type for a primitive type.
     * @param type
     * @return
     */
    public static String getPrimitiveFromClass(String type) {
        for (int i = 0; i < primitiveTypeMap.length; i++) {
            if (type.equals(primitiveTypeMap[i][1])) {
                return primitiveTypeMap[i][0];
            }
        }

        return null;
    }

    /**
     * Get the wrapper Class for a primitive type.
     * @param type
     * @return
     */
    public static String getClassFromPrimitive(String type) {
        for (int i = 0; i < primitiveTypeMap.length; i++) {
            if (type.equals(primitiveTypeMap[i][0])) {
                return primitiveTypeMap[i][1];
            }
        }

        return null;
    }

    /**
     * Check if a string represents a primitive type.
     * @param type
     * @return
     */
    public static boolean isPrimitiveType(String type) {
        // True for primitive names and wrapper class names alike, for example "int" and
        // "java.lang.Integer".
        return (getPrimitiveFromClass(type) != null ||
                        getClassFromPrimitive(type) != null ) ? true : false;
    }

    /**
     * Method to capitalize a property name.
     * @param propertyName
     * @return
     */
    public static String capitalize(String propertyName) {
        if (!hasLength(propertyName)) {
            return propertyName;
        }
        char[] chars = propertyName.toCharArray();
        // Only the first character changes: "url" gives "Url". Null and "" are returned as they
        // are.
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }

    /**
     * Make reader name.
     * @param propertyName
     * @param type
     * @return
     */
    public static String makeReaderName(String propertyName, String type) {
        // A boxed type works too: "java.lang.Boolean" shortens to "Boolean" and lower-cases to
        // "boolean". So ("active", "java.lang.Boolean") gives "isActive".
        type = (type != null) ? getShortName(type) : type;

        // With no type, the property name itself is returned and no prefix is added.
        if (type == null) {
            return propertyName;
        }

        // boolean.class.toString() is "boolean" for the primitive class, with no "class " prefix.
        return (type.toLowerCase().equals(boolean.class.toString()) ? "is" : "get") + capitalize(propertyName);
    }

    /**
     * Make reader name.
     * @param propertyName
     * @return
     */
    public static String makeReaderName(String propertyName) {
        return ("get" + capitalize(propertyName));
    }

    /**
     * Create writer name.
     * @param propertyName
     * @return
     */
    public static String makeWriterName(String propertyName) {
        return ("set" + capitalize(propertyName));
    }

    /**
     * Some very common classes don't have meta data.
     * @param sType
     * @return
     */
    public static boolean shouldHaveMetaData(String sType) {
        // Limit the ones for which we'll attempt to find metadata.
        if (sType == null || sType.isEmpty()) {
            return false;
        } else if (sType.startsWith(JAVA_LANG)) {
            return false;
        }        else if (sType.startsWith(JAVA_MATH)) {
            return false;
        }        else if (sType.startsWith(JAVA_SQL)) {
            return false;
        }        else if (sType.startsWith(JAVA_UTIL)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scan the class and its superclass for methods.
     * @param clz
     * @param modifier
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List<BeanMethodInfo> getMethods(Class clz, int modifier) {
        // Only the class and its direct superclass are scanned. Methods declared higher up the
        // hierarchy are not collected.
        List<BeanMethodInfo> methodInfos = _addMethods(clz, modifier, null);
        _addMethods(clz.getSuperclass(), modifier, methodInfos);
        return methodInfos;
    }

    @SuppressWarnings("unchecked")
    private static List<BeanMethodInfo> _addMethods(Class clz /* to be scanned */,
                                             int modifier /* modifier to match */,
                                             List<BeanMethodInfo> methodInfos /* list to be built up */) {
        BeanMethodInfo mi;

        // java.lang.Object is skipped so that its methods never show up as bean methods.
        if (clz != null && !clz.getName().equals(BeanDCUtils.OBJECT)) {

            if (methodInfos == null) {
                methodInfos = new ArrayList<BeanMethodInfo>();
            }

            // Only public methods, inherited ones included, come back here. A modifier without the
            // PUBLIC bit therefore matches nothing.
            Method[] mis = clz.getMethods(); // getDeclaredMethods gets all, including non-public.

            for (int i = 0; i < mis.length; i++) {
                Method m = mis[i];

                String declaringClass = m.getDeclaringClass().getName();

                // Needs the second part because of multiple classes transversing the hierarchy.
                if ((m.getModifiers() & modifier) != 0 &&
                    clz.getName().equals(declaringClass)) {
                    mi = new BeanMethodInfo(m);
                    // Duplicates are decided by BeanMethodInfo's equals.
                    if (!methodInfos.contains(mi)) {
                        methodInfos.add(mi);
                    }
                }
            }
        }

        return methodInfos;
    }

    /**
     * Scan the constructors for a given class.
     * @param clz
     * @param modifier
     * @return
     */
    public static List<BeanMethodInfo> getConstructorMethods(Class clz, int modifier) {
        List<BeanMethodInfo> methodInfos = new ArrayList<BeanMethodInfo>();
        BeanMethodInfo mi;

        Constructor[] mis = clz.getConstructors();

        for (int i = 0; i < mis.length; i++) {
            Constructor m = mis[i];

            String declaringClass = m.getDeclaringClass().getName();

            // Needs the second part because of multiple classes transversing the hierarchy.
            if (m.getModifiers() == modifier &&
                clz.getName().equals(declaringClass)) {
                mi = new BeanMethodInfo(m);
                if (!methodInfos.contains(mi)) {
                    methodInfos.add(mi);
                }
            }
        }

        return methodInfos;
    }

    /**
     * Search for a public method with a single parameter.
     * @param clz
     * @param methodName
     * @param params
     * @return
     */
    public static BeanMethodInfo findMethod(Class clz, String methodName, List params) {

        List<BeanMethodInfo> mis = getMethods(clz, Modifier.PUBLIC);
        Iterator iter = mis.iterator();

        while (iter.hasNext()) {

            BeanMethodInfo bmi = (BeanMethodInfo)iter.next();
            // Only the first parameter is checked. Index 1 of a parameter entry holds its type, as
            // in makeSetter's addParameter(name, type). params must not be empty. The first match
            // wins, and the class is scanned before its superclass.
            if (bmi.getName().equals(methodName) && (bmi.getParameters().size() > 0)) {
                List lp = (List)bmi.getParameters().get(0);
                if (lp.size() == 2 && lp.get(1).equals(params.get(0))) {
                    return bmi;
                }
            }

        }

        return null;
    }

    /**
     * Add transactional operations for all collections.
     * @param operationsDef
     */
    public static void addTransactionalOperations(StructureDef operationsDef) {
        addBuiltinOperations(operationsDef, JSR227Util.createCommitAction());
        addBuiltinOperations(operationsDef, JSR227Util.createRollbackAction());
    }

    /**
     * Build bean operations which must have the usual creates/updates for a single field.
     */
    public static StructureDef buildSingleValueUpdateableOperations() {
        StructureDef operationsDef = new StructureDef(UPDATEABLE_SINGLE_VALUE);
        addBuiltinOperations(operationsDef, JSR227Util.createCreateAction());
        addBuiltinOperations(operationsDef, JSR227Util.createRemoveAction());
        addBuiltinOperations(operationsDef, JSR227Util.createExecuteAction());

        return operationsDef;
    }

    /**
     * Build bean operations for a read-only single field.
     */
    public static StructureDef buildSingleValueReadOnlyOperations() {
        StructureDef operationsDef = new StructureDef(READ_ONLY_SINGLE_VALUE);
        addBuiltinOperations(operationsDef, JSR227Util.createExecuteAction());

        return operationsDef;
    }

    /**
     * Build bean operations which must have the usual iterator navigation methods.
     * @return
     */
    public static StructureDef buildUpdateableCollectionOperations() {
        StructureDef operationsDef = new StructureDef(UPDATEABLE_COLLECTION);
        addBuiltinOperations(operationsDef, JSR227Util.createCreateAction());
        addBuiltinOperations(operationsDef, JSR227Util.createRemoveAction());
        addBuiltinOperations(operationsDef, JSR227Util.createExecuteAction());
        addBuiltinOperations(operationsDef, JSR227Util.createFirstAction());
        addBuiltinOperations(operationsDef, JSR227Util.createLastAction());
        addBuiltinOperations(operationsDef, JSR227Util.createPreviousAction());
        addBuiltinOperations(operationsDef, JSR227Util.createNextAction());
        addBuiltinOperations(operationsDef, JSR227Util.createNextSetAction());
        addBuiltinOperations(operationsDef, JSR227Util.createPreviousSetAction());
        addBuiltinOperations(operationsDef, JSR227Util.createRemoveRowWithKeyAction());
        addBuiltinOperations(operationsDef, JSR227Util.createSetCurrentRowWithKeyAction());
        addBuiltinOperations(operationsDef, JSR227Util.createSetCurrentRowWithKeyValueAction());

        return operationsDef;
    }

    /**
     * Read-only POJO DC
     * @return
     */
    public static StructureDef buildReadOnlyCollectionOperations() {
        StructureDef operationsDef = new StructureDef(READ_ONLY_COLLECTION);
        addBuiltinOperations(operationsDef, JSR227Util.createExecuteAction());
        addBuiltinOperations(operationsDef, JSR227Util.createFirstAction());
        addBuiltinOperations(operationsDef, JSR227Util.createLastAction());
        addBuiltinOperations(operationsDef, JSR227Util.createNextAction());
        addBuiltinOperations(operationsDef, JSR227Util.createNextSetAction());
        addBuiltinOperations(operationsDef, JSR227Util.createPreviousAction());
        addBuiltinOperations(operationsDef, JSR227Util.createPreviousSetAction());
        addBuiltinOperations(operationsDef, JSR227Util.createSetCurrentRowWithKeyAction());
        addBuiltinOperations(operationsDef, JSR227Util.createSetCurrentRowWithKeyValueAction());
        return operationsDef;
    }

    /**
     * Helper to add operation.
     * @param operationsDef
     * @param def
     */
    private static void addBuiltinOperations(StructureDef operationsDef, StandardOperationDef def) {
        // Each definition is freshly created by the caller, so setting its parent here never moves
        // it out of another structure.
        operationsDef.addMethod(def);
        def.setParent(operationsDef);
    }

    /**
     * Method to test if a string is non-null and non-empty.
     * @param s
     * @return
     */
    public static final boolean hasLength(String s) {
        // The cast selects the CharSequence overload; without it this method would call itself.
        return hasLength((CharSequence)s);
    }

    /**
     * Generic char sequence length test.
     * @param cs
     * @return
     */
    public static final boolean hasLength(CharSequence cs) {
        return (cs != null && cs.length() > 0);
    }

    /**
     * Generic object equality test. We can't just use the object's equals method
     * because either object may be null.
     * @param o1
     * @param o2
     * @return
     */
    public static final boolean areEqual(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }

        if ((o1 == null) || (o2 == null)) {
            return false;
        }

        // Only o1's equals is used, so an asymmetric equals can give different results depending
        // on argument order.
        return o1.equals(o2);
    }

    /**
     * This checks if a bean has a given interface.
     * @param clz
     * @param iface
     * @return
     */
    public static boolean isInterface(Class clz, String iface) {
        if (clz != null) {
            Class[] cls = clz.getInterfaces();
            for (Class c : cls) {
                // Suffix match over directly declared interfaces only: "List" matches any
                // interface whose name ends in List. Interfaces of superclasses are not seen.
                if (c.getName().endsWith(iface)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Factory method for plugin handlers.
     * Locate the CriteriaHandler constructor and use it to instantiate
     * the criteria handler.
     * @param dcHandler
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static CriteriaHandler getCriteriaHandler(String dcHandler) throws Exception {
        CriteriaHandler handler = null;

      if (dcHandler != null) {
        Class clz = JBOClass.forName(dcHandler);
        // The handler class must have a constructor taking a DataControl. It is called with a null
        // DataControl.
        Constructor constructor = JboNameUtil.findConstructor(clz, new Class[] {DataControl.class});

        if (constructor != null) {
            Object obj = constructor.newInstance(new Object[] {null});
            // A class that is not a CriteriaHandler gives null rather than a ClassCastException.
            // Class-loading and constructor failures propagate to the caller.
            handler = (CriteriaHandler)((obj instanceof CriteriaHandler) ? obj : null);
        }
      }

        return handler;
    }

    /**
     * This method invokes a named method on the given instance.
     * @param instance
     * @param methodName
     * @param paramTypes
     * @param params
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static Object invokeMethod(Object instance, String methodName, Class[] paramTypes, Object[] params) throws Exception {
        Method method = JboNameUtil.findMethod(instance.getClass(),methodName, paramTypes, null, false);

        // params must be non-null even for a method with no arguments; pass an empty array.
        // Otherwise an Exception naming the class and method is thrown.
        if ((method != null) && (params != null)) {
            return method.invoke(instance, params);
        }

        throw new Exception("Failed to invoke method: " +
                            instance.getClass().getName() + '.' + methodName);
    }
}
