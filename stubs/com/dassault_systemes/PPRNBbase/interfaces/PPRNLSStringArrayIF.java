/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBbase.interfaces;

import com.dassault_systemes.catjsystem.CATSession;

/** Internal names with their display names. */
public interface PPRNLSStringArrayIF
{
    int getNameCount();
    String getInternalName(int index);
    String getNLSName(CATSession session, String internalName);
}
