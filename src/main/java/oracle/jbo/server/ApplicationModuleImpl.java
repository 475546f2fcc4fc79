/*
 * Holds the Session given at construction and returns that same reference from getSession; it
 * cannot be replaced afterwards.
 */
package oracle.jbo.server;

import oracle.jbo.ApplicationModule;
import oracle.jbo.Session;

/**
 * An application module, in a user's session.
 */
public class ApplicationModuleImpl implements ApplicationModule
{
    private final Session mSession;

    public ApplicationModuleImpl(Session session)
    {
        mSession = session;
    }

    public Session getSession()
    {
        return mSession;
    }
}
