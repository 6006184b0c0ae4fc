/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBbase.exception;

public class CATPPRAccessError extends Exception
{
    public CATPPRAccessError(String message)
    {
        super(message);
    }
}
