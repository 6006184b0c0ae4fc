/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

/** A notification: callbacks are registered under its name. */
public class CATNotification
{
    private final String _name;

    public CATNotification(String name)
    {
        _name = name;
    }

    public String getName() { return _name; }
}
