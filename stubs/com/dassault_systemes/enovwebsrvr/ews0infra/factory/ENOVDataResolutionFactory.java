/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.factory;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import standin.Store;

/** Resolves object ids to the stored objects; an unknown id resolves to null. */
public class ENOVDataResolutionFactory
{
    public static ENOVIDataObject[] getDataObjects(ENOVILogonToken token, String[] uuids, ENOVTypeMask mask)
    {
        ENOVIDataObject[] objects = new ENOVIDataObject[uuids.length];
        for (int i = 0; i < uuids.length; i++)
            objects[i] = Store.object(uuids[i]);
        return objects;
    }

    public static ENOVDataResolutionFactory getDataResolutionEngine(ENOVILogonToken token)
    {
        return new ENOVDataResolutionFactory(token);
    }

    private final ENOVILogonToken _token;

    private ENOVDataResolutionFactory(ENOVILogonToken token)
    {
        _token = token;
    }

    public ENOVIDataObject[] getObjectsFromUUIDs(String[] uuids)
    {
        return getDataObjects(_token, uuids, ENOVTypeMask.READ_MASK);
    }
}
