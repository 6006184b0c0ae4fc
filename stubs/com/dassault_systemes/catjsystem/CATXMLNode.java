/* Stand-in for the portal host (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An XML element built in memory. */
public class CATXMLNode
{
    private final Map<String, String> _attrs = new HashMap<String, String>();
    private final List<CATXMLNode> _children = new ArrayList<CATXMLNode>();

    public CATXMLNode(String tag)
    {
    }

    public String getAttr(String name) { return _attrs.get(name); }
    public void setAttr(String name, String value) { _attrs.put(name, value); }
    public List<CATXMLNode> getChildren() { return _children; }
    public void addNode(CATXMLNode child) { _children.add(child); }
    public void addChild(CATXMLNode child) { _children.add(child); }
}
