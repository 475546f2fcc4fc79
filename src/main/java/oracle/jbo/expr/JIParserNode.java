/*
 * A parsed expression is a tree of these nodes, and each evaluate calls its children's evaluate,
 * passing one JIValueSupplier down for names and special methods. Unary and Binary send arithmetic
 * and comparison through the static binaryOperation, which picks the result type from the operand
 * types. Member and Call reach into rows, suppliers, maps, beans and Groovy method dispatch.
 * Failures surface as JIException, or JISyntaxError for a failed method call.
 */
package oracle.jbo.expr;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.jbo.ExprEval;
import oracle.jbo.ExprValueSupplier;
import oracle.jbo.Row;
import oracle.jbo.common.JboBeanUtils;

import org.codehaus.groovy.runtime.InvokerHelper;

/**
 * A node of a parsed expression, evaluated against a value supplier.
 */
public abstract class JIParserNode
{
    /**
     * These are the codes the dialects' binaryOperator methods return and Binary stores; -1, the
     * dialects' answer for an unknown token, is none of them.
     */
    public static final int OP_OR = 10;
    public static final int OP_AND = 11;
    public static final int OP_EQ = 20;
    public static final int OP_NE = 21;
    public static final int OP_LT = 22;
    public static final int OP_LE = 23;
    public static final int OP_GT = 24;
    public static final int OP_GE = 25;
    public static final int OP_MUL = 40;
    public static final int OP_DIV = 41;
    public static final int OP_MOD = 42;
    public static final int OP_ADD = 50;
    public static final int OP_SUB = 51;

    public abstract Object evaluate(JIValueSupplier supplier);

    /** A literal value. */
    static class Literal extends JIParserNode
    {
        private final Object mValue;

        Literal(Object value)
        {
            mValue = value;
        }

        public Object evaluate(JIValueSupplier supplier)
        {
            return mValue;
        }
    }

    /** A name the supplier resolves. */
    static class Name extends JIParserNode
    {
        private final String mName;

        Name(String name)
        {
            mName = name;
        }

        public Object evaluate(JIValueSupplier supplier)
        {
            return supplier.getVarValue(mName);
        }
    }

    /** Negation or logical not. */
    static class Unary extends JIParserNode
    {
        private final boolean mNot;
        private final JIParserNode mOperand;

        Unary(boolean not, JIParserNode operand)
        {
            mNot = not;
            mOperand = operand;
        }

        public Object evaluate(JIValueSupplier supplier)
        {
            Object value = mOperand.evaluate(supplier);
            if (mNot)
            {
                // Logical not accepts only a Boolean; null or any other value throws from
                // toBoolean.
                return !toBoolean(value);
            }
            // Negation is computed as 0 minus the value, so it follows binaryOperation's type
            // rules. Integer 5 gives Integer -5, a BigDecimal stays BigDecimal, and a non-number
            // throws JIException.
            return binaryOperation(0, value, OP_SUB, supplier);
        }
    }

    /** A binary operation; and and or evaluate their right side only when needed. */
    static class Binary extends JIParserNode
    {
        private final JIParserNode mLeft;
        private final JIParserNode mRight;
        private final int mOp;

        Binary(JIParserNode left, int op, JIParserNode right)
        {
            mLeft = left;
            mOp = op;
            mRight = right;
        }

        public Object evaluate(JIValueSupplier supplier)
        {
            // The left side is always evaluated first. For AND and OR the right side is evaluated
            // only when the left does not decide the result, so false && x never touches x.
            Object left = mLeft.evaluate(supplier);
            if (mOp == OP_AND)
            {
                return toBoolean(left) && toBoolean(mRight.evaluate(supplier));
            }
            if (mOp == OP_OR)
            {
                return toBoolean(left) || toBoolean(mRight.evaluate(supplier));
            }
            return binaryOperation(left, mRight.evaluate(supplier), mOp, supplier);
        }
    }

    /** A value of an object: an attribute of a row, a supplier's name, a map key or a property. */
    static class Member extends JIParserNode
    {
        private final JIParserNode mTarget;
        private final String mName;

        Member(JIParserNode target, String name)
        {
            mTarget = target;
            mName = name;
        }

        public Object evaluate(JIValueSupplier supplier)
        {
            Object target = mTarget.evaluate(supplier);
            // The checks run in this order, so an object that is both a Row and an
            // ExprValueSupplier is read as a Row attribute.
            if (target instanceof Row)
            {
                return ExprEval.getRowVal((Row)target, mName);
            }
            if (target instanceof ExprValueSupplier)
            {
                return ((ExprValueSupplier)target).getExprVarVal(mName);
            }
            return JboBeanUtils.getPropertyInMapOrBean(target, mName);
        }
    }

    /**
     * A method call on an object. A method the supplier handles takes its arguments unevaluated;
     * any other is invoked on the object with the evaluated arguments.
     */
    static class Call extends JIParserNode
    {
        private final JIParserNode mTarget;
        private final String mName;
        private final JIParserNode[] mArgs;

        Call(JIParserNode target, String name, JIParserNode[] args)
        {
            mTarget = target;
            mName = name;
            mArgs = args;
        }

        public Object evaluate(JIValueSupplier supplier)
        {
            Object target = mTarget.evaluate(supplier);
            // Kind 2 hands the supplier the argument nodes themselves, unevaluated, so the
            // supplier decides whether and how to evaluate them.
            if (supplier.getMethodKind(target, mName) == 2)
            {
                return supplier.getMethodValue(target, mName, mArgs);
            }
            // Arguments are evaluated left to right before the null check, so their errors surface
            // even when the target is null.
            Object[] args = new Object[mArgs.length];
            for (int i = 0; i < args.length; i++)
            {
                args[i] = mArgs[i].evaluate(supplier);
            }
            if (target == null)
            {
                throw new JIException("Method " + mName + " called on null");
            }
            // Groovy's InvokerHelper dispatches by name and by runtime argument types. Any
            // RuntimeException it raises becomes a JISyntaxError naming the method, the target and
            // the original message.
            try
            {
                return InvokerHelper.invokeMethod(target, mName, args);
            }
            catch (RuntimeException e)
            {
                throw new JISyntaxError("Method " + mName + " failed on " + target + ": " + e.getMessage());
            }
        }
    }

    /**
     * No truthiness: only a Boolean passes, so null, 0 and "true" all throw JIException.
     */
    static boolean toBoolean(Object value)
    {
        if (value instanceof Boolean)
        {
            return (Boolean)value;
        }
        throw new JIException("Not a boolean: " + value);
    }

    /**
     * @return the number as a double
     * @throws JIException for a value that is no number
     */
    public static double convertIntoDouble(Object value)
    {
        if (value instanceof Number)
        {
            return ((Number)value).doubleValue();
        }
        throw new JIException("Not a number: " + value);
    }

    /**
     * BigInteger counts as integral here, but binaryOperation sends it to the BigDecimal path, so
     * only the fixed-width kinds reach long arithmetic.
     */
    private static boolean isIntegral(Object value)
    {
        return value instanceof Integer || value instanceof Long || value instanceof Short ||
               value instanceof Byte || value instanceof BigInteger;
    }

    /**
     * Converting through toString makes a Double 0.1 the BigDecimal 0.1 rather than its exact
     * binary value. A NaN or infinite Double has no decimal text, so the constructor throws
     * NumberFormatException.
     */
    private static BigDecimal toBigDecimal(Object value)
    {
        return (value instanceof BigDecimal) ? (BigDecimal)value : new BigDecimal(value.toString());
    }

    /**
     * Applies a binary operator (OP_ codes: OP_ADD 50 adds, OP_DIV 41 divides, ...). Adding a
     * String joins the text. Numbers keep the widest kind: integral operands give an Integer or
     * a Long, a BigDecimal gives a BigDecimal, and anything else a Double. Comparisons compare
     * numbers by value and other values as Comparables; equality takes null.
     */
    public static Object binaryOperation(Object left, Object right, int op, JIValueSupplier supplier)
    {
        // Comparisons and logic are handled first and accept any operand types their helpers do.
        // Both operands arrive already evaluated, so AND and OR do not short-circuit here.
        switch (op)
        {
            case OP_EQ:
                return compareEqual(left, right);
            case OP_NE:
                return !compareEqual(left, right);
            case OP_LT:
                return compare(left, right) < 0;
            case OP_LE:
                return compare(left, right) <= 0;
            case OP_GT:
                return compare(left, right) > 0;
            case OP_GE:
                return compare(left, right) >= 0;
            case OP_AND:
                return toBoolean(left) && toBoolean(right);
            case OP_OR:
                return toBoolean(left) || toBoolean(right);
            default:
                break;
        }
        // Joining text comes before the number check, so "a" + null gives "anull" and 1 + "x"
        // gives "1x"; only OP_ADD joins.
        if (op == OP_ADD && (left instanceof String || right instanceof String))
        {
            return String.valueOf(left) + String.valueOf(right);
        }
        if (!(left instanceof Number) || !(right instanceof Number))
        {
            throw new JIException("Operator " + op + " needs numbers: " + left + ", " + right);
        }
        // Byte, Short, Integer and Long are computed as long. The result is an Integer only when
        // neither operand is a Long and the result fits, so Integer.MAX_VALUE + 1 becomes Long
        // 2147483648 and Long 1 + 1 stays Long 2.
        if (isIntegral(left) && isIntegral(right) && !(left instanceof BigInteger) && !(right instanceof BigInteger))
        {
            long a = ((Number)left).longValue();
            long b = ((Number)right).longValue();
            long r = integralOperation(a, b, op);
            boolean ints = !(left instanceof Long) && !(right instanceof Long);
            return (ints && r == (int)r) ? (Object)Integer.valueOf((int)r) : (Object)Long.valueOf(r);
        }
        if (left instanceof BigDecimal || right instanceof BigDecimal || left instanceof BigInteger ||
            right instanceof BigInteger)
        {
            // Any BigDecimal or BigInteger operand turns both operands into BigDecimal, so Integer
            // 2 * BigDecimal 1.5 gives BigDecimal 3.0.
            BigDecimal a = toBigDecimal(left);
            BigDecimal b = toBigDecimal(right);
            switch (op)
            {
                case OP_ADD: return a.add(b);
                case OP_SUB: return a.subtract(b);
                case OP_MUL: return a.multiply(b);
                // Division is rounded to 34 significant digits (DECIMAL128), so BigDecimal 1 / 3
                // returns 0.333 to 34 digits instead of throwing for a non-terminating expansion.
                // A zero divisor still throws ArithmeticException.
                case OP_DIV: return a.divide(b, java.math.MathContext.DECIMAL128);
                case OP_MOD: return a.remainder(b);
                default: throw new JIException("Unknown operator " + op);
            }
        }
        // Remaining mixes, such as Integer with Double or Float, use double arithmetic, so 1 / 2.0
        // gives 0.5 and 1 / 0.0 gives Infinity.
        double a = convertIntoDouble(left);
        double b = convertIntoDouble(right);
        switch (op)
        {
            case OP_ADD: return a + b;
            case OP_SUB: return a - b;
            case OP_MUL: return a * b;
            case OP_DIV: return a / b;
            case OP_MOD: return a % b;
            default: throw new JIException("Unknown operator " + op);
        }
    }

    private static long integralOperation(long a, long b, int op)
    {
        switch (op)
        {
            case OP_ADD: return a + b;
            case OP_SUB: return a - b;
            case OP_MUL: return a * b;
            // Long division truncates toward zero and % keeps the dividend's sign, so 7 / 2 gives
            // 3 and -7 % 2 gives -1; a zero divisor throws ArithmeticException.
            case OP_DIV: return a / b;
            case OP_MOD: return a % b;
            default: throw new JIException("Unknown operator " + op);
        }
    }

    private static boolean compareEqual(Object left, Object right)
    {
        // null equals only null, so null == 0 is false rather than an error.
        if (left == null || right == null)
        {
            return left == right;
        }
        if (left instanceof Number && right instanceof Number)
        {
            // Numbers compare by value whatever their class, so Integer 1, Long 1, Double 1.0 and
            // BigDecimal 1.00 are all equal. Other pairs use equals, so "1" == 1 is false.
            return toBigDecimal(left).compareTo(toBigDecimal(right)) == 0;
        }
        return left.equals(right);
    }

    private static int compare(Object left, Object right)
    {
        if (left instanceof Number && right instanceof Number)
        {
            return toBigDecimal(left).compareTo(toBigDecimal(right));
        }
        // Non-numbers use the left value's own compareTo, so strings order lexicographically. A
        // null on either side, or a left value that is not Comparable, throws JIException.
        if (left instanceof Comparable && right != null)
        {
            return ((Comparable)left).compareTo(right);
        }
        throw new JIException("Cannot compare " + left + " and " + right);
    }
}
