package oracle.jbo.common;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import oracle.jbo.expr.JIException;

/**
 * Reads and writes a name on an object: a key of a Map, else a bean property.
 */
public class JboBeanUtils
{
    /**
     * @return the map's value for the key, or the bean property's value
     * @throws JIException when the object has neither
     */
    public static Object getPropertyInMapOrBean(Object obj, String name)
    {
        if (obj instanceof Map && ((Map)obj).containsKey(name))
        {
            return ((Map)obj).get(name);
        }
        PropertyDescriptor pd = findProperty(obj, name);
        if (pd == null || pd.getReadMethod() == null)
        {
            throw new JIException("No property " + name + " on " + obj);
        }
        try
        {
            return pd.getReadMethod().invoke(obj);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            throw new JIException("Cannot read " + name + " on " + obj + ": " + e);
        }
    }

    /**
     * Puts the value under the key of a Map, or writes the bean property.
     * @throws JIException when a bean has no such writable property
     */
    public static void setPropertyInMapOrBean(Object obj, String name, Object value)
    {
        if (obj instanceof Map)
        {
            ((Map)obj).put(name, value);
            return;
        }
        PropertyDescriptor pd = findProperty(obj, name);
        if (pd == null || pd.getWriteMethod() == null)
        {
            throw new JIException("No writable property " + name + " on " + obj);
        }
        try
        {
            pd.getWriteMethod().invoke(obj, value);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            throw new JIException("Cannot write " + name + " on " + obj + ": " + e);
        }
    }

    private static PropertyDescriptor findProperty(Object obj, String name)
    {
        if (obj == null)
        {
            return null;
        }
        try
        {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors())
            {
                if (pd.getName().equals(name))
                {
                    return pd;
                }
            }
        }
        catch (IntrospectionException e)
        {
            // no properties to offer
        }
        return null;
    }
}
