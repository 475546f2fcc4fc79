package oracle.adf.model.utils;

import oracle.adf.model.adapter.dataformat.MethodDef;

/**
 * The definition of one of the framework's built-in operations, such as Next or Commit.
 */
public class StandardOperationDef extends MethodDef
{
    StandardOperationDef(String name)
    {
        super(name);
    }
}
