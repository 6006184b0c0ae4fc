/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

public class CATTextField extends CATDialog
{
    private String _text = "";

    public CATTextField(CATDialog parent, String name)
    {
        super(parent, name);
    }

    public String getText() { return _text; }
    public void setText(String text) { _text = text; }
}
