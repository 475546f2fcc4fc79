package oracle.jbo;

/**
 * A view object: rows of the attributes its definition describes.
 */
public interface ViewObject
{
}
