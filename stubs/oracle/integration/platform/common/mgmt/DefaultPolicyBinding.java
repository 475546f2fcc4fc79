/*
 * Stand-in for oracle.integration.platform.common.mgmt.DefaultPolicyBinding of the code maker's
 * policy framework: a binding of a subject with no policies of its own.
 */
package oracle.integration.platform.common.mgmt;

import oracle.fabric.common.PolicySubject;
import oracle.fabric.common.mgmt.PolicyBinding;

public class DefaultPolicyBinding implements PolicyBinding
{
    private final PolicySubject mSubject;

    public DefaultPolicyBinding(PolicySubject subject)
    {
        mSubject = subject;
    }

    public PolicySubject getPolicySubject()
    {
        return mSubject;
    }
}
