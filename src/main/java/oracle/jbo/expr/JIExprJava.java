/*
 * Supplies the Java dialect's rules to JIExpr. Strings are double-quoted with backslash escapes,
 * and symbolic operators map to JIParserNode OP_ codes. The words true, false and null are
 * literals, and numbers become Integer, Long or Double. Unlike the SQL dialect, words must match
 * their letter case exactly, and % is an operator.
 */
package oracle.jbo.expr;

import java.io.LineNumberReader;

/**
 * The Java-style expression language: "text" strings, numbers, true, false and null, ==, !=, <,
 * <=, >, >=, &&, ||, !, +, -, *, / and %.
 */
public class JIExprJava extends JIExpr
{
    public JIExprJava(LineNumberReader reader, JIParserHelper helper)
    {
        super(reader, helper);
    }

    protected char quote()
    {
        return '"';
    }

    /**
     * start is the index of the opening quote. A backslash makes the next character literal
     * without translating it, so \" gives a quote and \n gives n. For "a\"b" at 0 the value is a"b
     * and 6 is returned, the index just past the closing quote.
     */
    protected int readString(String text, int start, StringBuilder value)
    {
        int i = start + 1;
        while (i < text.length() && text.charAt(i) != '"')
        {
            if (text.charAt(i) == '\\' && i + 1 < text.length())
            {
                i++;
            }
            value.append(text.charAt(i++));
        }
        if (i >= text.length())
        {
            throw new JISyntaxError("Unterminated string");
        }
        return i + 1;
    }

    protected int binaryOperator(String token)
    {
        switch (token)
        {
            case "||": return JIParserNode.OP_OR;
            case "&&": return JIParserNode.OP_AND;
            case "==": return JIParserNode.OP_EQ;
            case "!=": return JIParserNode.OP_NE;
            case "<": return JIParserNode.OP_LT;
            case "<=": return JIParserNode.OP_LE;
            case ">": return JIParserNode.OP_GT;
            case ">=": return JIParserNode.OP_GE;
            case "*": return JIParserNode.OP_MUL;
            case "/": return JIParserNode.OP_DIV;
            case "%": return JIParserNode.OP_MOD;
            case "+": return JIParserNode.OP_ADD;
            case "-": return JIParserNode.OP_SUB;
            // Any token that is none of these operators gives -1.
            default: return -1;
        }
    }

    protected boolean isNot(String token)
    {
        return "!".equals(token);
    }

    protected boolean notIsLogical()
    {
        return false;
    }

    protected Token wordLiteral(String word)
    {
        switch (word)
        {
            case "true": return new Token(word, Boolean.TRUE, true);
            case "false": return new Token(word, Boolean.FALSE, true);
            case "null": return new Token(word, null, true);
            default: return null;
        }
    }

    /**
     * A dot selects Double. Otherwise the text is parsed as a long and narrowed to Integer when it
     * fits, so "42" gives Integer 42 and "3000000000" gives Long.
     */
    protected Object number(String text)
    {
        if (text.indexOf('.') >= 0)
        {
            return Double.valueOf(text);
        }
        long value = Long.parseLong(text);
        return (value == (int)value) ? (Object)Integer.valueOf((int)value) : (Object)Long.valueOf(value);
    }
}
