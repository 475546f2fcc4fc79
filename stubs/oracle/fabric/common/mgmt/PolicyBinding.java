/*
 * Stand-in for oracle.fabric.common.mgmt.PolicyBinding of the code maker's policy framework: the
 * binding of policies to a subject.
 */
package oracle.fabric.common.mgmt;

import oracle.fabric.common.PolicySubject;

public interface PolicyBinding
{
    PolicySubject getPolicySubject();
}
