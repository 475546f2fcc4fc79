/*
 * Evaluates expressions in the Groovy, Java-like and SQL styles against rows of a view object
 * created from the model.EmpView definition. The checks cover results, reserved names under adf,
 * how errors are wrapped, aggregates over a detail collection, caching of parsed scripts, method
 * invocation, serialization and reserved row values. JUnit creates a new instance for each test,
 * so every test gets a fresh view object and a fresh King row with Sal 1000; the changes some
 * tests make to that row stay within the test. Session supplies the reserved session variable and
 * a global script that defines twice.
 */
package oracle.jbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import oracle.adf.model.bean.DCCriteriaVOFactory;
import oracle.adf.model.bean.DCCriteriaVOImpl;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.share.ADFContext;
import oracle.jbo.common.BaseScriptGroovy;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.expr.JIEvalException;
import oracle.jbo.expr.JIException;
import oracle.jbo.expr.JISyntaxError;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.MetaObjectManager;
import oracle.jbo.server.SessionImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

import org.junit.Test;

public class ExprEvalTest
{
    private static final int GROOVY = ExprEval.EXPR_STYLE_GROOVY;
    /**
     * The view object is created from the EmpView definition found through the singleton manager's
     * lookup.
     */
    private final ViewObjectImpl mEmps = ((ViewDefImpl)MetaObjectManager.getSingleton().findDefinitionObject("model.EmpView", 0, ViewDefImpl.class, true)).createViewObject();
    private final ViewRowImpl mKing = emp("King", "1000");

    /**
     * Rows made here go into mEmps, so the aggregate checks later count both King and Scott.
     */
    private ViewRowImpl emp(String name, String sal)
    {
        ViewRowImpl row = mEmps.createRow();
        row.setAttribute("Ename", name);
        row.setAttribute("Sal", new BigDecimal(sal));
        return row;
    }

    /** A supplier with a session and global functions. */
    static class Session implements ExprValueSupplier, ExprScriptSupplier
    {
        public Object getExprVarVal(String name)
        {
            // Only the reserved session key resolves; any other name throws, so an unexpected
            // lookup fails the test.
            if (ExprEval.RESERVED_EXPR_KEY_ADFBCSESSION.equals(name))
                return "session";
            throw new JIException(name);
        }
        public void setExprVarVal(String name, Object value) { throw new JIException(name); }
        /**
         * The script is parsed again on every call; its twice function is reached from expressions
         * as adf.util.twice.
         */
        public Script getGlobalScript() { return new GroovyShell().parse("def twice(x) { x * 2 }"); }
    }

    @Test
    public void groovyExpressions()
    {
        // Sal is a BigDecimal, so 1000 * 2 yields the BigDecimal 2000.
        assertEquals(new BigDecimal("2000"), new ExprEval("Sal * 2", GROOVY).evaluate(mKing));
        // The third constructor argument names the row definition, and the map adds the extra
        // variable mark, giving "King" + "!".
        assertEquals("King!", new ExprEval("adf.object.Ename + mark", GROOVY, "model.Emp").evaluate(mKing, Collections.singletonMap("mark", "!")));
        // A local variable assigned inside the script is usable in the same expression: 5 + 1000 =
        // 1005.
        assertEquals(new BigDecimal("1005"), new ExprEval("x = 5; x + Sal", GROOVY).evaluate(mKing));
        assertTrue(new ExprEval("adf.currentDate", GROOVY).evaluate(mKing) instanceof java.sql.Date);
        assertEquals(Boolean.FALSE, new ExprEval("adf.isCriteriaRow", GROOVY).evaluateForRow(mKing));
        assertSame(ADFContext.getCurrent(), new ExprEval("adf.context", GROOVY).evaluate(null));
        assertEquals("session", new ExprEval("adf.userSession", GROOVY).evaluate(new Session()));
        assertEquals(8, new ExprEval("adf.util.twice(4)", GROOVY).evaluate(new Session()));
        // out is available to the script, and the value of the last expression, 1, is the result.
        assertEquals(1, new ExprEval("out.println('hi'); 1", GROOVY).evaluate(null));

        ExprEval noReturn = new ExprEval("Sal = 7", GROOVY);
        noReturn.setExprHasReturn(false);
        // With no return expected, evaluation yields TRUE and the assignment is applied to the
        // row, storing the Groovy integer 7 rather than a BigDecimal.
        assertEquals(Boolean.TRUE, noReturn.evaluate(mKing));
        assertEquals(7, mKing.getAttribute("Sal"));

        // Parsing the same text twice gives the same script class, and a script library is cached
        // in the application scope under the ExprEval class name plus ".scriptLibrary".
        Script script = new ExprEval("Sal + 1", GROOVY).getParsedScript();
        assertTrue(script instanceof BaseScriptGroovy);
        assertSame(script.getClass(), new ExprEval("Sal + 1", GROOVY).getParsedScript().getClass());
        assertTrue(ADFContext.getCurrent().getApplicationScope().containsKey(ExprEval.class.getName() + ".scriptLibrary"));
        try
        {
            // A syntax error surfaces as a JboException that carries the underlying error as its
            // cause.
            new ExprEval("1 +", GROOVY).evaluate(mKing);
            fail();
        }
        catch (JboException e)
        {
            assertNotNull(e.getCause());
        }
    }

    @Test
    public void reservedNamesOverARow()
    {
        SessionImpl session = new SessionImpl(Locale.ENGLISH);
        DCCriteriaVOImpl criteria = DCCriteriaVOFactory.createCriteriaVO(new DCDataControl(new ApplicationModuleImpl(session)),
                                                                          Arrays.asList(mEmps.createViewCriteria()));
        // For a row of a criteria view object, adf.userSession resolves to the session behind the
        // data control's application module; for a plain row it is null.
        assertSame(session, new ExprEval("adf.userSession", GROOVY).evaluateForRow(criteria.getQueryCollection().get(0)));
        assertNull(new ExprEval("adf.userSession", GROOVY).evaluateForRow(mKing));
        // The reserved name struct yields the row's view object.
        assertSame(mEmps, new ExprEval("struct", GROOVY).evaluateForRow(mKing));
        try
        {
            new ExprEval("Nosuch", GROOVY).evaluateForRow(mKing);
            fail();
        }
        catch (JboException e)
        {
            // An unknown attribute in a Groovy expression is reported as a JboException wrapping a
            // JIException.
            assertTrue(e.getCause() instanceof JIException);
        }
    }

    @Test
    public void javaStyleExpressions()
    {
        // Java style keeps BigDecimal arithmetic, 1000 * 2 + 1 = 2001, and normal precedence, (1 +
        // 2) * 3 - 4 / 2 * 0 = 9 - 0 = 9.
        assertEquals(new BigDecimal("2001"), new ExprEval("Sal * 2 + 1", ExprEval.EXPR_STYLE_JAVA).evaluate(mKing));
        assertEquals(true, new ExprEval("Ename == \"King\" && !(Sal < 10)", ExprEval.EXPR_STYLE_JAVA).evaluate(mKing));
        assertEquals(9, new ExprEval("(1 + 2) * 3 - 4 / 2 * 0", ExprEval.EXPR_STYLE_JAVA).evaluate(mKing));
        assertEquals("king", new ExprEval("Ename.toLowerCase()", ExprEval.EXPR_STYLE_JAVA).evaluate(mKing));
        assertEquals(null, new ExprEval("null", ExprEval.EXPR_STYLE_JAVA).evaluate(mKing));

        // Scott adds 3000 to King's 1000, so sum is 4000, count is 2 and avg is 2000.0 as a
        // double; the sum is also left in the _aggval_sum variable of mEmps.
        emp("Scott", "3000");
        ViewRowImpl dept = ((ViewDefImpl)MetaObjectManager.getSingleton().findDefinitionObject("model.DeptView", 0, ViewDefImpl.class, true)).createViewObject().createRow();
        dept.setAttribute("Emps", mEmps);
        assertEquals(new BigDecimal("4000"), new ExprEval("Emps.sum(Sal)", ExprEval.EXPR_STYLE_JAVA).evaluateForRow(dept));
        assertEquals(2, new ExprEval("Emps.count(Sal)", ExprEval.EXPR_STYLE_JAVA).evaluateForRow(dept));
        assertEquals(2000.0, new ExprEval("Emps.avg(Sal)", ExprEval.EXPR_STYLE_JAVA).evaluateForRow(dept));
        assertEquals(new BigDecimal("4000"), mEmps.ensureVariableManager().getVariableValue("_aggval_sum"));
        try
        {
            // An aggregate with two arguments is rejected as a syntax error.
            new ExprEval("Emps.sum(Sal, Sal)", ExprEval.EXPR_STYLE_JAVA).evaluateForRow(dept);
            fail();
        }
        catch (JISyntaxError e)
        {
        }
        try
        {
            // In the Java style an unknown attribute is expected to throw JIException itself.
            new ExprEval("Salary + 1", ExprEval.EXPR_STYLE_JAVA).evaluate(mKing);
            fail();
        }
        catch (JIException e)
        {
        }
    }

    @Test
    public void sqlStyleExpressions()
    {
        // The leading WHERE and spaces are stripped, and the doubled quote is an escaped quote
        // inside the literal; 1000 > 500 and King is not O'Neil, so the result is true.
        ExprEval where = new ExprEval(" WHERE Sal > 500 AND NOT Ename = 'O''Neil'", ExprEval.EXPR_STYLE_SQL);
        assertEquals("Sal > 500 AND NOT Ename = 'O''Neil'", where.getExprStr());
        assertEquals(true, where.evaluate(mKing));
        // <> means not equal and lowercase or is accepted; King <> 'King' is false and 1000 <=
        // 999.5 is false, so the result is false.
        assertEquals(false, new ExprEval("Ename <> 'King' or Sal <= 999.5", ExprEval.EXPR_STYLE_SQL).evaluate(mKing));
    }

    @Test
    public void methodsDatesAndSerialization() throws Exception
    {
        // A Groovy script that defines a method can have it invoked by name for a row: twice(3) =
        // 6; a Java-style expression has no such method, which raises a JboException.
        assertEquals(6, new ExprEval("def twice(x) { x * 2 }", GROOVY).invokeMethodForRow(mKing, "twice", new Object[] { 3 }));
        try
        {
            new ExprEval("Sal", ExprEval.EXPR_STYLE_JAVA).invokeMethodForRow(mKing, "twice", new Object[0]);
            fail();
        }
        catch (JboException e)
        {
        }
        // The current date's native value is expected to print the same as a java.sql.Date made
        // from the current time, while the date-time form carries a java.sql.Timestamp.
        assertEquals(new java.sql.Date(System.currentTimeMillis()).toString(),
                     ((oracle.jbo.domain.Date)ExprEval.getCurrentDate()).getNativeObject().toString());
        assertTrue(((oracle.jbo.domain.Date)ExprEval.getCurrentDateTime()).getNativeObject() instanceof java.sql.Timestamp);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The serialized copy keeps the expression text and style, so it still computes 1000 + 1 =
        // 1001.
        new ObjectOutputStream(bytes).writeObject(new ExprEval("Sal + 1", ExprEval.EXPR_STYLE_JAVA));
        ExprEval copy = (ExprEval)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new BigDecimal("1001"), copy.evaluate(mKing));
    }

    @Test
    public void rowValuesAndExpressionHints()
    {
        // The reserved row names are struct for the row's structure definition, source for the row
        // itself and viewObject for its view object.
        assertSame(mKing.getStructureDef(), ExprEval.getRowVal(mKing, "struct"));
        assertSame(mKing, ExprEval.getRowVal(mKing, "source"));
        assertSame(mEmps, ExprEval.getRowVal(mKing, "viewObject"));
        ExprEval.setRowVal(mKing, "Ename", "Blake");
        assertEquals("Blake", ExprEval.getRowVal(mKing, "Ename"));
        try
        {
            // A name starting with a colon is not resolved as a row value, and the exception
            // message includes the name.
            ExprEval.getRowVal(mKing, ":dept");
            fail();
        }
        catch (JIEvalException e)
        {
            assertTrue(e.getMessage().contains(":dept"));
        }

        DefLocaleContext en = new DefLocaleContext(Locale.ENGLISH);
        // The Sal hints are expected to contain the row's current Ename, which is Blake after the
        // earlier setRowVal.
        assertEquals("Blake earns", mKing.getAttributeHints("Sal").getHint(en, "tooltip"));
        assertEquals("Pay of Blake", mKing.getAttributeHints("Sal").getHint(en, "help"));
    }
}
