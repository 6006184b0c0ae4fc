/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import standin.Store;

public class LCAJPortalUtils
{
    public static PortalUID getPortalUID(CATSession session, ENOVIDataObject object)
    {
        return new PortalUID(object.getObjectType(), object.getObjectUUID());
    }

    /** the objects the ids name; an unknown one is null */
    public static ENOVIDataObject[] getPortalUIDsObjects(CATSession session, PortalUID[] uids)
    {
        ENOVIDataObject[] objects = new ENOVIDataObject[uids.length];
        for (int i = 0; i < uids.length; i++)
            objects[i] = uids[i] == null ? null : Store.object(uids[i].getUUID());
        return objects;
    }
}
