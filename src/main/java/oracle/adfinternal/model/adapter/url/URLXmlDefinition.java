package oracle.adfinternal.model.adapter.url;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.adf.model.adapter.AbstractImpl;
import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.dataformat.AccessorDef;
import oracle.adf.model.adapter.dataformat.AttributeDef;
import oracle.adf.model.adapter.dataformat.MethodDef;
import oracle.adf.model.adapter.dataformat.MethodReturnDef;
import oracle.adf.model.adapter.dataformat.StructureDef;
import oracle.adf.model.adapter.utils.NodeAttributeHelper;
import oracle.binding.DataControl;
import oracle.binding.OperationBinding;
import oracle.binding.meta.StructureDefinition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A URL definition whose URL answers with XML rows: a root element holding one element per row,
 * each holding one element per attribute. Its metadata is an element with the attributes
 * ImplDef, id, url, attributes (the row's attribute names, comma-separated) and, when it was
 * loaded with one, UsePersistedStructure.
 *
 * <p>Its operation is named by its id and returns the structure "&lt;id&gt;_Data", whose
 * collection accessor "Row" holds the rows of the structure "&lt;id&gt;_Data_Row". The data
 * control's root structure reaches the same structure through the accessor "&lt;id&gt;_parameters".
 */
public class URLXmlDefinition extends AbstractURLChildDefinition implements URLConnectionConstants
{
    private static final String URL = "url";
    private static final String ATTRIBUTES = "attributes";
    private static final String ROW = "Row";

    private String mId;
    private String mUrl;
    private String[] mAttributes = new String[0];
    private String mUsePersistedStructure;

    public void loadDefinition(Node node, Map params)
    {
        NodeAttributeHelper attrs = new NodeAttributeHelper(node.getAttributes());
        mId = attrs.getValue(URLDCDefinition.ID);
        mUrl = attrs.getValue(URL);
        mUsePersistedStructure = attrs.getValue(URLDCDefinition.USE_PERSIST_STRUCT);
        String names = attrs.getValue(ATTRIBUTES);
        mAttributes = (names == null || names.trim().isEmpty()) ? new String[0] : names.trim().split("\\s*,\\s*");
    }

    public Node getMetadata()
    {
        try
        {
            Element def = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                                                .createElementNS(URLDCDefinition.URL_NS, "Definition");
            def.setAttribute(URLDCDefinition.IMPL_DEF, getClass().getName());
            def.setAttribute(URLDCDefinition.ID, mId);
            def.setAttribute(URL, mUrl);
            def.setAttribute(ATTRIBUTES, String.join(",", mAttributes));
            if (mUsePersistedStructure != null)
                def.setAttribute(URLDCDefinition.USE_PERSIST_STRUCT, mUsePersistedStructure);
            return def;
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the structure "&lt;id&gt;_Data", whose collection accessor "Row" holds the rows of
     *         the structure "&lt;id&gt;_Data_Row", which the data control finds by that name
     */
    public StructureDefinition getStructure()
    {
        StructureDef data = new StructureDef(mId + "_Data");
        StructureDef row = new StructureDef(mId + "_Data_" + ROW);
        for (String name : mAttributes)
        {
            row.addAttribute(new AttributeDef(name, row, "java.lang.String", true, false));
        }
        AccessorDef rows = new AccessorDef(ROW, data, true);
        rows.setStructure(row);
        row.setParent(rows);
        data.addAccessor(rows);
        return data;
    }

    public MethodDef getMethodDef(StructureDef structDef, AdapterContext adapterCtx, String dcName)
    {
        StructureDef data = (StructureDef)getStructure();
        MethodDef method = new MethodDef(mId, structDef, null);
        MethodReturnDef result = new MethodReturnDef(data.getName(), data, method, false);
        data.setParent(result);
        method.setReturnType(result);

        AccessorDef parameters = new AccessorDef(mId + "_parameters", structDef, false);
        parameters.setStructure(data);
        structDef.addAccessor(parameters);
        return method;
    }

    public DataControl createDataControl()
    {
        URLXmlDataControl dc = new URLXmlDataControl();
        dc.initialize(this);
        return dc;
    }

    /**
     * Fetches the definition's URL and hands its rows, one map of attribute values each, to the
     * action.
     */
    private class URLXmlDataControl extends AbstractImpl
    {
        public boolean invokeOperation(Map bindingContext, OperationBinding action)
        {
            try
            {
                HttpURLConnection conn = (HttpURLConnection)new URL(mUrl).openConnection();
                conn.setRequestMethod(GET);
                conn.setRequestProperty(ACCEPT, TEXT_APPLICATION_XML);
                Element root;
                try (InputStream in = conn.getInputStream())
                {
                    root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                }
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                {
                    if (n instanceof Element)
                    {
                        Map<String, String> values = new HashMap<String, String>();
                        for (String name : mAttributes)
                        {
                            Node value = ((Element)n).getElementsByTagName(name).item(0);
                            values.put(name, (value != null) ? value.getTextContent() : null);
                        }
                        rows.add(values);
                    }
                }
                processResult(rows, bindingContext, action);
                return true;
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Failed to read " + mUrl, e);
            }
        }
    }
}
