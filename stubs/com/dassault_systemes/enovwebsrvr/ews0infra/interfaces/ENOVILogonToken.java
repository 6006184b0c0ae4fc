/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVILogonToken
{
    String getUserId();
    String getLogonRole();
    String getLogonOrg();
    String getLogonProject();
    java.util.Locale getLocale();
}
