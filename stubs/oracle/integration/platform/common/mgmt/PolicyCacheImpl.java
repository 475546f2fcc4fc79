/*
 * Stand-in for oracle.integration.platform.common.mgmt.PolicyCacheImpl of the code maker's
 * policy framework: an in-memory registry of policy bindings by subject.
 */
package oracle.integration.platform.common.mgmt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.fabric.common.PolicySubject;
import oracle.fabric.common.mgmt.PolicyBinding;

public class PolicyCacheImpl
{
    private static final PolicyCacheImpl sInstance = new PolicyCacheImpl();

    private final Map<PolicySubject, PolicyBinding> mBindings = new ConcurrentHashMap<PolicySubject, PolicyBinding>();

    public static PolicyCacheImpl getInstance()
    {
        return sInstance;
    }

    /** @return the binding registered for the subject, or null */
    public PolicyBinding lookupPolicyBinding(PolicySubject subject)
    {
        return mBindings.get(subject);
    }

    /**
     * @param owner the object that registers the binding
     */
    public void registerPolicyBinding(PolicyBinding binding, Object owner)
    {
        mBindings.put(binding.getPolicySubject(), binding);
    }

    public void deregisterPolicyBinding(PolicySubject subject)
    {
        mBindings.remove(subject);
    }

    /**
     * @param version the version the caller has, 0 for none
     * @param load true to register a binding for a subject that has none
     * @return the subject's binding
     */
    public PolicyBinding getPolicySet(PolicySubject subject, long version, boolean load)
    {
        PolicyBinding binding = mBindings.get(subject);
        if (binding == null && load)
        {
            binding = new DefaultPolicyBinding(subject);
            registerPolicyBinding(binding, null);
        }
        return binding;
    }
}
