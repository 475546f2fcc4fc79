package oracle.adf.model;

/**
 * A region of a binding container: a binding container nested in another.
 */
public interface RegionBinding
{
}
