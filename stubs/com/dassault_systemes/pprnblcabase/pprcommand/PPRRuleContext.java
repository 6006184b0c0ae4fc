/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.pprcommand;

import com.dassault_systemes.catjsystem.CATSession;

/** The session a rule is evaluated in. */
public class PPRRuleContext
{
    public PPRRuleContext(CATSession session)
    {
    }
}
