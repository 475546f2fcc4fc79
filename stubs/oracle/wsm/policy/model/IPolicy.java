/*
 * Stand-in for oracle.wsm.policy.model.IPolicy of the code maker's policy manager: a policy,
 * known by its id.
 */
package oracle.wsm.policy.model;

public interface IPolicy
{
    String getPolicyId();
}
