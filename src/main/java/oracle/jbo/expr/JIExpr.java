package oracle.jbo.expr;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A parser of an expression language, read from a reader. Subclasses say how the language writes
 * its literals and operators; the grammar is shared: or, and, not, comparison, additive and
 * multiplicative operators, unary minus, and names with dotted members and method calls.
 */
public abstract class JIExpr
{
    /** A token: its text, and whether it is a literal rather than a name or symbol. */
    static class Token
    {
        final String mText;
        final Object mLiteral;
        final boolean mIsLiteral;

        Token(String text, Object literal, boolean isLiteral)
        {
            mText = text;
            mLiteral = literal;
            mIsLiteral = isLiteral;
        }
    }

    private final List<Token> mTokens = new ArrayList<Token>();
    private int mPos;
    private boolean mContinueRead;

    protected JIExpr(LineNumberReader reader, JIParserHelper helper)
    {
        StringBuilder text = new StringBuilder();
        try
        {
            int c;
            while ((c = reader.read()) != -1)
            {
                text.append((char)c);
            }
        }
        catch (IOException e)
        {
            throw new JISyntaxError("Cannot read the expression: " + e);
        }
        tokenize(text.toString());
    }

    /**
     * @param contRead true to let getExpr stop after one expression, leaving the rest of the text
     *        to noMoreTokenCheck; false to make getExpr reject any text after it
     */
    public void setContinueRead(boolean contRead)
    {
        mContinueRead = contRead;
    }

    /** @return the literal value of the quoted string starting at text[start], and its end */
    protected abstract int readString(String text, int start, StringBuilder value);

    /** @return the quote that starts a string */
    protected abstract char quote();

    /** @return the operator code of the token, or -1 when it is none */
    protected abstract int binaryOperator(String token);

    /** @return true for the language's "not" */
    protected abstract boolean isNot(String token);

    /** @return true when a "not" comes before a comparison, as in SQL, not as a unary operator */
    protected abstract boolean notIsLogical();

    /** @return a literal for a word such as true or null, or null when the word is a name */
    protected abstract Token wordLiteral(String word);

    /** @return the value of a number literal */
    protected abstract Object number(String text);

    private void tokenize(String text)
    {
        int i = 0;
        while (i < text.length())
        {
            char c = text.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if (c == quote())
            {
                StringBuilder value = new StringBuilder();
                i = readString(text, i, value);
                mTokens.add(new Token(value.toString(), value.toString(), true));
            }
            else if (Character.isDigit(c))
            {
                int start = i;
                while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
                {
                    i++;
                }
                mTokens.add(new Token(text.substring(start, i), number(text.substring(start, i)), true));
            }
            else if (Character.isJavaIdentifierStart(c))
            {
                int start = i;
                while (i < text.length() && Character.isJavaIdentifierPart(text.charAt(i)))
                {
                    i++;
                }
                String word = text.substring(start, i);
                Token literal = wordLiteral(word);
                mTokens.add(literal != null ? literal : new Token(word, null, false));
            }
            else
            {
                String two = (i + 1 < text.length()) ? text.substring(i, i + 2) : "";
                String sym = (two.equals("==") || two.equals("!=") || two.equals("<=") || two.equals(">=") ||
                              two.equals("<>") || two.equals("&&") || two.equals("||")) ? two : String.valueOf(c);
                mTokens.add(new Token(sym, null, false));
                i += sym.length();
            }
        }
    }

    private Token peek()
    {
        return (mPos < mTokens.size()) ? mTokens.get(mPos) : null;
    }

    private boolean peekSymbol(String sym)
    {
        Token t = peek();
        return t != null && !t.mIsLiteral && t.mText.equals(sym);
    }

    private void expect(String sym)
    {
        if (!peekSymbol(sym))
        {
            throw new JISyntaxError("Expected " + sym + " at token " + (mPos + 1));
        }
        mPos++;
    }

    private int peekOperator(int lowest, int highest)
    {
        Token t = peek();
        if (t == null || t.mIsLiteral)
        {
            return -1;
        }
        int op = binaryOperator(t.mText);
        return (op >= lowest && op <= highest) ? op : -1;
    }

    /**
     * @return the parsed expression
     * @throws JISyntaxError when the text is no expression of the language
     */
    public JIParserNode getExpr()
    {
        JIParserNode node = parseOr();
        if (!mContinueRead)
        {
            noMoreTokenCheck();
        }
        return node;
    }

    /**
     * @throws JISyntaxError when text follows the parsed expression
     */
    public void noMoreTokenCheck()
    {
        if (peek() != null)
        {
            throw new JISyntaxError("Unexpected " + peek().mText + " at token " + (mPos + 1));
        }
    }

    private JIParserNode parseOr()
    {
        JIParserNode node = parseAnd();
        while (peekOperator(JIParserNode.OP_OR, JIParserNode.OP_OR) != -1)
        {
            mPos++;
            node = new JIParserNode.Binary(node, JIParserNode.OP_OR, parseAnd());
        }
        return node;
    }

    private JIParserNode parseAnd()
    {
        JIParserNode node = parseNot();
        while (peekOperator(JIParserNode.OP_AND, JIParserNode.OP_AND) != -1)
        {
            mPos++;
            node = new JIParserNode.Binary(node, JIParserNode.OP_AND, parseNot());
        }
        return node;
    }

    private JIParserNode parseNot()
    {
        Token t = peek();
        if (notIsLogical() && t != null && !t.mIsLiteral && isNot(t.mText))
        {
            mPos++;
            return new JIParserNode.Unary(true, parseNot());
        }
        return parseComparison();
    }

    private JIParserNode parseComparison()
    {
        JIParserNode node = parseAdditive();
        int op = peekOperator(JIParserNode.OP_EQ, JIParserNode.OP_GE);
        if (op != -1)
        {
            mPos++;
            node = new JIParserNode.Binary(node, op, parseAdditive());
        }
        return node;
    }

    private JIParserNode parseAdditive()
    {
        JIParserNode node = parseMultiplicative();
        int op;
        while ((op = peekOperator(JIParserNode.OP_ADD, JIParserNode.OP_SUB)) != -1)
        {
            mPos++;
            node = new JIParserNode.Binary(node, op, parseMultiplicative());
        }
        return node;
    }

    private JIParserNode parseMultiplicative()
    {
        JIParserNode node = parseUnary();
        int op;
        while ((op = peekOperator(JIParserNode.OP_MUL, JIParserNode.OP_MOD)) != -1)
        {
            mPos++;
            node = new JIParserNode.Binary(node, op, parseUnary());
        }
        return node;
    }

    private JIParserNode parseUnary()
    {
        Token t = peek();
        if (peekSymbol("-"))
        {
            mPos++;
            return new JIParserNode.Unary(false, parseUnary());
        }
        if (!notIsLogical() && t != null && !t.mIsLiteral && isNot(t.mText))
        {
            mPos++;
            return new JIParserNode.Unary(true, parseUnary());
        }
        return parsePostfix();
    }

    private JIParserNode parsePostfix()
    {
        JIParserNode node = parsePrimary();
        while (peekSymbol("."))
        {
            mPos++;
            String name = name();
            if (peekSymbol("("))
            {
                node = new JIParserNode.Call(node, name, arguments());
            }
            else
            {
                node = new JIParserNode.Member(node, name);
            }
        }
        return node;
    }

    private JIParserNode[] arguments()
    {
        expect("(");
        List<JIParserNode> args = new ArrayList<JIParserNode>();
        if (!peekSymbol(")"))
        {
            args.add(parseOr());
            while (peekSymbol(","))
            {
                mPos++;
                args.add(parseOr());
            }
        }
        expect(")");
        return args.toArray(new JIParserNode[0]);
    }

    private String name()
    {
        Token t = peek();
        if (t == null || t.mIsLiteral || !Character.isJavaIdentifierStart(t.mText.charAt(0)))
        {
            throw new JISyntaxError("Expected a name at token " + (mPos + 1));
        }
        mPos++;
        return t.mText;
    }

    private JIParserNode parsePrimary()
    {
        Token t = peek();
        if (t == null)
        {
            throw new JISyntaxError("Unexpected end of the expression");
        }
        if (t.mIsLiteral)
        {
            mPos++;
            return new JIParserNode.Literal(t.mLiteral);
        }
        if (peekSymbol("("))
        {
            mPos++;
            JIParserNode node = parseOr();
            expect(")");
            return node;
        }
        return new JIParserNode.Name(name());
    }
}
