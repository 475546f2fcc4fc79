package oracle.jbo;

/**
 * The definition of the structure of rows.
 */
public interface StructureDef
{
}
