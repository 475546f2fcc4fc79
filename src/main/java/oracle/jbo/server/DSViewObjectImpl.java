package oracle.jbo.server;

import oracle.jbo.common.JBOClass;
import oracle.jbo.datasource.ViewDataSource;

/**
 * A view object over a data source, whose class the definition names as DataSourceClass.
 */
public class DSViewObjectImpl extends ViewObjectImpl
{
    /**
     * @return a new instance of the data source class, or null when the definition names none
     */
    public ViewDataSource getNewDataSourceInstance()
    {
        String dsClass = getDef().getDataSourceClass();
        if (dsClass == null)
        {
            return null;
        }
        try
        {
            return (ViewDataSource)JBOClass.forName(dsClass).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot make the data source " + dsClass, e);
        }
    }
}
