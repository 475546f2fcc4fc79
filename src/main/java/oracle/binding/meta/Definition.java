package oracle.binding.meta;

/**
 * A named part of a data control's metadata: a structure, attribute, accessor or operation.
 */
public interface Definition
{
    String getName();
}
