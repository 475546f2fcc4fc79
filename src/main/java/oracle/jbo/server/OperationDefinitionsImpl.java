/*
 * Holds a container's method definitions keyed by id in insertion order, loads them from XML
 * Method and ScriptMethod children, and writes them back as child elements under the tag passed to
 * the constructor. Static helpers find the definitions of a component or row through its
 * definition object, and build reflection signatures that findParameterNames compares with each
 * definition's signature. Definitions flagged as Groovy have their method text joined into one
 * body. That body is compiled lazily into an expression or a script sidecar. The three cached
 * values are cleared whenever an operation is added or removed, and they are transient, so they
 * are rebuilt after deserialization.
 */
package oracle.jbo.server;

import groovy.lang.Script;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import oracle.jbo.ComponentObject;
import oracle.jbo.ExprEval;
import oracle.jbo.JboException;
import oracle.jbo.OperationDefinitions;
import oracle.jbo.Row;
import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefPersistable;
import oracle.jbo.mom.xml.DefWriter;

public final class OperationDefinitionsImpl
    implements OperationDefinitions, DefPersistable
{
    private static final long serialVersionUID = 20110207L;
    
    private static final String L_PAREN = "(";
    private static final String R_PAREN = ")";
    private static final String COMMA = ",";

    /**
     * XML tag of the element that holds the methods; it is returned as this object's element tag,
     * so it is both the tag that loading looks for and the tag that writing emits.
     */
    private String mOperType;
    // hashmap of components in this object
    private HashMap<String, OperationDefinitionImpl> operationDefs =
        new LinkedHashMap<String, OperationDefinitionImpl>();

    private boolean mNew = false;
    /**
     * Starts true, so a newly built set counts as changed; loadXMLContents clears it after
     * reading.
     */
    private boolean mIsDirty = true;

    private DefPersistable mOrigObject;
    
    //tracks all groovy method definitions
    private transient List<String> groovyMethods = null;
    private transient ExprEval groovyExpr =null;
    private transient Script groovySidecar = null;
    
    /**
     * Wraps the Groovy body in a Script subclass; the closing statement in sidecarPost makes
     * evaluating the source return an instance of that class.
     */
    private final String sidecarPre = "class OpSidecar extends Script {\n";
    private final String sidecarPost = "\n    def run() {return new OpSidecar()}\n}; \n return new OpSidecar ();";

    /**
     * Builds the method signature that is used to look up parameter names.
     */
    public static String getSignature(Method method) {
        // Example: void foo(int[] a, List<String> b) gives
        // "foo([I,java.util.List<java.lang.String>)"; plain classes use Class.getName, so arrays
        // take JVM names such as "[I", while generic types fall back to toString.
        String signature = method.getName() + L_PAREN;
        Object[] params = method.getGenericParameterTypes();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                signature += COMMA;
            }

            if (params[i] instanceof Class) {
                signature += ((Class) params[i]).getName();
            } else {
                signature += params[i].toString();
            }
        }

        signature += R_PAREN;
        return signature;
    }

    /**
     * Returns null unless the component is a ComponentObjectImpl whose definition is an
     * OperationDefinitionContainer.
     */
    public static OperationDefinitions findOperationDefinitions(ComponentObject componentObject) {
        if (componentObject instanceof ComponentObjectImpl) {
            DefObject defObject = ((ComponentObjectImpl)componentObject).getDef();
            if (defObject instanceof OperationDefinitionContainer) {
                return ((OperationDefinitionContainer)defObject).getOperationDefinitions();
            }
        }
        return null;
    }

    public static OperationDefinitions findOperationDefinitions(Row componentObject) {
        if (componentObject instanceof RowImpl) {
            String defName = ((RowImpl)componentObject).getStructureDef().getDefFullName();
            // The row's definition is looked up again by its full name; only a RowDef yields
            // definitions, and anything else gives null.
            DefObject defObject =
                (DefObject)MetaObjectManager.getSingleton().findDefinitionObject(defName, 0, DefObject.class, true);
            if (defObject instanceof RowDef) {
                return ((RowDef)defObject).getRowOperationDefinitions();
            }
        }
        return null;
    }

    public static OperationDefinitions loadOperationDefinitions(DefElement xmlElement) {
        OperationDefinitionsImpl defs = new OperationDefinitionsImpl(xmlElement.getTagName());
        defs.loadXMLContents(xmlElement, null);
        // An element with no methods yields null rather than an empty set, unlike
        // loadOperationDefinitionsFromXML.
        if (defs.getOperations() == null || defs.getOperations().size() == 0) {
            return null;
        } else {
            return defs;
        }
    }

    /**
     * Loads the method definitions from the specified DefElement. This will
     * create a new set of operationDefs and return them.
     *
     * @param operType - tag of the child element holding the methods.
     * @param xmlElement - containing DefElement.
     *
     * @return a valid Operation Definitions object or null if no such child element exists
     */
    static OperationDefinitionsImpl loadOperationDefinitionsFromXML(String operType, DefElement xmlElement) {
        ArrayList list = xmlElement.getChildrenList(operType);
        // Only the first child with the tag is read, and any further ones are ignored; a child
        // that is found but holds no methods still gives an empty, non-null set.
        Object o = (list.size() > 0) ? list.get(0) : null;
        if (o != null && o instanceof DefElement) {
            DefElement def = (DefElement)o;
            OperationDefinitionsImpl operDefs = new OperationDefinitionsImpl(operType);
            operDefs.loadXMLContents(def, null);
            return operDefs;
        }
        return null;
    }

    public OperationDefinitionsImpl(String operType) {
        mOperType = operType;
    }

    public String[] findParameterNames(Method method) {
        return findParameterNames(getSignature(method));
    }

    public String[] findParameterNames(String signature) {
        String[] names = null;
        if (signature == null) {
            return names;
        }

        // Linear scan in insertion order; the first definition whose signature equals the argument
        // wins, and null means no match.
        for (OperationDefinitionImpl opDef : operationDefs.values()) {
            String sig = opDef.getSignature();
            if (signature.equals(sig)) {
                return opDef.getParameterNames();
            }
        }
        return names;
    }

    /**
     * @return the hashmap of all the operationDefs
     */
    public HashMap<String, OperationDefinitionImpl> getOperations() {
        return operationDefs;
    }
 
    protected boolean hasGroovy() {
        // Calling this builds and caches the Groovy method list if it is not cached yet.
        return (getGroovyMethods().size() > 0);
    }

    public ExprEval getGroovyExpr()  {
        if (!hasGroovy()) {
            return null;
        }

        if (groovyExpr != null) {
            return groovyExpr;
        }        
    
        // Built once from the current body and reused until an add or remove clears it.
        groovyExpr = new ExprEval(getGroovyBody(), ExprEval.EXPR_STYLE_GROOVY);
        return groovyExpr;
    }

    public Script getGroovyScript()  {
        // Unlike getGroovyExpr, this does not check hasGroovy, so with no Groovy methods it still
        // yields a sidecar that holds only invokeMethod.
        String sidecarStr = "";
        
        if (groovySidecar != null) {
          return groovySidecar;
        }

        // The source is the class header, the dispatching invokeMethod, every Groovy method text,
        // and the footer whose final return gives the instance cast to Script below.
        sidecarStr = sidecarPre + functionInvoke + getGroovyBody() +sidecarPost;
        ExprEval expr = new ExprEval(sidecarStr, ExprEval.EXPR_STYLE_GROOVY);
        groovySidecar = (Script)expr.evaluate(null);    
        return groovySidecar;
    }
    
    private String getGroovyBody() {
        String ret = "";
        for (String method : getGroovyMethods()) {
            // Each method text is preceded by a newline, so an empty list gives an empty string.
            ret = ret+ "\n"+method;
        }
        return ret;        
    }
    
    /**
     * Dispatch order for calls on the sidecar: if adf.__customGroovy__ cannot be read, the call
     * goes straight to the superclass. Otherwise BaseScriptGroovy methods run first, with this
     * script's binding swapped in and the old binding put back afterwards. Next come the
     * superclass's own methods, then methods of the __customGroovy__ object, and finally the
     * superclass again.
     */
    private static final String functionInvoke = 
      "\ndef invokeMethod(String name, args) {\n" +    
      "  try {\n" +     
      "    adf.__customGroovy__;\n" +
      "  } catch (MissingPropertyException mpe) {\n" +
      "    return super.invokeMethod(name,args);\n"+
      "  }\n" +
      "  if (oracle.jbo.common.BaseScriptGroovy.metaClass.respondsTo(oracle.jbo.common.BaseScriptGroovy, name, *args)) {\n" +
      "    def base = new oracle.jbo.common.BaseScriptGroovy();\n" +
      "    Binding oldBinding = base.getBinding();\n" +
      "    base.setBinding(getBinding());\n" +
      "    Object ret = base.\"$name\"(*args);\n" +
      "    base.setBinding(oldBinding);\n" +
      "    return ret \n" +
      "  }\n" +
      "  if (super.metaClass.respondsTo(super, name, *args)) {\n" +
      "    return super.invokeMethod(name,args);\n" +
      "  }\n" +
      "  if (adf.__customGroovy__.metaClass.respondsTo(adf.__customGroovy__, name, *args)) {\n" +
      "    return adf.__customGroovy__.\"$name\"(*args)\n" +
      "  }\n" +
      "  return super.invokeMethod(name,args);\n" +
      "}\n";      
    
    private List<String> getGroovyMethods() {        
        if (groovyMethods != null) {
            return groovyMethods;
        }
   
        // Only operations that report isGroovy contribute, taken in map order, so the body follows
        // insertion order.
        groovyMethods = new ArrayList<String>(operationDefs.size());
        for (OperationDefinitionImpl op: operationDefs.values()) {
          if (op.isGroovy()) {
            groovyMethods.add(op.getMethodText());
          }
        }
        return groovyMethods;
    }

    public  OperationDefinitionsImpl clone () {
      // Each operation is cloned; the copy starts with fresh caches, default dirty and new flags,
      // and no original object.
      OperationDefinitionsImpl ret = new OperationDefinitionsImpl(mOperType);
      for (OperationDefinitionImpl op:operationDefs.values()) {
        ret.addOperation(op.clone());
      }
      return ret;
    }    
    
    public void addOperations(OperationDefinitionsImpl newOpDefs) {
        if (null != newOpDefs) {
            HashMap<String, OperationDefinitionImpl> newOps = newOpDefs.getOperations();
            // The same operation instances are shared, not copied; an id that is already present
            // is replaced by the incoming operation.
            for (OperationDefinitionImpl op : (newOps.values())) {
                addOperation(op);
            }
        }
    }

    OperationDefinitionImpl addOperation(DefElement xmlElement) {
        OperationDefinitionImpl opDef = OperationDefinitionImpl.loadFromXML(xmlElement);
        addOperation(opDef);
        return opDef;
    }

    public OperationDefinitionImpl addOperation(OperationDefinitionImpl opDef) {
        String key = opDef.getId();
        OperationDefinitionImpl origOp = null;
        try {
            // Removing before put moves a replaced id to the end of the LinkedHashMap order, which
            // changes both the write order and the Groovy body order.
            if (operationDefs.containsKey(key)) {
                origOp = operationDefs.get(key);
                operationDefs.remove(key);
            }
            operationDefs.put(key, opDef);
            // New or replaced text must invalidate the Groovy bodies, expression and script.
            groovyMethods = null;
            groovyExpr = null;
            groovySidecar = null;
            // Clearing this on success keeps the finally block from restoring anything; if put or
            // the cache reset throws, the previous definition goes back under its id.
            origOp = null;
        } finally {
            if (origOp != null) {
                operationDefs.put(key, origOp);
            }
        }
        return opDef;
    }

    public OperationDefinitionImpl addGroovyOperation(String id, String name, String returnType, 
                       LinkedHashMap<String, String>params, String body) {
    
      OperationDefinitionImpl opDef = new OperationDefinitionImpl(id, name, returnType, params, body);
      return addOperation(opDef);
    }

    public OperationDefinitionImpl removeOperation(String id) {
        // An unknown id throws JboException instead of returning null; a hit also drops the Groovy
        // caches, since the body changes.
        if (operationDefs.containsKey(id)) {
            groovyMethods = null;
            groovyExpr = null;
            groovySidecar = null;
            return operationDefs.remove(id);
        }

        throw new JboException("Attempt to remove non-existant operation " + id);
    }
    
    OperationDefinitionImpl lookupOperationDefinition(String id) {
        return operationDefs.get(id);
    }    
    
    public String getDefXMLElementTag() {
        return mOperType;
    }

    public String getXMLElementTag() {
        return getDefXMLElementTag();
    }

    public String getDefXMLNameSpace() {
        return "http://xmlns.oracle.com/bc4j";
    }
    
    public boolean isDirty() {
        return mIsDirty;
    }

    public void setDirty(boolean isDirty) {
        mIsDirty = isDirty;
    }

    public boolean isNew() {        
        return mNew;
    }
    
    public void setNew(boolean b) {       
        mNew = b;
    }

    public String getFullName() {
        return null;
    }
    public DefPersistable getOrigObject() {
        return mOrigObject;
    }
    public void setOrigObject(DefPersistable oldObj) {
        mOrigObject = oldObj;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // DefPersistable methods
    ////////////////////////////////////////////////////////////////////////////////
    public void writeObject(DefWriter jos) {
        // Existing elements under this tag are removed before this object writes itself.
        jos.removeElements(mOperType);
        jos.writeObject(this);
    }
    public void writeContents(DefWriter jos) { }
    public void writeChildren(DefWriter jos) {
        
        // Operations are written in insertion order, each through its own writeObject.
        Iterator<OperationDefinitionImpl> vals = operationDefs.values().iterator();
        while (vals.hasNext()) {
            OperationDefinitionImpl op = vals.next();
            op.writeObject(jos);
        }
    }

    public void loadXMLContents(DefElement xmlElement, String fullName) {
        // Method children load before ScriptMethod children; when two share an id, the later
        // element replaces the earlier one.
        ArrayList list = xmlElement.getChildrenList("Method");
        for (Object o: list) {
          if (o instanceof DefElement)
            addOperation((DefElement)o);
        }
        list = xmlElement.getChildrenList("ScriptMethod");
        for (Object o: list) {
          if (o instanceof DefElement)
            addOperation((DefElement)o);
        }
        // Freshly loaded content is marked as neither new nor dirty.
        setNew(false);
        setDirty(false);
    }
    
    public String getUniqueID(String prefix) {
      long largestNum = 0;
      // Example: prefix "op" with ids op3, op10 and opX gives op11; opX fails to parse and is
      // skipped, and with no matching ids the result is op1.
      for (String id : operationDefs.keySet()) {
        if (id.startsWith(prefix)) {
          try {
            long num = Long.parseLong(id.substring(prefix.length()));
            if (num > largestNum) {
              largestNum = num;
            }
          } catch (Exception e) {}
        }
      }
      largestNum++;
      return prefix + Long.toString(largestNum);
    }

}
