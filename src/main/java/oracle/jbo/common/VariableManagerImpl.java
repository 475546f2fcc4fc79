/*
 * Keeps variable definitions and their values in two separate maps keyed by name. A value can be
 * stored for a name with no variable added. Adding a variable leaves any stored value for that
 * name unchanged.
 */
package oracle.jbo.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.Variable;
import oracle.jbo.VariableManager;

/**
 * Variables, in the order they were added, and their values.
 */
public class VariableManagerImpl implements VariableManager
{
    /**
     * Insertion order here sets the order of getVariablesOfKind results; re-adding a name replaces
     * the variable but keeps its first position.
     */
    private final Map<String, Variable> mVariables = new LinkedHashMap<String, Variable>();
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public Variable lookupVariable(String name)
    {
        return mVariables.get(name);
    }

    /**
     * Answers exactly as lookupVariable, so an unknown name gives null rather than an error.
     */
    public Variable findVariable(String name)
    {
        return lookupVariable(name);
    }

    public void setVariableValue(String name, Object value)
    {
        mValues.put(name, value);
    }

    public void addVariable(Variable variable)
    {
        mVariables.put(variable.getName(), variable);
    }

    public void setVariableValue(Variable variable, Object value)
    {
        mValues.put(variable.getName(), value);
    }

    public Object getVariableValue(String name)
    {
        return mValues.get(name);
    }

    public Variable[] getVariablesOfKind(String kind)
    {
        List<Variable> ofKind = new ArrayList<Variable>();
        for (Variable v : mVariables.values())
        {
            // Only VariableImpl entries carry a kind, so other Variable implementations never
            // match; kind must be non-null, and no match gives an empty array.
            if (v instanceof VariableImpl && kind.equals(((VariableImpl)v).getKind()))
            {
                ofKind.add(v);
            }
        }
        return ofKind.toArray(new Variable[0]);
    }
}
