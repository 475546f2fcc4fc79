package oracle.jbo.server;

/**
 * A view accessor: a name for the rows of another view object, such as a list of values.
 */
public class ViewAccessorDef
{
    private String mName;
    private final String mViewObjectName;

    public ViewAccessorDef(String name, String viewObjectName)
    {
        mName = name;
        mViewObjectName = viewObjectName;
    }

    /**
     * A copy of another view accessor.
     */
    public ViewAccessorDef(ViewAccessorDef other)
    {
        this(other.mName, other.mViewObjectName);
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    /**
     * @return the full name of the accessed view object's definition
     */
    public String getViewObjectName()
    {
        return mViewObjectName;
    }

    /**
     * @return a new view object of the accessed definition
     */
    public ViewObjectImpl createViewObject()
    {
        return ((ViewDefImpl)MetaObjectManager.getSingleton()
                .findDefinitionObject(mViewObjectName, 0, ViewDefImpl.class, true)).createViewObject();
    }
}
