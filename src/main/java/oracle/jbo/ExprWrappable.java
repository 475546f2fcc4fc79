package oracle.jbo;

/**
 * An object that Groovy expressions reach through a wrapper, so that their names resolve as the
 * object's own values.
 */
public interface ExprWrappable
{
}
