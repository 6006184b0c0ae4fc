/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class LCAJLogonUtils
{
    public static ENOVILogonToken getLogonToken(CATSession session)
    {
        return LCAJDialogUtils.getLogonToken(session);
    }
}
