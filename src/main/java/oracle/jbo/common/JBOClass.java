package oracle.jbo.common;

/**
 * Loads classes by name for the framework: through the thread's context class loader, then the
 * loader of the framework itself. Primitive type names such as "int" give their primitive class.
 */
public class JBOClass
{
    private static final Class[] PRIMITIVES =
    { boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class,
      double.class, void.class };

    public static Class forName(String className) throws ClassNotFoundException
    {
        for (Class primitive : PRIMITIVES)
        {
            if (primitive.getName().equals(className))
            {
                return primitive;
            }
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null)
        {
            try
            {
                return Class.forName(className, true, loader);
            }
            catch (ClassNotFoundException e)
            {
                // fall through to the framework's own loader
            }
        }
        return Class.forName(className);
    }
}
