package oracle.adf.share.jndi;

import javax.naming.RefAddr;
import javax.naming.Reference;

/**
 * The JNDI Reference of a connection: its class, one address with its settings, the factory
 * that rebuilds it, and the key under which its credentials are stored.
 */
public class ConnectionReference extends Reference
{
    private String mAdfCredentialStoreKey;

    public ConnectionReference(String className, RefAddr addr, String factory,
                               String factoryLocation)
    {
        super(className, addr, factory, factoryLocation);
    }

    public void setAdfCredentialStoreKey(String key)
    {
        mAdfCredentialStoreKey = key;
    }
}
