package oracle.jbo.server;

import oracle.jbo.AttributeHints;

/**
 * An entity row, as the view layer reads it.
 */
public interface Entity
{
    /**
     * @return the hints of the named attribute in this row
     */
    AttributeHints getAttributeHints(String attrName);
}
