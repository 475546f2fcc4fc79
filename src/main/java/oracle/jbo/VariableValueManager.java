package oracle.jbo;

/**
 * Variables and their values.
 */
public interface VariableValueManager
{
    /**
     * @return the variable of that name, or null
     */
    Variable lookupVariable(String name);

    /**
     * @return the variable of that name, or null; the same as lookupVariable
     */
    Variable findVariable(String name);

    void addVariable(Variable variable);

    void setVariableValue(Variable variable, Object value);

    /**
     * Sets the value of the variable of that name.
     */
    void setVariableValue(String name, Object value);

    /**
     * @return the value of the variable of that name, or null
     */
    Object getVariableValue(String name);
}
