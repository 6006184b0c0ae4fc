/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import standin.Store;

public class VaultUtilities
{
    public static VaultDocInputStream getVaultDocInputStream(byte[] vaultDocUUID, ENOVILogonToken token)
        throws ENOVWebException
    {
        byte[] bytes = Store.vaultFile(new String(vaultDocUUID));
        if (bytes == null)
            throw new ENOVWebException("no vault file " + new String(vaultDocUUID));
        return new VaultDocInputStream(bytes);
    }
}
