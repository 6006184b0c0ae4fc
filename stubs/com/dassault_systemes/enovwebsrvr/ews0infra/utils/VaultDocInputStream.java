/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.utils;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;

/** A vault file's bytes. */
public class VaultDocInputStream extends FilterInputStream
{
    public VaultDocInputStream(byte[] bytes)
    {
        super(new ByteArrayInputStream(bytes));
        _fileSize = bytes.length;
    }

    private final int _fileSize;

    public int getFileSize()
    {
        return _fileSize;
    }
}
