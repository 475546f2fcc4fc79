package oracle.adf.share.config;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Parses the section of adf-config.xml that belongs to one namespace. Callbacks are registered
 * for their namespace in META-INF/adf-config-callbacks.properties.
 */
public interface ADFConfigCallback
{
    /**
     * @param el the element of the callback's namespace
     * @param storedResult the result of an earlier parse of the element, or null
     * @param currentCtx the context of the parse
     * @return the settings the element holds
     */
    Map parseADFConfiguration(Element el, Map storedResult, ADFConfigParsingContext currentCtx);
}
