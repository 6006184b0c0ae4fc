/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.controller;

import com.dassault_systemes.PPRNBregistry.action.defaultkit.ActionCtrl;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDocumentManager;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.pprnblcabase.utils.JdgResourceManager;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

/** A dialog's controller; the dialog framework sets _session, _document (the dialog's argument) and _dialog. */
public class LCABaseDialogController
{
    protected CATSession _session;
    protected String _document;
    protected ActionCtrl _ctrl;
    protected CATDialog _dialog;

    public void onCreate(CATDialog dialog, CATNotification notification, Object data)
    {
    }

    /** closes the dialog */
    public void onCancel(CATDialog dialog, CATNotification notification, Object data)
    {
        unstack();
    }

    /** the parameter the portal passed to the dialog */
    public Object getParameter(String name)
    {
        return _session.getVolatileProperty(name);
    }

    public ENOVILogonToken getLogonToken()
    {
        return LCAJDialogUtils.getLogonToken(_session);
    }

    public String getStringValue(String catalog, String key, String defaultValue)
    {
        return JdgResourceManager.getStringValue(_session, catalog, key, defaultValue);
    }

    public void showStatusMessage(boolean ok)
    {
        MessageStack.show(_session, ok);
    }

    public void showURL(CATSession session, String url)
    {
        session.showURL(url);
    }

    public void stack(String dialogName)
    {
        stack(dialogName, null);
    }

    public void stack(String dialogName, String argument)
    {
        CATDocumentManager.getDocumentManager(_dialog).stack(dialogName, argument);
    }

    public void unstack()
    {
        _dialog.requestDestruction();
    }
}
