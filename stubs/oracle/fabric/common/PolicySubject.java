/*
 * Stand-in for oracle.fabric.common.PolicySubject of the code maker's policy framework: what
 * policies attach to, here a port of a service in a module, known by its resource URI.
 */
package oracle.fabric.common;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PolicySubject
{
    private final String mModule;
    private final String mService;
    private final String mPort;
    private final String mResourceUri;

    public PolicySubject(String module, String service, String port, String resourceUri)
    {
        mModule = module;
        mService = service;
        mPort = port;
        mResourceUri = resourceUri;
    }

    /**
     * @param doc the document to make the element in, or null for a new one
     * @return an element describing the subject
     */
    public Element getElement(Document doc)
    {
        try
        {
            if (doc == null)
            {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            }
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
        Element e = doc.createElement("policySubject");
        e.setAttribute("module", mModule);
        e.setAttribute("service", mService);
        e.setAttribute("port", mPort);
        e.setAttribute("resource", mResourceUri);
        return e;
    }

    public boolean equals(Object o)
    {
        return o instanceof PolicySubject && mModule.equals(((PolicySubject)o).mModule)
               && mResourceUri.equals(((PolicySubject)o).mResourceUri);
    }

    public int hashCode()
    {
        return mModule.hashCode() * 31 + mResourceUri.hashCode();
    }

    public String toString()
    {
        return "PolicySubject[" + mModule + ", " + mResourceUri + "]";
    }
}
