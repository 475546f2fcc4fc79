package oracle.adf.model.connection.webservice.util;

import java.util.ArrayList;
import java.util.Collection;

import oracle.fabric.common.PolicySubject;
import oracle.webservices.model.Port;
import oracle.wsm.policy.model.IPolicy;

import org.w3c.dom.Element;

/**
 * WS-Policy helpers of the web service connection.
 */
public class PolicyUtil
{
    private static final String WSU_NS =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    /** A policy read from a wsp:Policy element. */
    private static class Policy implements IPolicy
    {
        private final String mId;

        Policy(String id)
        {
            mId = id;
        }

        public String getPolicyId()
        {
            return mId;
        }

        public String toString()
        {
            return "Policy[" + mId + "]";
        }
    }

    /**
     * @return the policy that a wsp:Policy element defines, known by its wsu:Id, or else its Name
     */
    public static Collection<IPolicy> getPoliciesFromPolicyElement(Element policy)
    {
        Collection<IPolicy> policies = new ArrayList<IPolicy>();
        String id = policy.getAttributeNS(WSU_NS, "Id");
        if (id.isEmpty())
        {
            id = policy.getAttribute("Name");
        }
        policies.add(new Policy(id));
        return policies;
    }

    /**
     * @return the policy subject of a port of a service in a module
     */
    public static PolicySubject createWsBindingModel(Port port, String serviceName, String portName,
                                                     String portUri, String moduleName, String applicationName)
    {
        return new PolicySubject(moduleName, serviceName, portName, portUri);
    }
}
