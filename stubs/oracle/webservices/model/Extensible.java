/*
 * Stand-in for the extension support of the code maker's web service model: a model element
 * keeps extension objects under their extension types.
 */
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Extensible
{
    private final Map<String, List<Object>> mExtensions = new LinkedHashMap<String, List<Object>>();

    public void addExtension(String type, Object extension)
    {
        mExtensions.computeIfAbsent(type, t -> new ArrayList<Object>()).add(extension);
    }

    /**
     * @return the first extension of that type, or null
     */
    public Object getExtension(String type)
    {
        List<Object> all = mExtensions.get(type);
        return (all != null) ? all.get(0) : null;
    }

    List<Object> getExtensions(String type)
    {
        List<Object> all = mExtensions.get(type);
        return (all != null) ? all : new ArrayList<Object>();
    }
}
