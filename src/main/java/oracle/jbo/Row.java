package oracle.jbo;

/**
 * A row: attribute values by name or index, in a structure.
 */
public interface Row extends AttributeList
{
    StructureDef getStructureDef();

    /**
     * @return the index of the named attribute, or -1 when the row has none of that name
     */
    int getAttributeIndexOf(String name);

    Object getAttribute(int index);

    void setAttribute(int index, Object value);
}
