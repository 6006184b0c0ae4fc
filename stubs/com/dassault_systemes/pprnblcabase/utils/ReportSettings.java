/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode;

import java.util.Enumeration;
import java.util.Scanner;
import java.util.Vector;

/**
 * The LCA server's report settings (ReportSettings.xml beside this class): for a MIME type
 * "application/&lt;type&gt;", its views, and for a view its layouts.
 */
public class ReportSettings
{
    private final SimpleXmlNode _settings = SimpleXmlNode.createNode(
        new Scanner(ReportSettings.class.getResourceAsStream("ReportSettings.xml"), "UTF-8").useDelimiter("\\A").next());

    public Vector getViews(String mimeType)
    {
        return names(find(_settings, "type", "mime", mimeType), "view");
    }

    public Vector getLayouts(String mimeType, String view)
    {
        return names(find(find(_settings, "type", "mime", mimeType), "view", "name", view), "layout");
    }

    /** view, layout, then the converter and its parameter when the layout gives them; null for an unknown layout */
    public Vector getLayoutInformation(String mimeType, String view, String layout)
    {
        SimpleXmlNode node = find(find(find(_settings, "type", "mime", mimeType), "view", "name", view), "layout", "name", layout);
        if (node == null)
            return null;
        Vector information = new Vector();
        information.add(view);
        information.add(layout);
        if (node.getAttrValue("converter") != null)
        {
            information.add(node.getAttrValue("converter"));
            information.add(node.getAttr("param", ""));
        }
        return information;
    }

    private static SimpleXmlNode find(SimpleXmlNode parent, String tag, String attr, String value)
    {
        if (parent != null)
            for (Enumeration e = parent.getChildren(tag).elements(); e.hasMoreElements();)
            {
                SimpleXmlNode node = (SimpleXmlNode) e.nextElement();
                if (node.getAttr(attr, "").equals(value))
                    return node;
            }
        return null;
    }

    private static Vector names(SimpleXmlNode parent, String tag)
    {
        Vector names = new Vector();
        if (parent != null)
            for (Enumeration e = parent.getChildren(tag).elements(); e.hasMoreElements();)
                names.add(((SimpleXmlNode) e.nextElement()).getAttr("name", null));
        return names;
    }
}
