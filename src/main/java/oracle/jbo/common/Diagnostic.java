package oracle.jbo.common;

/**
 * Diagnostic output of the framework, written to standard output. It is off unless the system
 * property jbo.diagnostic is "true".
 */
public class Diagnostic
{
    public static boolean isOn()
    {
        return Boolean.getBoolean("jbo.diagnostic");
    }

    public static void println(String message)
    {
        if (isOn())
        {
            System.out.println(message);
        }
    }

    public static void printStackTrace(Throwable t)
    {
        if (isOn())
        {
            t.printStackTrace(System.out);
        }
    }
}
