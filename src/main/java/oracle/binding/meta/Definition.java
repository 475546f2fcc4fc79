package oracle.binding.meta;

/**
 * A named part of a data control's metadata: a structure, attribute, accessor or operation.
 */
public interface Definition
{
    /** The main definition of a type. */
    int TYP_MAIN = 0;
    /** The summary definition of a type. */
    int TYP_SUMMARY = 1;
    /** A structure definition. */
    int TYP_STRUCTURE = 20;

    String getName();
}
