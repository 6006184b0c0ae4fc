/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import standin.LogonToken;
import standin.Store;

public class LCAJDialogUtils
{
    /** the token of the session's User, null when nobody is logged on */
    public static ENOVILogonToken getLogonToken(CATSession session)
    {
        if (session == null || session.getEnv().getValue("User", null) == null)
            return null;
        return new LogonToken(session.getEnv());
    }

    /** the object a reference attribute's bytes name */
    public static ENOVIDataObject getDataObject(CATSession session, byte[] reference)
    {
        return Store.object(new String(reference));
    }
}
