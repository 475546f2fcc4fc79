package oracle.adf.model.meta;

/**
 * The definition of a data control, which tells the features the data control supports.
 */
public interface DataControlDefinition
{
    /**
     * @param feature the name of a feature, such as a SUPPORTS_ tag of an extension
     * @return true when the data control supports the feature
     */
    boolean isSupported(String feature);
}
