/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import standin.Store;

public class DocumentUtilities
{
    /** "preCheckIn": every revision is stored and not checked in yet */
    public static boolean preCheck(ENOVIDataObject[] revisions, CATSession session, String operation)
    {
        for (ENOVIDataObject revision : revisions)
            if (revision == null || Store.object(revision.getObjectUUID()) == null || "True".equals(revision.getAttrString("V_IsCheckedIn")))
                return false;
        return true;
    }

    /** the revision's first file, null if it has none */
    public static ENOVIDataObject getDocumentFile(CATSession session, ENOVIDataObject revision)
    {
        ENOVIDataObject[] files = revision.getRelatedObjects("Files");
        return files == null || files.length == 0 ? null : files[0];
    }
}
