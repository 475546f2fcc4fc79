package oracle.jbo.server;

import oracle.jbo.common.ListBindingDef;

/**
 * The structure of a view object subclass that keeps its own list bindings and view accessors.
 */
public interface ServerViewObjectSubclassDef
{
    ListBindingDef lookupListBindingDef(String name);

    ViewAccessorDef findViewAccessorDef(String name);
}
