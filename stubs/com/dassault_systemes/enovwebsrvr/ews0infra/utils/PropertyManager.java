/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

/** The server's properties are all at their defaults. */
public class PropertyManager
{
    public static int getIntegerValue(String group, String key, int defaultValue)
    {
        return defaultValue;
    }
}
