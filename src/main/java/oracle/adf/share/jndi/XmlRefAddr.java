package oracle.adf.share.jndi;

import javax.naming.RefAddr;

import org.w3c.dom.DocumentFragment;

/**
 * A reference address whose content is an XML fragment, the form in which a connection keeps
 * its settings in a JNDI Reference.
 */
public class XmlRefAddr extends RefAddr
{
    private final DocumentFragment mContent;

    public XmlRefAddr(String addrType, DocumentFragment content)
    {
        super(addrType);
        mContent = content;
    }

    @Override
    public Object getContent()
    {
        return mContent;
    }
}
