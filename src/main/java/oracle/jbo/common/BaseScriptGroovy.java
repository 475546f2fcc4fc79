package oracle.jbo.common;

import groovy.lang.Script;

/**
 * The base class of the framework's Groovy scripts.
 */
public class BaseScriptGroovy extends Script
{
    /**
     * A script made from no text does nothing.
     */
    public Object run()
    {
        return null;
    }
}
