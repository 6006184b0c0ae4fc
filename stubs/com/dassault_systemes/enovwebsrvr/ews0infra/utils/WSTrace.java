/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

/** A method's trace: plain lines on stderr. */
public class WSTrace
{
    private final String _method;

    WSTrace(String method)
    {
        _method = method;
    }

    public void println(String line)
    {
        System.err.println(_method + ": " + line);
    }

    public void printError(Object error)
    {
        System.err.println(_method + " ERROR: " + error);
    }

    public void endMethod()
    {
    }
}
