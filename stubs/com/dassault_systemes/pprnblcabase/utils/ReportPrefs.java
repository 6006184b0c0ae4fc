/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;

/** The user's choice of where report templates and stylesheets come from: the env's ReportTemplates ("vault" or "install"). */
public class ReportPrefs
{
    public static final int TEMPLATES_STYLESHEEETS_FROM_INSTALL = 0;
    public static final int TEMPLATES_STYLESHEEETS_FROM_VAULT = 1;

    public static int getVaultOptionItem(CATSession session)
    {
        return "vault".equalsIgnoreCase(session.getEnv().getValue("ReportTemplates", "install"))
            ? TEMPLATES_STYLESHEEETS_FROM_VAULT : TEMPLATES_STYLESHEEETS_FROM_INSTALL;
    }
}
