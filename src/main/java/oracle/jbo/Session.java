package oracle.jbo;

/**
 * The session of a user of the application.
 */
public interface Session
{
    LocaleContext getLocaleContext();
}
