package oracle.jbo.expr;

/**
 * What a caller may hand a parser to take part in parsing.
 */
public interface JIParserHelper
{
}
