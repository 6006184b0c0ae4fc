/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.pprcommand;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import standin.Store;

/** The object a rule is evaluated on. */
public class PPRObjectContext
{
    private ENOVIDataObject _object;

    public void setObject(PortalUID uid, CATSession session)
    {
        _object = Store.object(uid.getUUID());
    }

    public ENOVIDataObject getObject() { return _object; }
}
