package oracle.jbo;

import groovy.lang.Script;

/**
 * A value supplier that offers a script of global functions, reached as adf.util.
 */
public interface ExprScriptSupplier
{
    Script getGlobalScript();
}
