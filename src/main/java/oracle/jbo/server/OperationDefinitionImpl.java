/*
 * Models one operation that is either loaded from a Method or ScriptMethod element or built
 * directly as a Groovy operation, and is written back through DefWriter callbacks. A non-null body
 * marks it as Groovy, and that choice sets both the element tag it is written under and whether a
 * Body child is written. getSignature and getMethodText build their text from the name, the return
 * type and the parameters in their declared order.
 */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.mom.xml.DefElement;
import oracle.jbo.mom.xml.DefPersistable;
import oracle.jbo.mom.xml.DefWriter;

/**
 * One operation: a Method element (Name, optional Id, ReturnType, Parameter children), or a
 * ScriptMethod element, which also holds its Groovy body in a Body child.
 */
public class OperationDefinitionImpl implements DefPersistable
{
    private static final String METHOD = "Method";
    private static final String SCRIPT_METHOD = "ScriptMethod";

    /**
     * When the element has no Id, this holds the name. writeContents then leaves Id out, so a
     * loaded operation is written back the way it was read.
     */
    private String mId;
    private String mName;
    private String mReturnType;
    private final List<OperationParamImpl> mParams = new ArrayList<OperationParamImpl>();
    /**
     * Null for a plain Method. Any non-null value, even an empty one, makes isGroovy true.
     */
    private String mBody;

    /**
     * Used by loadFromXML and clone, which fill the fields directly.
     */
    private OperationDefinitionImpl()
    {
    }

    /**
     * A Groovy operation.
     * @param params the parameters' types by name, in order
     */
    public OperationDefinitionImpl(String id, String name, String returnType, LinkedHashMap<String, String> params,
                                   String body)
    {
        mId = id;
        mName = name;
        mReturnType = returnType;
        if (params != null)
        {
            for (Map.Entry<String, String> p : params.entrySet())
            {
                mParams.add(new OperationParamImpl(p.getKey(), p.getValue()));
            }
        }
        mBody = body;
    }

    public static OperationDefinitionImpl loadFromXML(DefElement xmlElement)
    {
        OperationDefinitionImpl def = new OperationDefinitionImpl();
        def.mName = xmlElement.getAttribute("Name");
        // For example, Name="find" with no Id gives the id "find".
        def.mId = (xmlElement.getAttribute("Id") != null) ? xmlElement.getAttribute("Id") : def.mName;
        def.mReturnType = xmlElement.getAttribute("ReturnType");
        for (Object o : xmlElement.getChildrenList("Parameter"))
        {
            def.mParams.add(OperationParamImpl.loadFromXML((DefElement)o));
        }
        if (SCRIPT_METHOD.equals(xmlElement.getTagName()))
        {
            String body = xmlElement.getChildText("Body");
            // A ScriptMethod with no Body gets an empty body, so it still counts as Groovy and is
            // written back as a ScriptMethod.
            def.mBody = (body != null) ? body : "";
        }
        return def;
    }

    public String getId()
    {
        return mId;
    }

    /**
     * @return the name and the parameter types, as OperationDefinitionsImpl.getSignature(Method)
     *         writes them, such as "find(java.lang.String,int)"
     */
    public String getSignature()
    {
        StringBuilder sig = new StringBuilder(mName).append('(');
        for (int i = 0; i < mParams.size(); i++)
        {
            // Types are joined by a comma with no space, so the text matches the reflected
            // method's signature.
            sig.append(i > 0 ? "," : "").append(mParams.get(i).getSignature());
        }
        return sig.append(')').toString();
    }

    public String[] getParameterNames()
    {
        String[] names = new String[mParams.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = mParams.get(i).getName();
        }
        return names;
    }

    public boolean isGroovy()
    {
        return mBody != null;
    }

    /**
     * @return the Groovy method declaration, such as "int twice(int x) {\n x * 2\n}"
     */
    public String getMethodText()
    {
        // With no ReturnType the Groovy declaration uses "def", so a method find with one String
        // parameter s begins "def find(String s) {" when getSignature(true) gives "String".
        StringBuilder text = new StringBuilder(mReturnType != null ? mReturnType : "def").append(' ')
            .append(mName).append('(');
        for (int i = 0; i < mParams.size(); i++)
        {
            OperationParamImpl p = mParams.get(i);
            // Each parameter is written as its type and then its name, and parameters are
            // separated by ", ".
            text.append(i > 0 ? ", " : "").append(p.getSignature(true)).append(' ').append(p.getName());
        }
        return text.append(") {\n").append(mBody).append("\n}").toString();
    }

    public OperationDefinitionImpl clone()
    {
        OperationDefinitionImpl copy = new OperationDefinitionImpl();
        copy.mId = mId;
        copy.mName = mName;
        copy.mReturnType = mReturnType;
        // The copy gets its own list, but it holds the same parameter objects as this operation.
        copy.mParams.addAll(mParams);
        copy.mBody = mBody;
        return copy;
    }

    public void writeObject(DefWriter jos)
    {
        jos.writeObject(this);
    }

    public String getXMLElementTag()
    {
        return isGroovy() ? SCRIPT_METHOD : METHOD;
    }

    public String getDefXMLNameSpace()
    {
        return "http://xmlns.oracle.com/bc4j";
    }

    public void writeContents(DefWriter jos)
    {
        jos.writeString("Name", mName);
        // Id is written only when it differs from Name, which mirrors the default applied in
        // loadFromXML.
        if (!mId.equals(mName))
        {
            jos.writeString("Id", mId);
        }
        if (mReturnType != null)
        {
            jos.writeString("ReturnType", mReturnType);
        }
    }

    public void writeChildren(DefWriter jos)
    {
        for (OperationParamImpl p : mParams)
        {
            p.writeObject(jos);
        }
        if (isGroovy())
        {
            // Only Groovy operations have a Body child. A plain Method carries its parameters
            // alone.
            jos.writeChildText("Body", mBody);
        }
    }
}
