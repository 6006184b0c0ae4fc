/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tabs, each a child frame of that name. Host part: getTabs (tab name to title). */
public class CATTabPage extends CATDialog
{
    private final Map<String, String> _tabs = new LinkedHashMap<String, String>();
    private String _selection;

    public CATTabPage(CATDialog parent, String name)
    {
        super(parent, name);
        _activation = "TabActivated";
    }

    public CATNotification getTabActivatedNotification()
    {
        return new CATNotification(_activation);
    }

    public void addTab(String name) { _tabs.put(name, name); }
    public void setTabTitle(String name, String title) { _tabs.put(name, title); }
    public void setSelection(String name) { _selection = name; }
    public String getSelection() { return _selection; }
    public Map<String, String> getTabs() { return _tabs; }
}
