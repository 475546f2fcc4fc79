package oracle.jbo;

/**
 * The names that expressions reserve for the framework.
 */
public interface JboReservedVarNames
{
}
