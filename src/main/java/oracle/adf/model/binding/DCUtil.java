package oracle.adf.model.binding;

import oracle.jbo.common.JBOClass;

/**
 * Helpers of the binding layer.
 */
public class DCUtil
{
    /**
     * @return the class of that name, or null when it can't be loaded
     */
    public static Class findClass(String className)
    {
        try
        {
            return JBOClass.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * @return true for null or ""
     */
    public static boolean isEmptyString(String s)
    {
        return s == null || s.isEmpty();
    }
}
