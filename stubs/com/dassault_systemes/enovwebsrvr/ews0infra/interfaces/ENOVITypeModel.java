/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;

public interface ENOVITypeModel
{
    /** a new object of that type, not yet stored on the server */
    ENOVIDataObject createInstance(String type);
    ENOVIType getType(String type, ENOVTypeMask mask);
}
