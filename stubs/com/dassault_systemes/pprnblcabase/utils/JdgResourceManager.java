/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;

/** No message catalogs ship: every string is its default. */
public class JdgResourceManager
{
    public static String getStringValue(CATSession session, String catalog, String key, String defaultValue)
    {
        return defaultValue;
    }
}
