package oracle.jbo.server;

import oracle.jbo.Row;

/**
 * A row of the framework, in a structure known by its full name.
 */
public abstract class RowImpl implements Row
{
}
