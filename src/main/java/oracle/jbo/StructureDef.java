package oracle.jbo;

/**
 * The definition of the structure of rows.
 */
public interface StructureDef
{
    /**
     * @return the full name of the definition
     */
    String getDefFullName();

    /**
     * @return the attribute of that name, or null
     */
    AttributeDef lookupAttributeDef(String name);

    /**
     * @return the attribute of that name, or null; the same as lookupAttributeDef
     */
    AttributeDef findAttributeDef(String name);

    AttributeDef getAttributeDef(int index);
}
