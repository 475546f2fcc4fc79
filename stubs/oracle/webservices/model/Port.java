/*
 * Stand-in for oracle.webservices.model.Port of the code maker's web service model: a named port,
 * its binding and its operations.
 */
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Holds a port's name, a settable binding name and the operations that addOperation creates and
 * keeps in order.
 */
public class Port extends Extensible
{
    private final QName mName;
    private QName mBindingName;
    private final List<Operation> mOperations = new ArrayList<Operation>();

    Port(QName name)
    {
        mName = name;
    }

    public QName getName()
    {
        return mName;
    }

    public void setBindingName(QName bindingName)
    {
        mBindingName = bindingName;
    }

    public QName getBindingName()
    {
        return mBindingName;
    }

    public Operation addOperation(String name, String inputName, String outputName)
    {
        Operation op = new Operation(this, name, inputName, outputName);
        mOperations.add(op);
        return op;
    }

    public Operation[] getOperations()
    {
        return mOperations.toArray(new Operation[0]);
    }
}
