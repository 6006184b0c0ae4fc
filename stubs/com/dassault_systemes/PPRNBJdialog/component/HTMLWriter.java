/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBJdialog.component;

import com.dassault_systemes.catjdialog.CATDialog;

import java.io.Writer;

/** A widget whose part of the page is what writeHTML writes. */
public class HTMLWriter extends CATDialog
{
    public HTMLWriter(CATDialog parent)
    {
        super(parent, null);
    }

    public void setStart()
    {
    }

    public void writeHTML(Writer writer)
    {
    }
}
