package oracle.jbo.server;

/**
 * A definition that MetaObjectManager finds by its full name.
 */
public abstract class DefObject
{
    private final String mFullName;

    protected DefObject(String fullName)
    {
        mFullName = fullName;
    }

    public String getDefFullName()
    {
        return mFullName;
    }
}
