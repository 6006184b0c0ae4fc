/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATSession;

import java.util.Map;
import java.util.WeakHashMap;

/** The session's notification hub: a notification goes to the callbacks registered under its name. */
public class CATHookup extends CATDialog
{
    private static final Map<CATSession, CATHookup> HOOKUPS = new WeakHashMap<CATSession, CATHookup>();

    private CATHookup()
    {
        super(null, "CATHookup");
    }

    public static synchronized CATHookup getHookup(CATSession session)
    {
        CATHookup hookup = HOOKUPS.get(session);
        if (hookup == null)
            HOOKUPS.put(session, hookup = new CATHookup());
        return hookup;
    }
}
