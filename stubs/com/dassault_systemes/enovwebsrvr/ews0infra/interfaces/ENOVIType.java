/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import java.util.Enumeration;

public interface ENOVIType
{
    String getModelerName();
    String getName();
    String getAlias();
    /** the type's attributes, each an ENOVIAttribute */
    Enumeration getAttributes();
    ENOVIAttribute getAttribute(String id);
}
