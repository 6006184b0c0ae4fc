/* Stand-in for the portal host (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjsystem.catjsysetting;

public class CATSettingException extends Exception
{
    public CATSettingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
