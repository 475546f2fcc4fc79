package oracle.jbo.domain;

/**
 * A wrapper around an object that expressions work on.
 */
public interface ObjectWrapper
{
    Object unwrapObject();
}
