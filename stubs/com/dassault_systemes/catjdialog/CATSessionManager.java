/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATSession;

import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The session's windows. newCommandWindow gives a window; its activate(dialogName, arg) opens the dialog in it.
 * Host part: getDialog(dialogName), the dialog of that name opened last, in a window or a frame.
 */
public class CATSessionManager
{
    private static final Map<CATSession, CATSessionManager> MANAGERS = new WeakHashMap<CATSession, CATSessionManager>();

    private final CATSession _session;
    final Vector<CATDialog> _dialogs = new Vector<CATDialog>();

    private CATSessionManager(CATSession session)
    {
        _session = session;
    }

    public static synchronized CATSessionManager getSessionManager(CATSession session)
    {
        CATSessionManager manager = MANAGERS.get(session);
        if (manager == null)
            MANAGERS.put(session, manager = new CATSessionManager(session));
        return manager;
    }

    public Window newCommandWindow(Object position, boolean unique)
    {
        return new Window();
    }

    public CATDialog getDialog(String dialogName)
    {
        for (int i = _dialogs.size() - 1; i >= 0; i--)
            if (_dialogs.get(i).getName().equals(dialogName))
                return _dialogs.get(i);
        return null;
    }

    public class Window extends CATDialogBox
    {
        Window()
        {
            super(null, "window");
            _session = CATSessionManager.this._session;
        }

        public CATDialog activate(String dialogName, String argument)
        {
            return CATFrame.instanciate(this, dialogName, argument);
        }
    }
}
