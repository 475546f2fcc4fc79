package oracle.jbo.server;

import oracle.jbo.ComponentObject;

/**
 * A component made from a definition.
 */
public abstract class ComponentObjectImpl implements ComponentObject
{
    public abstract DefObject getDef();
}
