/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIDocument
{
    /** the id of the file's bytes in the vault */
    byte[] getVaultDocUUID();
}
