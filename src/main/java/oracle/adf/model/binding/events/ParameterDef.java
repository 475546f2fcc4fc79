package oracle.adf.model.binding.events;

/**
 * A parameter of an event consumer: its name and the expression of its value.
 */
public class ParameterDef
{
    private final String mName;
    private final String mExpression;

    public ParameterDef(String name, String expression)
    {
        mName = name;
        mExpression = expression;
    }

    public String getName()
    {
        return mName;
    }

    public String getExpression()
    {
        return mExpression;
    }
}
