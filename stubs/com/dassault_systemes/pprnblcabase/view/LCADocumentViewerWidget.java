/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.view;

import com.dassault_systemes.catjdialog.CATDialog;

/** Shows the page at its URL. Host part: getURL. */
public class LCADocumentViewerWidget extends CATDialog
{
    private String _url;

    public LCADocumentViewerWidget(CATDialog parent, String name)
    {
        super(parent, name);
    }

    public void setURL(String url) { _url = url; }
    public String getURL() { return _url; }
}
