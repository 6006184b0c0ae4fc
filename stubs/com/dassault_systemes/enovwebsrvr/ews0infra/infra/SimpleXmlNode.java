/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

import java.io.File;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** An XML element kept as written: qualified names such as "xrpt:template" stay whole. */
public class SimpleXmlNode
{
    private final String _tag;
    private final Map<String, String> _attrs = new LinkedHashMap<String, String>();
    private final Vector _children = new Vector();
    private String _content;

    public SimpleXmlNode(String tag)
    {
        _tag = tag;
    }

    public static SimpleXmlNode createNode(String xml)
    {
        return parse(new InputSource(new StringReader(xml)));
    }

    public static SimpleXmlNode createNode(File file)
    {
        return parse(new InputSource(file.toURI().toString()));
    }

    private static SimpleXmlNode parse(InputSource source)
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return fromElement(dbf.newDocumentBuilder().parse(source).getDocumentElement());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("not well-formed XML: " + e.getMessage(), e);
        }
    }

    private static SimpleXmlNode fromElement(Element element)
    {
        SimpleXmlNode node = new SimpleXmlNode(element.getTagName());
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            node.setAttr(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element)
                node.addNode(fromElement((Element) child));
            else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
                text.append(child.getNodeValue());
        }
        String content = text.toString().trim();
        node._content = content.length() > 0 ? content : null;
        return node;
    }

    public String getTag() { return _tag; }

    public String getAttr(String name, String defaultValue)
    {
        String value = _attrs.get(name);
        return value == null ? defaultValue : value;
    }

    public Object getAttrValue(String name)
    {
        return _attrs.get(name);
    }

    public void setAttr(String name, String value)
    {
        if (value != null)
            _attrs.put(name, value);
    }

    public void setAttr(String name, int value)
    {
        setAttr(name, String.valueOf(value));
    }

    /** the element's text, null when it has none */
    public String getContent() { return _content; }

    public void setContent(String content) { _content = content; }

    /** adds the node as the last child and returns it */
    public SimpleXmlNode addNode(SimpleXmlNode node)
    {
        if (node != null)
            _children.addElement(node);
        return node;
    }

    public Enumeration getChildren()
    {
        return _children.elements();
    }

    public Vector getChildren(String tag)
    {
        Vector result = new Vector();
        for (int i = 0; i < _children.size(); i++)
            if (((SimpleXmlNode) _children.elementAt(i))._tag.equals(tag))
                result.addElement(_children.elementAt(i));
        return result;
    }

    public SimpleXmlNode getChildNode(String tag)
    {
        Vector found = getChildren(tag);
        return found.isEmpty() ? null : (SimpleXmlNode) found.firstElement();
    }

    /** the element as XML text, escaped; with children when recurse, one element a line when indent */
    public String toString(boolean recurse, boolean indent, String prefix)
    {
        StringBuilder out = new StringBuilder(prefix).append('<').append(_tag);
        for (Map.Entry<String, String> attr : _attrs.entrySet())
            out.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue(), true)).append('"');
        boolean hasChildren = recurse && !_children.isEmpty();
        if (!hasChildren && _content == null)
            return out.append("/>").toString();
        out.append('>');
        if (_content != null)
            out.append(escape(_content, false));
        if (hasChildren)
        {
            for (int i = 0; i < _children.size(); i++)
            {
                if (indent)
                    out.append('\n');
                out.append(((SimpleXmlNode) _children.elementAt(i)).toString(true, indent, indent ? prefix + "  " : ""));
            }
            if (indent)
                out.append('\n').append(prefix);
        }
        return out.append("</").append(_tag).append('>').toString();
    }

    public String toString()
    {
        return toString(true, true, "");
    }

    private static String escape(String text, boolean attribute)
    {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
