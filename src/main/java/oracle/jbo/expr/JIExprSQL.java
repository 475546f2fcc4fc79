/*
 * Supplies the SQL dialect's rules to JIExpr. Strings are single-quoted, and word and symbolic
 * operators map to JIParserNode OP_ codes in any letter case. NULL is the only word literal. Every
 * number is a BigDecimal, so arithmetic on its literals takes the BigDecimal path of
 * JIParserNode.binaryOperation.
 */
package oracle.jbo.expr;

import java.io.LineNumberReader;
import java.math.BigDecimal;

/**
 * The SQL-style expression language: 'text' strings (a quote doubled inside), numbers, NULL,
 * =, <>, !=, <, <=, >, >=, AND, OR, NOT, +, -, * and /. Keywords are matched in any letter case.
 */
public class JIExprSQL extends JIExpr
{
    public JIExprSQL(LineNumberReader reader, JIParserHelper helper)
    {
        super(reader, helper);
    }

    protected char quote()
    {
        return '\'';
    }

    /**
     * A doubled quote stands for one quote and does not end the string, so 'it''s' yields it's.
     * The returned index is just past the closing quote, and reaching the end of text first throws
     * JISyntaxError.
     */
    protected int readString(String text, int start, StringBuilder value)
    {
        int i = start + 1;
        while (i < text.length())
        {
            if (text.charAt(i) == '\'')
            {
                if (i + 1 < text.length() && text.charAt(i + 1) == '\'')
                {
                    value.append('\'');
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            value.append(text.charAt(i++));
        }
        throw new JISyntaxError("Unterminated string");
    }

    protected int binaryOperator(String token)
    {
        // Upper-casing lets and, And and AND all match. Both <> and != give OP_NE, and % is not an
        // operator here, so it gives -1.
        switch (token.toUpperCase())
        {
            case "OR": return JIParserNode.OP_OR;
            case "AND": return JIParserNode.OP_AND;
            case "=": return JIParserNode.OP_EQ;
            case "<>": case "!=": return JIParserNode.OP_NE;
            case "<": return JIParserNode.OP_LT;
            case "<=": return JIParserNode.OP_LE;
            case ">": return JIParserNode.OP_GT;
            case ">=": return JIParserNode.OP_GE;
            case "*": return JIParserNode.OP_MUL;
            case "/": return JIParserNode.OP_DIV;
            case "+": return JIParserNode.OP_ADD;
            case "-": return JIParserNode.OP_SUB;
            default: return -1;
        }
    }

    protected boolean isNot(String token)
    {
        return "NOT".equalsIgnoreCase(token);
    }

    protected boolean notIsLogical()
    {
        return true;
    }

    protected Token wordLiteral(String word)
    {
        return "NULL".equalsIgnoreCase(word) ? new Token(word, null, true) : null;
    }

    /**
     * The written scale is kept, so "1.50" stays 1.50 rather than 1.5.
     */
    protected Object number(String text)
    {
        return new BigDecimal(text);
    }
}
