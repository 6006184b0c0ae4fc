/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.upload;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import standin.Store;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/** Uploads a file into a vault: what is written to the target is stored when the target is closed. */
public class VaultFileUploader
{
    private final UploadListener _listener;
    private final String _vault;
    private byte[] _vaultDocUUID;
    private long _fileSize;

    public VaultFileUploader(UploadListener listener, ENOVIDataObject object, String vault, ENOVILogonToken token)
    {
        _listener = listener;
        _vault = vault;
    }

    /** null when there is no such vault */
    public OutputStream getTarget()
    {
        if (!Store.vaults().contains(_vault))
            return null;
        return new ByteArrayOutputStream()
        {
            public void close()
            {
                _vaultDocUUID = Store.putVaultFile(toByteArray()).getBytes();
                _fileSize = size();
                _listener.uploadDone();
            }
        };
    }

    public long getFileSize() { return _fileSize; }
    public byte[] getVaultDocUUID() { return _vaultDocUUID; }
}
