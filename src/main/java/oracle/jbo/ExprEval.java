package oracle.jbo;

import groovy.lang.Binding;
import groovy.lang.GroovyInterceptable;
import groovy.lang.GroovyShell;
import groovy.lang.MetaClass;
import groovy.lang.MissingPropertyException;
import groovy.lang.Script;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.JboAbstractMap;
import oracle.jbo.common.JboBeanUtils;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.domain.NativeTypeDomainInterface;
import oracle.jbo.domain.ObjectWrapper;
import oracle.jbo.expr.JIEvalException;
import oracle.jbo.expr.JIException;
import oracle.jbo.expr.JIExpr;
import oracle.jbo.expr.JIExprJava;
import oracle.jbo.expr.JIExprSQL;
import oracle.jbo.expr.JIParserHelper;
import oracle.jbo.expr.JIParserNode;
import oracle.jbo.expr.JISyntaxError;
import oracle.jbo.expr.JIValueSupplier;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.runtime.InvokerHelper;
import org.codehaus.groovy.runtime.wrappers.PojoWrapper;
import org.codehaus.groovy.runtime.wrappers.Wrapper;

/**
* Expression evaluator. Used to evaluate Java, SQL and Groovy expressions.
*
*/
@SuppressWarnings("unchecked")
public class ExprEval implements Serializable, JboReservedVarNames
{
   static final long serialVersionUID = 7289621258726840448L;
   /**
    The style is used to evaluate known expression of a given style.
    */
   public static final int EXPR_STYLE_JAVA = 0x00;
   /**
    The style is used to evaluate known expression of a given style.
    */
   public static final int EXPR_STYLE_SQL = 0x01;
   /**
    The style is used to evaluate known expression of a given style.
    */
   public static final int EXPR_STYLE_GROOVY = -1;

   /**
    Privilege mode of an expression evaluation.
    */
   public static enum Privilege
    {
      /**
       Local privilege mode.
       */
      local,
      /**
       Elevated privilege mode.
       */
      elevated;
    }
   
   private Privilege mPrivilege = Privilege.local;
   private boolean mHasReturn = true;
   
   /**
    * This object guards the creation of the two cached date evaluators.
    */
   private static Object mSyncObj = new Object();

   /**
    * A variable exposed to the groovy Expr engine to always reference the script output logger
    */
   public static final String EXPR_KEY_GROOVY_OUT = "out";
   
   // VERY IMPORTANT: use .intern() on these keys to do == comparisons

   /**
    * A variable exposed to the groovy Expr engine to always reference the containing object
    * sufficient to specify a dot and the command name like: adf.error
    */
   public static final String EXPR_KEY_ADF = "adf";
   
   /**
    * A variable exposed to the groovy Expr engine to always reference the ADFContext
    * sufficient to specify a dot and the command name like: adf.context
    */
   public static final String EXPR_KEY_ADFCONTEXT = "context";
   
   /**
    * A variable exposed to the groovy Expr engine to always reference an interior
    * object within the containing object.
    * sufficient to specify a dot and the command name like: adf.error
    */
   public static final String EXPR_KEY_ADFERROR = "error";

   /**
    * A variable exposed to the groovy Expr engine to always reference the containing object
    * sufficient to specify a dot and the command name like: adf.object
    */
   public static final String EXPR_KEY_ADFSELF = "object";

   /**
    * A variable exposed to the groovy Expr engine when an expression is being processed within an
    * iterator context and means a reference to the row that belongs to the attribute.
    * sufficient to specify a dot and the command name like: adf.source
    */
   public static final String EXPR_KEY_ADFSOURCE = "source";   
   
   /**
    * A variable exposed to the groovy Expr engine when an expression is being processed within an
    * iterator context and means a reference to the Java object that represents the iterator
    * sufficient to specify a dot and the command name like: adf.viewObject
    */
   public static final String EXPR_KEY_ADFVIEWOBJECT = "viewObject";

   /**
    * A variable exposed to groovy expression engine that means "gimme a Date" and produces one. Very
    * handy way to default values.
    */
   public static final String EXPR_KEY_ADFCURRENT_DATE = "currentDate";

   /**
    * A variable exposed to groovy expression engine that means "gimme a DateTime" and produces one. Very
    * handy way to default values.
    */
   public static final String EXPR_KEY_ADFCURRENT_DATETIME = "currentDateTime";

   /**
    * A variable exposed to groovy expression engine so expressions can know
    * if there is a source and that source is a ViewCriteriaRow and not a regular
    * row.
    */
   public static final String EXPR_KEY_ADFCRITERIAROW = "isCriteriaRow";
   
   /**
    * A variable that can be used to reference the user's BCSession
    */
   public static final String EXPR_KEY_ADFBCSESSION = "userSession";

   /**
    * A variable that can be used to reference the util in global utility
    */
   public static final String EXPR_KEY_ADFUTIL = "util";   
   
   /**
    * Reserved name looked up on the wrapped value supplier to resolve the user's BCSession.
    */
   public static final String RESERVED_EXPR_KEY_ADFBCSESSION = "__userBCSession__";
   
   /**
    * A variable that can be used to resolve against custom groovy expression base
    */
   public static final String RESERVED_EXPR_KEY_ADFCUSTOMGROOVY = "__customGroovy__";
   /**
    * A variable that can be used to resolve against the global utility
    */
   public static final String RESERVED_EXPR_KEY_ADFGLOBALUTILITY = "__globalUtility__";    
   
   /**
    * Cached evaluator that produces the current date.
    */
   private static ExprEval mExprCurDate;

   /**
    * Cached evaluator that produces the current date-time.
    */
   private static ExprEval mExprCurDateTime;

   /**
    * Returns the value of the current date 
    * as an oracle.jbo.domain.Date object.
    * @return the current date as an oracle.jbo.domain.Date
    */
   static Object getCurrentDate()
   {
     // The evaluator is created once and reused. Its script reads no variables, so it runs with no
     // supplier and no adf map. The script class still comes from the application-scope library,
     // so a current ADFContext is required.
     if (mExprCurDate == null)
     {
       // Cache and reuse the evaluator across the same process.
       final String EXPR_CURDATE_SCR =
           "return new oracle.jbo.domain.Date(new java.sql.Date(System.currentTimeMillis()));";
       synchronized (mSyncObj)
       {
         mExprCurDate = new ExprEval(EXPR_CURDATE_SCR, EXPR_STYLE_GROOVY);
       }
     }
     return mExprCurDate.doEvaluate(null, null);
   }

   /**
    * Get the value of the current date and time 
    * as an oracle.jbo.domain.Date object built from a java.sql.Timestamp.
    * @return the current date and time as an oracle.jbo.domain.Date object
    */
   static Object getCurrentDateTime()
   {
     if (mExprCurDateTime == null)
      {
        // Cache and reuse the evaluator across the same process.
       final String EXPR_CURDATETIME_SCR =
           "import oracle.jbo.domain.Date; return new Date(new java.sql.Timestamp(System.currentTimeMillis()));";
       synchronized (mSyncObj)
       {
         mExprCurDateTime = new ExprEval(EXPR_CURDATETIME_SCR, EXPR_STYLE_GROOVY);
       }
      }
      return mExprCurDateTime.doEvaluate(null, null);
   }

   private String mExprStr = null;

   private String mExprId = null;

   /**
    * The parser and the parsed tree are not serialized; readObject rebuilds the parser from
    * mExprStr.
    */
   private transient JIExpr mExpr = null;

   private transient JIParserNode mParsedExpr = null;

   private int mExprStyle = EXPR_STYLE_JAVA;


   /**
    * This logger is exposed to scripts as the out variable. Groovy's Script.println looks up out,
    * so script output goes to this logger at INFO level; null prints as <null>.
    */
   class ExprEvalScriptLogger
   {
     ADFLogger logger = ADFLogger.createADFLogger("oracle.jbo.ExprEval(Script)");
     public void println(Object obj)
     {
       if ( logger.isInfo() )
       {
         logger.info( (obj != null) ? obj.toString() : "<null>" );
         
       }
     }
   }
   
   private transient ExprEvalScriptLogger mGroovyExprOut  = new ExprEvalScriptLogger();
   
   class ExprValueSupplierOverrideMap extends JboAbstractMap
   {
     ExprValueSupplier mValSup;
     HashMap mTempVarMap;

     /**
      * Unknown names make get throw rather than return null, so internalGet's exception reaches
      * the caller.
      */
     ExprValueSupplierOverrideMap(ExprValueSupplier row)
      {
        mValSup = row;
        super.setThrowIfPropertyNotFoundOnGet(true);
      }

      protected Object internalGet(String property)
      {
        Object ret = null;
        try
        {
          if (mValSup != null)
          {
            ret = mValSup.getExprVarVal(property);
          }
        }
        catch (JIException jise)
        {
          // A supplier that rejects toString still answers with its own toString.
          if (property.equals("toString"))
          {
            if (mValSup != null)
              ret = mValSup.toString();
          }
          else
          {
            // Names the supplier rejected on put are read back from the temporary map, but only
            // after the supplier rejects them again. A supplier that later knows the name wins.
            if (mTempVarMap != null && mTempVarMap.containsKey(property))
            {
              if (Diagnostic.isOn())
                Diagnostic.println("Warning! expression looking for " + property
                                   + " in temporary space for" + mValSup);
              ret = mTempVarMap.get(property);
            }
            else
              throw jise;
          }
        }
        if (MAP_NULL_VALUE.equals(ret))
          return null;
        else
          return wrapInGroovyObject(ret);
      }

      /**
       * Values the supplier will not accept are kept in a small per-map store, so a script can
       * assign and re-read such names. With a null supplier the value is dropped.
       */
      protected void internalPut(String property, Object newValue)
      {
          try
          {
            if (mValSup != null) mValSup.setExprVarVal(property, newValue);
          }
          catch (JIException jise)
          {
            if (mTempVarMap == null)
            {
              mTempVarMap = new HashMap(4);
            }
            if (Diagnostic.isOn())
              Diagnostic.println("Warning! expression putting " + property
                                 + " in temporary space for" + mValSup);
            mTempVarMap.put(property, newValue);
          }
      }

    }

    /**
     * Used to allow a variable to go from JIExprEval to Groovy
     */
    class ExprEvalGroovyWrapper extends PojoWrapper implements ObjectWrapper, GroovyInterceptable
    {
        private Object mValSup;
        private ExprValueSupplierOverrideMap mExprValSupMap;

      ExprEvalGroovyWrapper(Object adfObj)
      {
        super(adfObj, (adfObj != null ? adfObj.getClass() : Object.class));
        mValSup = adfObj;
      }

       public Object unwrap( )
       {
         return mValSup;
       }

       protected Object getWrapped()
       {
         return mValSup;
       }

       public Object unwrapObject()
        {
          return mValSup;
        }
     
      private ExprValueSupplierOverrideMap getExprValueSupplierMap()
      {
        if (mExprValSupMap == null)
        {
          mExprValSupMap = new ExprValueSupplierOverrideMap((ExprValueSupplier)mValSup);
        }
        return mExprValSupMap;
      }

      /**
       * A null or ExprValueSupplier object goes through the override map. A Row is read through
       * RowValueSupplier. Anything else is read as a map entry or bean property. Results are
       * rewrapped for Groovy.
       */
      public Object getProperty(String property)
      {
        Object ret = null;
        if (mValSup instanceof ExprValueSupplier || mValSup == null)
        {
          return getExprValueSupplierMap().get(property);
        }
        else if ( mValSup instanceof Row )
          {
            try
            {
              ret =
                new RowValueSupplier(mValSup).getExprVarVal(property);
            }
            catch (JIException jise)
            {
              // On a Row, an unknown name other than toString reads as null. An
              // InvalidParamException is rethrown for any name except toString.
              if (property.equals("toString"))
              {
                  return mValSup.toString();
              }
            }
            catch (InvalidParamException ipe)
            {
              if (property.equals("toString"))
              {
                  return mValSup.toString();
              }
              throw ipe;
            }
          }
          else if (mValSup != null)
          {
            ret = JboBeanUtils.getPropertyInMapOrBean(mValSup, property);
          }
  
        if (JboAbstractMap.MAP_NULL_VALUE.equals(ret))
            return null;
         else
            return wrapInGroovyObject(ret);
      }
      
      public void setProperty(String property, Object newValue)
      {
        // Groovy may hand back wrapper objects, so values are unwrapped before they reach ADF
        // objects.
        if ( newValue instanceof Wrapper )
        {
          newValue = ((Wrapper)newValue).unwrap( );
        }

        if (mValSup instanceof ExprValueSupplier)
        {
          getExprValueSupplierMap().put(property, newValue);
        }
        else
        {
          super.setProperty(property, newValue);
        }
      }
      
      /**
       * GroovyInterceptable routes every method call on this wrapper through here. Wrapped
       * arguments are replaced in place by their plain objects. A no-argument unwrapObject returns
       * the raw object; every other call goes to the wrapped object and its result is rewrapped.
       */
      public Object invokeMethod(String name, Object arg)
      {
        if (arg instanceof Object[])
        {
          Object[] args = (Object[])arg;
          if( args != null )
          {
            if( args.length == 0 )
            {
              if (name.equals("unwrapObject"))
                return unwrapObject( );
            }
            else
            {
              // unwrap args
              for (int i = 0; i < args.length; i++)
              {
                if ( args[i] instanceof Wrapper )
                    args[i] = ((Wrapper)args[i]).unwrap( );
              }
            }
          }

        }
        return wrapInGroovyObject( InvokerHelper.invokeMethod(mValSup, name, arg) );
      }

    }

    /**
     * hook up a Groovy binding with an ADF ExprValueSupplier
     */
    class GlobalGroovyBinding extends Binding
    {
      ExprEvalGroovyWrapper mExprSup;
      
      GlobalGroovyBinding(ExprValueSupplier sup)
      {
        mExprSup = new ExprEvalGroovyWrapper(sup);
      }
      
      public Object wrapInGroovyObject(Object obj)
      {
        return ExprEval.this.wrapInGroovyObject(obj);
      }
      
      public Object getVariable( String key )
      {
          // The same identity comparisons as in ExprValueSupplierGroovyBinding, but only adf,
          // context, __customGroovy__, util and out resolve here. Any other name throws
          // MissingPropertyException.
          key = key.intern( );
  
          // an ADF object reference
          if ( (Object)EXPR_KEY_ADF == (Object)key )
          {
            // create an ADF wrapper
            return this;
          }

          // current ADF context
          if( (Object)EXPR_KEY_ADFCONTEXT == (Object)key )
          {
            return ADFContext.getCurrent( );
          }
          
          // Returns the supplier's value for this key, or the supplier itself when that value is
          // null. A wrapped object that is not an ExprValueSupplier falls through to the checks
          // below.
          if( (Object)RESERVED_EXPR_KEY_ADFCUSTOMGROOVY == (Object)key )
          {
            if (mExprSup != null)
            {
              Object o = mExprSup.getWrapped();
              if (o instanceof ExprValueSupplier)
              {
                ExprValueSupplier xvs = (ExprValueSupplier)o;
                Object ret = xvs.getExprVarVal(key);
                if (ret != null)
                  return ret;
                else
                  return o;
              }
            }
          }
          
          if( (Object)EXPR_KEY_ADFUTIL == (Object)key )
          {
            Script global = null;
            if (mExprSup != null)
              {
                Object o = mExprSup.getWrapped();
                if (o instanceof ExprScriptSupplier)
                {
                  ExprScriptSupplier xss = (ExprScriptSupplier) o;
                  global = xss.getGlobalScript();
                }
              }
              if (global == null)
                return null;

            // The shared global script is rebound on every lookup of util, so it resolves names
            // through this narrower binding against the same supplier.
            Binding binding = new GlobalGroovyBinding((ExprValueSupplier)mExprSup.getWrapped());
            global.setBinding(binding);
            return global;
          }

          if ((Object)EXPR_KEY_GROOVY_OUT == (Object)key)
          {
            return mGroovyExprOut;
          }

          throw new MissingPropertyException(key, this.getClass());
      }
      public void setVariable(String key, Object value)
      {
        mExprSup.setProperty(key, value);
      }
    }


    /**
     * hook up a Groovy binding with an ADF ExprValueSupplier
     */
    class ExprValueSupplierGroovyBinding extends Binding
    {
      ExprEvalGroovyWrapper mExprSup;
      Map mMap;
      
      ExprValueSupplierGroovyBinding(ExprValueSupplier sup, Map adfNames)
      {
        mExprSup = new ExprEvalGroovyWrapper(sup);
        mMap = adfNames;
      }

      public Object wrapInGroovyObject(Object obj)
      {
        return ExprEval.this.wrapInGroovyObject(obj);
      }

      /**
       * Lookup order decides shadowing. Reserved names are checked first, then the adf map, then
       * out, then the supplier. So an adf map entry cannot hide adf, context or object, but it can
       * hide out and any supplier attribute.
       */
      public Object getVariable( String key )
      {
          // Interning lets the identity checks below match the constant names, since string
          // literals are already interned.
          key = key.intern( );
  
          // an ADF object reference
          if ( (Object)EXPR_KEY_ADF == (Object)key )
          {
            // create an ADF wrapper
            return this;
          }
          // current ADF context
          if( (Object)EXPR_KEY_ADFCONTEXT == (Object)key )
          {
            return ADFContext.getCurrent( );
          }
          // reference to the object carrying the exp
          if( (Object)EXPR_KEY_ADFSELF == (Object)key )
          {
            return mExprSup;
          }
          // current error interceptor
          if( (Object)EXPR_KEY_ADFERROR == (Object)key && mExprSup instanceof ExprValueErrorHandler)
          {
            return mExprSup;
          }
          // gimme a Date
          if ((Object)EXPR_KEY_ADFCURRENT_DATE == (Object)key)
          {         
            // using a new java Calendar 
            Calendar cal = Calendar.getInstance();
            // reset hour, minutes, seconds and millisecs
            cal.set(Calendar.HOUR, 0);
            // Both hour fields are reset, so the result is midnight of today in local time. For
            // example, 14:35:10.250 becomes 00:00:00.000 on the same day. A java.sql.Date is
            // returned, not the domain Date that getCurrentDate produces.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // set back to date object
            return new Date(cal.getTimeInMillis());
          }
          
          // gimme a DateTime
          if ((Object)EXPR_KEY_ADFCURRENT_DATETIME == (Object)key)
          {
            return new Timestamp(System.currentTimeMillis());
          }

          if( (Object)EXPR_KEY_ADFCRITERIAROW == (Object)key )
          {
            // Matching is by class name suffix, so any class whose name ends in
            // ViewCriteriaRowImpl or ViewCriteriaRow counts.
            if (mExprSup != null && 
                (mExprSup.unwrap().getClass().getName().endsWith("ViewCriteriaRowImpl") 
                             || 
                   mExprSup.unwrap().getClass().getName().endsWith("ViewCriteriaRow")))
              return Boolean.TRUE;
            return Boolean.FALSE;
          }

          // Resolved through the wrapper under the reserved key, so the supplier decides what
          // userSession means.
          if( (Object)EXPR_KEY_ADFBCSESSION == (Object)key && mExprSup != null)
          {
            return mExprSup.getProperty(RESERVED_EXPR_KEY_ADFBCSESSION);
          }

          if( (Object)RESERVED_EXPR_KEY_ADFCUSTOMGROOVY == (Object)key )
          {
            if (mExprSup != null)
            {
              Object o = mExprSup.getWrapped();
              if (o instanceof ExprValueSupplier)
              {
                ExprValueSupplier xvs = (ExprValueSupplier)o;
                Object ret = xvs.getExprVarVal(key);
                if (ret != null)
                  return ret;
                else
                  return o;
              }
            }
          }

          if( (Object)EXPR_KEY_ADFUTIL == (Object)key )
          {
            Script global = null;
            if (mExprSup != null)
            {
              Object o = mExprSup.getWrapped();
              if (o instanceof ExprScriptSupplier)
              {
                ExprScriptSupplier xss = (ExprScriptSupplier) o;
                  global = xss.getGlobalScript();
                }
              }
              if (global == null)
                return null;

            Binding binding = new GlobalGroovyBinding((ExprValueSupplier)mExprSup.getWrapped());
            global.setBinding(binding);
            return global;
          }
          
          // containsKey is used rather than a null check, so an entry mapped to null still hides
          // the supplier's value.
          if (mMap != null && mMap.containsKey(key))
          {
            return mMap.get(key);
          }

          if ((Object)EXPR_KEY_GROOVY_OUT == (Object)key)
                {
                  return mGroovyExprOut;
                }
          
          // do normal hash table cracking
          Object ret = mExprSup.getProperty(key);
          if (JboAbstractMap.MAP_NULL_VALUE.equals(ret))
              return null;
          else
              return wrapInGroovyObject(ret);
      }
      /**
       * Script assignments go through the wrapper, so they reach the supplier or, if it rejects
       * the name, its temporary map.
       */
      public void setVariable(String key, Object value)
      {
        mExprSup.setProperty(key, value);
      }
    }

  
  /**
   * Convenience constructor putting the expression evaluator in the 
   * state created by the given style. There is no expression at this time.
   * @param style 
   * @see #setExprStyle
   * @see #setExprStr(String, JIParserHelper)
   */
    public ExprEval(int style)
    {
      // There is no text yet, so a non-Groovy evaluation returns null until setExprStr is called.
      setExprStyle(style);
    }
  /**
   * Convenience constructor putting the expression evaluator in the state created by
   * a given expression and style.
   * @param exprStr the expression to be set
   * @param style the style in which the expression is parsed
   */
    public ExprEval(String exprStr, int style)
    {
      setExprStyle(style);
      setExprStr(exprStr, null);
    }
  /**
   * Convenience constructor putting the expression evaluator in the state created by
   * a given expression, style and expression identifier.
   * @param exprStr the expression to be set
   * @param style the style in which the expression is parsed
   * @param id the id of the expression to be set
   */
    public ExprEval(String exprStr, int style, String id)
    {
      setExprStyle(style);
      setExprStr(exprStr, null);
      setExprIdentifier(id);
    }
  /**
   * Convenience constructor putting the expression evaluator in the 
   * state created by the given expression and style. 
   * <p>The expression is parsed using 
   * a given JIParserHelper. The expression is used for EXPR_STYLE_JAVA or
   * EXPR_STYLE_SQL, not for groovy scripts
   * @param exprStr the expression to be set
   * @param style the style in which the expression is parsed
   * @param parserHelper the JIParserHelper used to parse the expression
   */
    public ExprEval(String exprStr, int style, JIParserHelper parserHelper)
    {
      setExprStyle(style);
      setExprStr(exprStr, parserHelper);
    }

    /**
     * ExprWrappable values get a Groovy wrapper and domain values give up their native object.
     * ExprWrappable arrays become an ArrayList of wrapped elements, not an array. Everything else,
     * including null, passes through unchanged.
     */
    Object wrapInGroovyObject(Object obj)
    {
      if ( obj instanceof ExprWrappable )
      {
        return new ExprEvalGroovyWrapper( obj );
      }
      else if ( obj instanceof NativeTypeDomainInterface )
      {
        return ((NativeTypeDomainInterface)obj).getNativeObject( );
      }
      else if ( obj instanceof ExprWrappable[] )
      {
        ExprWrappable[] ew = (ExprWrappable[])obj;
        ArrayList newArray = new ArrayList( ew.length );
        for( ExprWrappable w : ew )
        {
          newArray.add( wrapInGroovyObject(w) );
        }
        return newArray;
      }
      else 
        return obj;
    }
    /**
     * Get the style of this expression evaluator.
     * @return EXPR_STYLE_JAVA, EXPR_STYLE_SQL or EXPR_STYLE_GROOVY
     */
    public int getExprStyle()
    {
      return mExprStyle;
    }
  /**
   * Set the expression style to a certain state.
   * @param style can be EXPR_STYLE_JAVA, EXPR_STYLE_SQL or EXPR_STYLE_GROOVY
   */
    void setExprStyle(int style)
    {
      mExprStyle = style;
    }

    /**
     * Returns the current expression privilege for this ExprEval.
     */
    public Privilege getExprPrivilege()
    {
        return mPrivilege;
    }
    /**
     * Sets the current expression privilege for this ExprEval.
     */
    public void setExprPrivilege(Privilege privi)
    {
        mPrivilege = privi;
    }
    /**
     * If the expression is a GroovyScript, then this value determines if the 
     * result of the expression is a return value or not. You need to keep in mind 
     * that the "return" value may be null and that you need to know if there was
     * a return value in order to determine that a null was returned.
     */
    public boolean getExprHasReturn()
    {
        return mHasReturn;
    }
    /**
     * If the expression is a GroovyScript, then this value determines if the 
     * result of the expression is a return value or not. You need to keep in mind 
     * that the "return" value may be null and that you need to know if there was
     * a return value in order to determine that a null was returned.
     */
    public void setExprHasReturn(Boolean hasReturn)
    {
        // The Boolean is unboxed, so passing null throws NullPointerException.
        mHasReturn = hasReturn;
    }
    /**
    * Get the unparsed expression for this evaluator.
    */
    public String getExprStr()
    {
      return mExprStr;
    }
    
    private void setExprIdentifier(String id)
    {
      mExprId = JboNameUtil.flattenName(id);
    }

    /**
    * Set the expression for an existing evaluator. 
    * Parsing is done using the existing style of this evaluator.
    */
    public void setExprStr(String exprStr, JIParserHelper ph)
    {
      mExprStr = exprStr;

      // Groovy text is not parsed here; findScript compiles it on demand. A null text clears the
      // parser.
      if ( mExprStr == null || mExprStyle == ExprEval.EXPR_STYLE_GROOVY )
      {
          mExpr = null;
      }
      else
      {
      // This is case-insensitive and only matches a leading space followed by WHERE and a space.
      // For example, " where a = 1" becomes "a = 1", but "WHERE a = 1" is kept. The stored text
      // itself changes, so getExprStr and equals see the stripped form.
      if (mExprStyle == ExprEval.EXPR_STYLE_SQL && mExprStr.toUpperCase().startsWith(" WHERE "))
      {
        mExprStr = mExprStr.substring(" WHERE ".length());
      }

      StringReader inReader = null;
      inReader = new StringReader(mExprStr);
      // Any style other than Java or Groovy is parsed as SQL.
      if (mExprStyle == ExprEval.EXPR_STYLE_JAVA)
      {
        mExpr = new JIExprJava(new LineNumberReader(inReader), ph);
      }
      else
      {
        mExpr = new JIExprSQL(new LineNumberReader(inReader), ph);
      }

      mExpr.setContinueRead(true/*contRead*/);
      }

      // Clears the cached tree so the next getParsedExpr parses the new text.
      mParsedExpr = null;
    }
    /**
    * Get the expresssion identifier for an existing evaluator, if any.
    *
    */
    public String getExprIdentifier()
    {
      return mExprId;
    }
  /**
   * Return the expression tree that is the parsed version of the
   * current expression. Parsing is only done when the expression style is
   * EXPR_STYLE_JAVA or EXPR_STYLE_SQL
   * @return a JIParserNode instance representing the parsed expression
   */
    public JIParserNode getParsedExpr()
    {
      // Parses on first call and caches the tree until setExprStr or setParsedExpr replaces it.
      // Returns null for Groovy or when there is no text.
      if( mExprStyle != ExprEval.EXPR_STYLE_GROOVY && mParsedExpr == null && mExpr != null )
      {
        mParsedExpr = mExpr.getExpr( );
        mExpr.noMoreTokenCheck( );
      }

        return mParsedExpr;
    }
  /**
   * Override the currently parsed expression with a new one.
   * This can be used to force the expression implementation to use a diferent set
   * of tokens.
   * @param parsedExpr The new expression node
   */
   public void setParsedExpr(JIParserNode parsedExpr)
    {   
          mParsedExpr = parsedExpr;
    }
    
    /**
     * Returns null for non-Groovy styles. On a cache hit, each call makes a new Script instance,
     * so each evaluation gets its own instance and binding. On a miss, two threads may both
     * compile the text; the later setScriptClass replaces the earlier class.
     */
    private Script findScript(String expr)
    {
      Script script = null;

      if (mExprStyle == ExprEval.EXPR_STYLE_GROOVY)
      {
        ScriptLibrary library = getLibrary(true);
        Class scriptClazz = library.getScriptClass(expr);
        if (scriptClazz != null)
        {
          try
          {
            // Any failure to instantiate, including errors, is rethrown unchecked with the cause
            // kept.
            script = (Script)scriptClazz.newInstance();
          }
          catch (Throwable th)
          {
            throw new RuntimeException(th);
          }
        }
        if (script == null) //expr not found in the script library
        {
          script = parseScript();
          //add it to the script library
          library.setScriptClass(expr,script.getClass());
        }
      }
      return script;
    }

    public Script getParsedScript()
    {
      //if in groovy mode then get the Script for this expr.
      return findScript(mExprStr);
    }

    /**
     * Each call builds a new loader whose parent is the current thread's context loader. Groovy's
     * lookups of BeanInfo classes, per-class MetaClass packages and BaseScriptGroovy companions
     * then fail at once here and never reach the parent.
     */
    private static ClassLoader getFilteringClassLoader()
    {
      return new ClassLoader(Thread.currentThread().getContextClassLoader())
          {
            @Override
            public URL getResource(String name)
            {
              if (name.endsWith("BeanInfo.groovy") || 
                  name.endsWith("MetaClass.groovy") || 
                  name.endsWith("BaseScriptGroovy.groovy"))
                  {
                    return null;
                  }
                  else
                  {
                    return super.getResource(name);
                  }
            }
            
            @Override
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
            {
              // loadClass(String) delegates to this method, so these rejections apply to every
              // class lookup made through this loader.
              if (name.endsWith("BeanInfo"))
              {
                throw new ClassNotFoundException(name);
              }
              else if (name.indexOf("$BaseScriptGroovy") >= 0)
              {
                throw new ClassNotFoundException(name);
              }
              else if (name.startsWith("groovy.runtime.metaclass"))
              {
                throw new ClassNotFoundException(name);
              }
              return super.loadClass(name, resolve);
            }
          };
    }
    
    /**
     * Changing the context class loader needs a permission under a security manager, so the switch
     * runs inside doPrivileged. Returns the previous loader; every caller must pass it back here
     * in a finally block.
     */
    private ClassLoader setLoader(final ClassLoader loader)
    {
      return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>()
      {
        public ClassLoader run()
        {
          // now force use of a classloader that will not "discover" the extra groovy
          // class files
          ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
          Thread.currentThread().setContextClassLoader(loader);
          return oldLoader;
        }
      });
    }
    
    private Script parseScript()
    {
      Script script = null;
      if (mExprStyle == ExprEval.EXPR_STYLE_GROOVY)
      {
        GroovyShell shell = getLibrary(true).getShell();
        try
        {
          // GroovyShell derives the script class name from this file name. With an identifier the
          // name is bc4j_<id>_gs.groovy; without one it is bc4j.groovy.
          String baseFileName = getExprIdentifier() != null ? "bc4j_"+getExprIdentifier()+"_gs" : "bc4j";
          String fileName = baseFileName + ".groovy";

          ClassLoader oldLoader = null;
          try
          {
            // The filtering loader is in place only while the text is compiled, and is restored
            // even if compilation fails.
            oldLoader = setLoader(getFilteringClassLoader());
            script = shell.parse(mExprStr, fileName);
          }
          finally
          {
            // restore the previous context classloader
            setLoader(oldLoader);
          }
        }
        catch (CompilationFailedException cfe)
        {
          // Groovy compile errors reach callers as JboException.
          throw new JboException(cfe);
        }
      }
      return script;
    }

    /**
    * Evaluate an expression according to this evaluator's style. The expression is evaluated
    * given the context of a value supplier passed in as a parameter.
    *
    * @param valSupplier A user defined mapping between variable names and values.
    * @return An object which is a result of the evaluation.
    */
    public Object evaluate(ExprValueSupplier valSupplier)
    {
      boolean diag = false;
      // The logger field is transient, and field initializers do not run for a deserialized
      // object, so it is null until recreated here. Only this entry point recreates it.
      if (mGroovyExprOut == null)
      {
        mGroovyExprOut = new ExprEvalScriptLogger();
      }

      // diag is assigned only when diagnostics are on. Output is skipped only for text that starts
      // with "dataProvider." and has exactly one dot. For example, "dataProvider.name" is skipped,
      // while "dataProvider.a.b" and "x" are logged.
      if (Diagnostic.isOn() &&
        (diag = !mExprStr.startsWith("dataProvider.") || mExprStr.indexOf('.') != mExprStr.lastIndexOf('.')))
      {
        Diagnostic.println("Evaluating Script with name:"+ mExprId +", Type : Groovy. Expression:");
        Diagnostic.println(mExprStr);
      }
      Object retVal = doEvaluate( valSupplier, null );
      if (diag)
        Diagnostic.println("Evaluation result:"+retVal);
      return retVal;
    }

    /**
    * Evaluate an expression according to this evaluator's style. The expression is evaluated
    * given the context of a row passed in as a parameter.
    *
    * @param row A row used as a source of attributes mapped to variable names.
    * @return An object which is a result of the evaluation.
    */
    public Object evaluateForRow(Row row)
    {
        // A row that is already a value supplier is used directly; any other row is wrapped in a
        // RowValueSupplier.
        if (row instanceof ExprValueSupplier)
        {
          return doEvaluate( (ExprValueSupplier)row, null );
        }
        return doEvaluate( new RowValueSupplier(row), null );
    }

    /**
    * Evaluate an expression according to this evaluator's style. The expression is evaluated
    * given the context of a row passed in as a parameter. Special adf references can refer
    * to the executing context of whatever tree of objects is calling in here.
    *
    * @param row A row used as a source of attributes mapped to variable names.
    * @param attrNameValues A map used as a source of attributes mapped to variable names. This
    *   is for overwrite or temporary values of the members of the row
    * @return An object which is a result of the evaluation.
    */
    public Object evaluateForRow(Row row, Map attrNameValues)
    {
        if (row instanceof ExprValueSupplier)
        {
          return doEvaluate( (ExprValueSupplier)row, attrNameValues );
        }
        return doEvaluate( new RowValueSupplier(row), attrNameValues );
    }

    /**
    * Evaluate an expression according to this evaluator's style. The expression is evaluated
    * given the context of a value supplier passed in as a parameter. Special adf references can refer
    * to the executing context of whatever tree of objects is calling in here.
    *
    * @param valSupplier A user defined mapping between variable names and values.
    * @param adfMap A user defined mapping between adf.xxx names and values.
    * @return An object which is a result of the evaluation.
    */
    public Object evaluate(ExprValueSupplier valSupplier, Map adfMap)
    {
      return doEvaluate( valSupplier, adfMap );
    }

    /**
    * A combination of: evaluateForRow and invokeMethod. Only valid for GroovyScripts.
    *
    * @param row A row used as a source of attributes mapped to variable names.
    */
    public Object invokeMethodForRow(Row row, String methodName, Object[] args)
    {
      // Method invocation needs a compiled script, so only the Groovy style is accepted.
      if( mExprStyle != EXPR_STYLE_GROOVY )
      {
        throw new JboException("Only valid for Groovy scripts");
      }

      ExprValueSupplier valSupplier;
      if ( row instanceof ExprValueSupplier )
      {
          valSupplier = (ExprValueSupplier)row;
      }
      else
      {
          valSupplier  = new RowValueSupplier(row);
      }

      Script script = findScript( mExprStr );
      return internalInvokeMethodOnGroovyScript(script, valSupplier, methodName, args, null);
    }


    private Object internalInvokeMethodOnGroovyScript(Script script, ExprValueSupplier valSupplier, String methodName, Object[] args, Map adfMap)
    {
      Object ret = null;
      Binding oldBinding = null;
      try
      {
        oldBinding = script.getBinding();
      
        // The binding is swapped only for this one method call and restored in finally. The result
        // is unwrapped back to the plain object.
        script.setBinding(new ExprValueSupplierGroovyBinding(valSupplier, adfMap));

        ret = script.invokeMethod(methodName, args);
    
        // convert groovy wrapped object back into java ADF world
        ret = (ret instanceof ObjectWrapper) ? ((ObjectWrapper)ret).unwrapObject( ) : ret;
      }
      catch (JboException jex)
      {
        throw jex;
      }
      catch (Exception e)
      {
        Diagnostic.printStackTrace(e);
        throw new JboException(e);
      }
      finally
      {
        script.setBinding(oldBinding);
      }
      
      return ret;
    }
    
    private Object internalEvaluateGroovyScript(Script script, ExprValueSupplier valSupplier, Map adfMap)
    {
      Object ret = null;
      Binding oldBinding = null;
      ClassLoader oldLoader = null;
      try
      {
        // now force use of a classloader that will not "discover" the extra groovy
        // class files
        oldLoader = setLoader(getFilteringClassLoader());

        // The binding is replaced for this run and the previous one is restored in finally, so
        // names resolve against this supplier and adf map only during the run.
        oldBinding = script.getBinding();
        script.setBinding(new ExprValueSupplierGroovyBinding(valSupplier, adfMap));

        // When mHasReturn is false, the script's own result is ignored and Boolean.TRUE is
        // returned instead. This tells a completed run apart from one that returned null.
        if (mHasReturn)
        {
        	ret = script.run();
          // convert groovy wrapped object back into java ADF world
          ret = (ret instanceof ObjectWrapper) ? ((ObjectWrapper)ret).unwrapObject( ) : ret;
        }
        else
        {
          script.run();
          ret = Boolean.TRUE;
        }
      }
      catch (JboException jex)
      {
        throw jex;
      }
      catch (Exception e)
      {
        Diagnostic.printStackTrace(e);
        throw new JboException(e);
      }
      finally
      {
        script.setBinding(oldBinding);
        // return path for the load class 
        setLoader( oldLoader );
      }
      
      return ret;
    }


    Object doEvaluate(ExprValueSupplier valSupplier, Map adfMap)
    {
      switch (mExprStyle)
      {
          case ExprEval.EXPR_STYLE_GROOVY:
          {
            // The script compiles on a cache miss, so compile errors surface here as JboException.
            Script script = findScript(mExprStr);
            if ( script != null )
              return internalEvaluateGroovyScript(script, valSupplier, adfMap);
            else
              throw new JboException("Invalid Script");
          }
          default:
          {
            // A null tree, for example from an evaluator with no text, evaluates to null rather
            // than failing. The supplier is wrapped in a RowValueSupplier before evaluation.
            JIParserNode parsedExpr = this.getParsedExpr();
            if ( parsedExpr == null )
              return null;
            return mParsedExpr.evaluate(createRowValueSupplier(valSupplier));
          }
      }
    }

    /**
     * Test for equivalence between two Expression Evaluators.
     * @param o The ExpressionEvaluator to compare.
     * @return true or false.
     */
    public boolean equals(Object o)
    {
      // Equal when both text and style match. Two null texts are equal whatever their styles. The
      // identifier, privilege and return flag are not compared.
      if (o instanceof ExprEval)
      {
        ExprEval otherExprEval = (ExprEval) o;
        String thisExprStr = getExprStr();
        String otherExprStr = otherExprEval.getExprStr();
        if ( thisExprStr == null )
        {
          return (otherExprStr == null);
        }
        return thisExprStr.equals(otherExprStr) &&
        mExprStyle == otherExprEval.getExprStyle();
      }
      return false;
    }

  private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
  {
    // mExpr and mParsedExpr are transient. The parser is rebuilt from the stored text with no
    // JIParserHelper, so a helper given before serialization is not kept.
    in.defaultReadObject();
    // Rebuild the transient expression state after deserialization.
    setExprStr(mExprStr, null);
  }
  /**
    * Creates a value supplier that resolves expression variables against
    * the given row.
    */
    public static JIValueSupplier createRowValueSupplier(Object row)
    {
      return new RowValueSupplier(row);
    }

    /**
     * varName must not be empty, because charAt(0) throws on an empty name. A leading colon reads
     * a bind value under the name without the colon, which needs a structure definition
     * implementing RowMatchBindValueSupplier.
     */
    public static Object getRowVal(Row row, String varName)
    {
      Object val = null;

      char ch = varName.charAt(0);

      if ( RESERVED_EXPR_KEY_ADFCUSTOMGROOVY.equals(varName) )
      {
        return row;
      }

      int indx;

      if (ch == ':')
      {
        StructureDef strDef = row.getStructureDef();
        if ( !(strDef instanceof RowMatchBindValueSupplier) )
          throw new JIEvalException(CSMessageBundle.class, "25077", (new Object[]{varName, row}));

        val = ((RowMatchBindValueSupplier)strDef).getRowMatchBindValue(row, varName.substring(1));
      }
      else if ((indx = row.getAttributeIndexOf(varName)) >= 0)
      {
        val = row.getAttribute(indx);
      }
      else
      {
        // These names are checked only after attributes, so an attribute named struct or source
        // hides them.
        if (varName.equals("struct"))
        {
          return row.getStructureDef();
        }
        else if (EXPR_KEY_ADFSOURCE.equals(varName))
        {
          return row;
        }
        else
        {
          return JboBeanUtils.getPropertyInMapOrBean(row, varName);
        }
      }

      return val;
    }

    public static void setRowVal(Row row, String varName, Object val)
    {
      // Like getRowVal, an empty name throws. Names that are not attributes are set as a map entry
      // or bean property.
      char ch = varName.charAt(0);
      int indx;

      if (ch == ':')
      {
        StructureDef strDef = row.getStructureDef();
        if ( !(strDef instanceof RowMatchBindValueSupplier) )
          throw new JIEvalException(CSMessageBundle.class, "25077", (new Object[]{varName, row}));

        val = ((RowMatchBindValueSupplier)strDef).getRowMatchBindValue(row, varName.substring(1));
      }
      else if ((indx = row.getAttributeIndexOf(varName)) >= 0)
      {
        row.setAttribute(indx,val);
      }
      else
      {
        JboBeanUtils.setPropertyInMapOrBean(row, varName, val);
      }
    }

    /**
      * Determines if the object/method combo can handle sum(expr), count(expr), avg(expr).
      */
    public static int getMethodKind(Object obj, String methodName)
    {
      // Returns 2 only for sum, count and avg on a RowSet, and 0 for everything else.
      // getExprMethodVal accepts the same names.
      if(obj instanceof RowSet)
      {
        // Should define an interface for this.
        if(methodName.equals("sum") ||
           methodName.equals("count") || 
           methodName.equals("avg"))
        {
          return 2;
        }
      }
      return 0;
    }

    /**
     * Anything other than a RowSet with exactly one argument to sum, count or avg throws
     * JISyntaxError.
     */
    public static Object getExprMethodVal(Object obj, String methodName, Object[] paramList)
    {
      Object retVal = null;

      // Only aggregate methods on a RowSet are supported
      if(obj instanceof RowSet)
      {
        String[] aggNames = {"sum", "count", "avg"};
        boolean isScanAgg = false;

        for (int j = 0; j < aggNames.length; j++)
        {
          if (methodName.equals(aggNames[j]))
          {
            isScanAgg = true;
            break;
          }
        }

        if (isScanAgg)
        {
          if(paramList != null && paramList.length == 1)
          {
            // The argument is an unevaluated expression tree, evaluated once per row on a
            // secondary iterator that is always closed.
            RowSet rs = (RowSet)obj;
            RowSetIterator iter = null;
            // Don't use paramList[0].toString() because paramList has not been evaluated yet.
            JIParserNode rowExpr = (JIParserNode)(paramList[0]);
            RowValueSupplier valSupp = new RowValueSupplier();
            int iCount = 0;
            Object valSum = null;
            Row row;
            try
            {
              iter = rs.createRowSetIterator(null);
              while((row = iter.next()) != null)
              {
                valSupp.setValueSupplier(row);

                // evaluate. The result of the expr is expected to be a numeric value
                Object rowVal = rowExpr.evaluate(valSupp);
                // The first row's value starts the running total. Later values are combined
                // pairwise with binaryOperation.
                if (valSum == null)
                  valSum = rowVal;
                else                
                  valSum = JIParserNode.binaryOperation(valSum, rowVal, JIParserNode.OP_ADD, valSupp);                
                iCount++;
              }
            }
            finally
            {
              if (iter != null)
                iter.closeRowSetIterator();
            }

            // Variables holding the aggregate values are stored on the row set's variable manager.
            VariableValueManager varMgr = rs.ensureVariableManager();

            Integer valCount = new Integer(iCount);

            // compute the avg:
            Object valAvg = (valSum != null) ? 
                             Double.valueOf(JIParserNode.convertIntoDouble(valSum)) : 
                              null;

            // avg is derived from the sum as a Double and the row count through binaryOperation.
            // For an empty row set, sum and avg stay null and count is 0.
            if (valAvg != null)
                valAvg = JIParserNode.binaryOperation(valAvg, valCount, JIParserNode.OP_DIV, valSupp);

            // All three results are stored on every call, whichever one was asked for. They go
            // into variables named _aggval_sum, _aggval_count and _aggval_avg, and the requested
            // one is read back at the end.
            for(int j = 0; j < aggNames.length; j++)
            {
              String varName = "_aggval_" + aggNames[j];
              Variable var = varMgr.lookupVariable(varName);
              Object varVal = null;
              switch(j){
                case 0:
                  varVal = valSum;
                  break;
                case 1:
                  varVal = valCount;
                  break;
                case 2:
                  varVal = valAvg;
                  break;
              }

              if(var == null)
              {
                // The variable's type is fixed when it is first created: the class of the first
                // non-null value, or Object if that value was null.
                var = new VariableImpl(varName, (varVal != null ? varVal.getClass() : Object.class));
                varMgr.addVariable(var);
              }
              // valSum may be null if no children is found and we promptly set null into the var
              varMgr.setVariableValue(var, varVal);
            }

            // Return the value of the variable to be evaluated by the invoker
            retVal = varMgr.getVariableValue("_aggval_" + methodName);

            return retVal;
          }
          else
          {
            throw new JISyntaxError("Number of parameter for method " + methodName + " on a RowSet is not 1");
          }
        }
      }
      throw new JISyntaxError("Method " + methodName + " not recognized");
    }
    
    /**
     * There is one library per application scope map from the current ADFContext, not one per
     * evaluator. The lock and the second lookup ensure that concurrent first callers store a
     * single instance.
     */
    private ScriptLibrary getLibrary(boolean create)
    {
      Map appScope = ADFContext.getCurrent().getApplicationScope();
      ScriptLibrary library = (ScriptLibrary) appScope.get(SCRIPT_LIBRARY_NAME);
      if (create && library == null)
      {
        synchronized (SCRIPT_LIBRARY_NAME)
        {
          library = (ScriptLibrary) appScope.get(SCRIPT_LIBRARY_NAME);
          if (library == null)
          {
            library = new ScriptLibrary();
            appScope.put(SCRIPT_LIBRARY_NAME, library);
          }
        }
      }
      return library;
    }

    /**
     * Application scope key of the cache of compiled script classes.
     */
    private static final String SCRIPT_LIBRARY_NAME = ExprEval.class.getName()+".scriptLibrary";

    class ScriptSoftReference extends SoftReference<Class>
    {
      final String expr;
      ScriptSoftReference(String e, Class c, ReferenceQueue<Class> q)
      {
        super(c,q);
        expr = e;
      }
    }

    class ScriptLibrary
    {
        private Map<String,Object[]> mClassLibrary = null;
        private Map<String,ScriptSoftReference> mSoftLibrary = null;
        private GroovyShell mShell = null;
        private ReferenceQueue<Class> mQ = null;
        private BeanInfo mBaseScriptInfo = null;
        private MetaClass mValueSupplierMetaClass = null;

        ScriptLibrary()
        {
          mSoftLibrary = new HashMap<String,ScriptSoftReference>();
          // LRU map keeping at most 512 script classes strongly reachable
          mClassLibrary = new LinkedHashMap<String,Object[]>(16,.75f,true) {
              @Override protected boolean removeEldestEntry(Map.Entry e) {
                  if ( size() > 512 )
                    return true;
                  else
                    return false;
              }
          };
          mQ = new ReferenceQueue<Class>();
        }

        /**
         * Drains the reference queue and removes each cleared class's entry from the soft map by
         * its expression text. This keeps mSoftLibrary from holding dead references.
         */
        private void prune()
        {
          ScriptSoftReference ssr = null;
          while((ssr=(ScriptSoftReference)mQ.poll()) != null)
            mSoftLibrary.remove(ssr.expr);
        }
        /**
         * The cache key is the expression text alone, not the style or the identifier. Two
         * evaluators with identical Groovy text therefore share one compiled class. Returns null
         * when the class was never stored or has been cleared.
         */
        synchronized Class getScriptClass(String expr)
        {
          prune();
          ScriptSoftReference sr = mSoftLibrary.get(expr);
          Class c = null;
          if ( sr != null )
          {
            //softly keep it around
            c = (Class)sr.get();
            // A get on an access-ordered map counts as a use. If the entry was already evicted,
            // this does not re-add it, and the class stays only softly held.
            if ( c != null )
            {
              //touch the LRU entry so it stays strongly reachable
              mClassLibrary.get(expr);
            }
          }
          return c;
        }
        synchronized void setScriptClass(String expr, Class c  )
        {
          prune();
          // The MetaClass is stored next to the class, so both stay strongly reachable for as long
          // as the entry remains in the LRU map.
          Object[] oArr = new Object[] {c, InvokerHelper.getMetaClass( c )};
          mClassLibrary.put(expr, oArr );
          mSoftLibrary.put(expr, new ScriptSoftReference(expr, c, mQ) );
        }

        /**
         * The shell is created lazily once per library and reused. Its loader captures the context
         * loader of the thread that first calls this method.
         */
        synchronized GroovyShell getShell()
        {
          if( mShell == null )
          {
            try
            {
              // BaseScriptGroovy is loaded and initialized through the context loader. Its
              // BeanInfo and the binding's MetaClass are kept in fields, so they stay reachable as
              // long as the library does.
              mBaseScriptInfo = Introspector.getBeanInfo(Class.forName("oracle.jbo.common.BaseScriptGroovy",true,Thread.currentThread().getContextClassLoader()));
              
              mValueSupplierMetaClass = InvokerHelper.getMetaClass(ExprValueSupplierGroovyBinding.class);

              CompilerConfiguration configuration = new CompilerConfiguration(CompilerConfiguration.DEFAULT);
              configuration.setScriptBaseClass("oracle.jbo.common.BaseScriptGroovy");
              // Debug compilation is turned on only when the property value is exactly the string
              // "true".
              Object debug = PropertyMetadata.ENV_JBO_DEBUG_GROOVY.getProperty(true);
              if ("true".equals(debug))
              {
                 configuration.setDebug(true);
              }
              
              mShell = new GroovyShell(getFilteringClassLoader(),new Binding(), configuration );
            }
            catch (Exception e)
            {
              throw new JboException(e);
            }
          }

          return mShell;
        }
    }
}
