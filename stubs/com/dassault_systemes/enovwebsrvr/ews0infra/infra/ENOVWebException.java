/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

public class ENOVWebException extends Exception
{
    public ENOVWebException(String message)
    {
        super(message);
    }
}
