package oracle.jbo;

/**
 * The application module that view objects work in, within a user's session.
 */
public interface ApplicationModule
{
    Session getSession();
}
