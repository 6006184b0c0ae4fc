/* Stand-in for the portal host (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjsystem;

/** The URIs of the portal's servlets; standin.Servlets opens them. */
public class CATServletManager
{
    public static final String ROOT = "/lca";

    /** "LCA" is the portal's root; any other name is a servlet under it */
    public static String getURI(CATSession session, String name)
    {
        return "LCA".equals(name) ? ROOT : ROOT + "/" + name;
    }
}
