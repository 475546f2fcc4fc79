package oracle.jbo.datasource;

/**
 * The source of the rows of a data-source view object, supplied by the application.
 */
public interface ViewDataSource
{
}
