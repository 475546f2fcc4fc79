package oracle.jbo;

/**
 * The variables of a view object, each of a kind such as "where" for a bind variable of its
 * query.
 */
public interface VariableManager extends VariableValueManager
{
    /**
     * @return the variables of that kind, in the order they were defined
     */
    Variable[] getVariablesOfKind(String kind);
}
