/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

public class CATDialogBox extends CATDialog
{
    public CATDialogBox(CATDialog parent, String name)
    {
        super(parent, name);
    }
}
