/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

/** Stacks a dialog over the one it is asked from: headless, in a window of its own. */
public class CATDocumentManager
{
    private final CATDialog _dialog;

    private CATDocumentManager(CATDialog dialog)
    {
        _dialog = dialog;
    }

    public static CATDocumentManager getDocumentManager(CATDialog dialog)
    {
        return new CATDocumentManager(dialog);
    }

    public CATDialog stack(String dialogName, String argument)
    {
        return CATSessionManager.getSessionManager(_dialog._session).newCommandWindow(null, true).activate(dialogName, argument);
    }
}
