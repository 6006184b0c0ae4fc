/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;

import java.util.Enumeration;

public interface ENOVIDataObject
{
    String getObjectUUID();
    String getObjectType();
    String getObjectName();
    ENOVIType getType();
    ENOVWebType getWebType();
    ENOVILogonToken getLogonToken();
    /** the attributes of the object's type, each an ENOVIAttribute */
    Enumeration getAttributes();
    Object getAttrValue(ENOVIAttribute attr);
    Object getAttrValue(String id);
    String getAttrString(ENOVIAttribute attr);
    String getAttrString(String id);
    void setAttrValue(String id, String value);
    /** null when the object's type has no such relationship */
    ENOVIDataObject[] getRelatedObjects(String relationship);
    Enumeration getRelationshipNames();
    Object getInterface(Class iface);
}
