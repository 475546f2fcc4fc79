/*
 * Stand-in for oracle.j2ee.ws.mdds.util.WSDLUtils of the code maker's web service stack.
 */
package oracle.j2ee.ws.mdds.util;

import java.util.List;

public class WSDLUtils
{
    /**
     * @return the first element of the list that is an instance of type, or null
     */
    public static Object getExtensibilityElement(List elements, Class type)
    {
        for (Object e : elements)
        {
            if (type.isInstance(e))
            {
                return e;
            }
        }
        return null;
    }
}
