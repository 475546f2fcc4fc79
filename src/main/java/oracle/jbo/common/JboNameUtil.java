package oracle.jbo.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection look-ups by name and argument types.
 */
public class JboNameUtil
{
    /**
     * Finds the public constructor of clz that takes arguments of the given types.
     * @return the constructor, or null when clz has none that accepts them
     */
    public static Constructor findConstructor(Class clz, Class[] paramTypes)
    {
        for (Constructor c : clz.getConstructors())
        {
            if (acceptsTypes(c.getParameterTypes(), paramTypes, false))
            {
                return c;
            }
        }
        return null;
    }

    /**
     * Finds a public method of clz by name and argument types.
     * @param returnType the type the method must return, or null for any
     * @param exactTypes true to require the parameter types exactly; false to accept a method
     *        whose parameters can take arguments of the given types
     * @return the method, or null when clz has none that matches
     */
    public static Method findMethod(Class clz, String methodName, Class[] paramTypes,
                                    Class returnType, boolean exactTypes)
    {
        for (Method m : clz.getMethods())
        {
            if (m.getName().equals(methodName) &&
                (returnType == null || returnType.isAssignableFrom(m.getReturnType())) &&
                acceptsTypes(m.getParameterTypes(), paramTypes, exactTypes))
            {
                return m;
            }
        }
        return null;
    }

    private static boolean acceptsTypes(Class[] declared, Class[] given, boolean exactTypes)
    {
        int count = (given == null) ? 0 : given.length;
        if (declared.length != count)
        {
            return false;
        }
        for (int i = 0; i < count; i++)
        {
            boolean match = exactTypes ? declared[i].equals(given[i])
                                       : declared[i].isAssignableFrom(given[i]);
            if (!match)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the name with every character that cannot stand in a Java identifier replaced by
     *         '_', so "model.EmpView" gives "model_EmpView"; null for null
     */
    public static String flattenName(String name)
    {
        if (name == null)
        {
            return null;
        }
        StringBuilder flat = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            flat.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        return flat.toString();
    }

    /**
     * @return the name of the view accessor of a list's view accessor with a preferred criteria,
     *         such as "DeptVA_ByLoc"
     */
    public static String getPreferredViewAccessorName(String listVOName, String criteriaName)
    {
        return listVOName + "_" + criteriaName;
    }
}
