/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

/** The server ships no message catalogs: every string is its default. */
public class ResourceManager
{
    public static String getStringValue(java.util.Locale locale, String catalog, String key, String defaultValue)
    {
        return defaultValue;
    }
}
