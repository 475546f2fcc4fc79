/*
 * Each static method wraps one built-in operation name in a StandardOperationDef. Its constructor
 * is package-private, so code outside this package gets these definitions only through these
 * factories. No method shares state with another, so callers may change a returned definition
 * without affecting later calls.
 */
package oracle.adf.model.utils;

/**
 * Makes the definitions of the framework's built-in operations, a new one at each call.
 */
public class JSR227Util
{
    public static StandardOperationDef createCreateAction()
    {
        // The string goes through StandardOperationDef to the MethodDef constructor and becomes
        // the definition's name.
        return new StandardOperationDef("Create");
    }

    public static StandardOperationDef createRemoveAction()
    {
        return new StandardOperationDef("Remove");
    }

    public static StandardOperationDef createExecuteAction()
    {
        return new StandardOperationDef("Execute");
    }

    public static StandardOperationDef createFirstAction()
    {
        return new StandardOperationDef("First");
    }

    public static StandardOperationDef createLastAction()
    {
        return new StandardOperationDef("Last");
    }

    public static StandardOperationDef createNextAction()
    {
        return new StandardOperationDef("Next");
    }

    public static StandardOperationDef createPreviousAction()
    {
        return new StandardOperationDef("Previous");
    }

    public static StandardOperationDef createNextSetAction()
    {
        return new StandardOperationDef("NextSet");
    }

    public static StandardOperationDef createPreviousSetAction()
    {
        return new StandardOperationDef("PreviousSet");
    }

    public static StandardOperationDef createRemoveRowWithKeyAction()
    {
        return new StandardOperationDef("RemoveRowWithKey");
    }

    /**
     * SetCurrentRowWithKey and SetCurrentRowWithKeyValue are distinct names, so each gets its own
     * factory.
     */
    public static StandardOperationDef createSetCurrentRowWithKeyAction()
    {
        return new StandardOperationDef("SetCurrentRowWithKey");
    }

    public static StandardOperationDef createSetCurrentRowWithKeyValueAction()
    {
        return new StandardOperationDef("SetCurrentRowWithKeyValue");
    }

    /**
     * Commit and Rollback are built the same way as the row operations above and differ only by
     * name.
     */
    public static StandardOperationDef createCommitAction()
    {
        return new StandardOperationDef("Commit");
    }

    public static StandardOperationDef createRollbackAction()
    {
        return new StandardOperationDef("Rollback");
    }
}
