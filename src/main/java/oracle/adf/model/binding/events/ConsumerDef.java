/*
 * Describes one consumer of a contextual event: the reference name and handler used to locate it,
 * its parameter definitions, an action name, and a condition string that canHandleEvent checks
 * against a binding container.
 */
package oracle.adf.model.binding.events;

import oracle.adf.model.binding.DCBindingContainer;

public interface ConsumerDef {
    public void setRefName(String refName);

    public String getRefName();

    public void setHandler(String handler);

    public String getHandler();

    public void setParameterDefs(ParameterDef[] paramDefs);

    public ParameterDef[] getParameterDefs();

    public void setActionName(String actionName);

    public String getActionName();

    public void setHandleCondition(String condition);

    public String getHandleCondition();

    public boolean canHandleEvent(DCBindingContainer ctr);
}
