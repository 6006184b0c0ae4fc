/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVAttributeType;

public interface ENOVIAttribute
{
    String getID();
    String getAlias();
    ENOVAttributeType getType();
    boolean valueTranslatable();
    boolean isRequired();
}
