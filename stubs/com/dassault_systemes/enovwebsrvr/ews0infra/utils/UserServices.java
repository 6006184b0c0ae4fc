/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class UserServices
{
    /** an administrator logs on with the ADMIN role */
    public static boolean isAdmin(ENOVILogonToken token)
    {
        return token != null && "ADMIN".equals(token.getLogonRole());
    }
}
