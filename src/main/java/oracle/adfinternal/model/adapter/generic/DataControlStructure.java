package oracle.adfinternal.model.adapter.generic;

/**
 * What a data control definition reads from its metadata: the data control's name and the class
 * of the bean it serves.
 */
public class DataControlStructure
{
    private final String mName;
    private final String mBeanClass;

    public DataControlStructure(String name, String beanClass)
    {
        mName = name;
        mBeanClass = beanClass;
    }

    public String getName()
    {
        return mName;
    }

    public String getBeanClass()
    {
        return mBeanClass;
    }
}
