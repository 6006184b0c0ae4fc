/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

public class WSTraceMgr
{
    public static WSTrace startMethod(String traceName, String method)
    {
        return new WSTrace(method);
    }

    public static void printError(Throwable error)
    {
        System.err.println("ERROR: " + error);
    }
}
