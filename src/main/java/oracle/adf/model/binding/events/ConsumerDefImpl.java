/*
 * Holds a consumer definition as plain mutable fields with no validation, and decides in
 * canHandleEvent whether the consumer runs by evaluating its condition in the given binding
 * container.
 */
package oracle.adf.model.binding.events;

import oracle.adf.model.binding.DCBindingContainer;

public class ConsumerDefImpl implements ConsumerDef {
    String refName =null;
    String handler =null;
    ParameterDef [] params =null;
    String actionName = null;
	String mHandleCondition = null;
    public ConsumerDefImpl() {
    }

    public void setHandler(String dName) {
            handler =dName;
    }


    public String getHandler() {
        return handler;
    }

    public void setRefName(String dName) {
        refName = dName;
    }

    public String getRefName() {
        return refName;
    }
    
    public void setParameterDefs(ParameterDef[] pDefs) {
        params = pDefs;
    }

    public ParameterDef[] getParameterDefs() {
            return params;
    }
    
    public void setActionName( String aName) {
        actionName = aName;
    }

    public String getActionName() {
        return actionName;
    }
    
	public void setHandleCondition( String hCondition){
		mHandleCondition = hCondition;
    }
	public String getHandleCondition(){
		return mHandleCondition;
	}
	
	public boolean canHandleEvent(DCBindingContainer ctr){
		boolean retVal=true;
		// A null or empty condition means the consumer always handles the event; otherwise the
		// container evaluates the expression, and a null result also leaves the answer true.
		if(mHandleCondition!=null && mHandleCondition.length()>0){
			Object obj = ctr.evaluateParameter(mHandleCondition,true);
			if(obj!=null){
				
				// Non-Boolean results go through their string form, so a String "true" in any case
				// gives true while "yes" or 1 gives false.
				if(!(obj instanceof Boolean))
					retVal = Boolean.valueOf(obj.toString());
				else
					retVal =(Boolean) obj;
			}
		}
		return retVal;
	}
}
