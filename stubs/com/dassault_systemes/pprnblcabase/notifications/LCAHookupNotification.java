/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.notifications;

import com.dassault_systemes.catjdialog.CATNotification;

/** A notification sent through the session's CATHookup, carrying an object. */
public class LCAHookupNotification extends CATNotification
{
    private final Object _object;

    public LCAHookupNotification(Object object, String name)
    {
        super(name);
        _object = object;
    }

    public Object getObject() { return _object; }
}
