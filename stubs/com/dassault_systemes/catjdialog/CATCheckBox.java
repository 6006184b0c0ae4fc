/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

public class CATCheckBox extends CATDialog
{
    private boolean _state;

    public CATCheckBox(CATDialog parent, String name)
    {
        super(parent, name);
    }

    public boolean getState() { return _state; }
    public void setState(boolean state) { _state = state; }
}
