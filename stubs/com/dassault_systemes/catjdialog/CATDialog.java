/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Every widget and dialog: a name, a parent, children, and callbacks called as
 * target.method(CATDialog, CATNotification, data) for the notifications of their name.
 * Host part: fire() (the user's action on the widget), isVisible, isEnabled, getTitle.
 */
public class CATDialog
{
    final CATDialog _parent;
    final String _name;
    CATSession _session;
    final Vector<CATDialog> _children = new Vector<CATDialog>();
    private final List<Object[]> _callbacks = new ArrayList<Object[]>();
    /** the name of the notification the user's action sends */
    String _activation = "Activate";
    private String _title;
    private boolean _visible = true;
    private boolean _enabled = true;

    public CATDialog(CATDialog parent, String name)
    {
        _parent = parent;
        _name = name;
        if (parent != null)
        {
            parent._children.add(this);
            _session = parent._session;
        }
    }

    public String getName() { return _name; }

    /** the nearest child or grandchild of that name, or null */
    public CATDialog getChild(String name)
    {
        for (CATDialog child : _children)
            if (name.equals(child._name))
                return child;
        for (CATDialog child : new ArrayList<CATDialog>(_children))
        {
            CATDialog found = child.getChild(name);
            if (found != null)
                return found;
        }
        return null;
    }

    public void setVisibility(boolean visible) { _visible = visible; }
    public boolean isVisible() { return _visible; }
    public void setEnable(boolean enabled) { _enabled = enabled; }
    public boolean isEnabled() { return _enabled; }
    public void setTitle(String title) { _title = title; }
    public String getTitle() { return _title; }
    public void setConstraints(CATDialog child, GC constraints) { }
    public void setMessageCatalog(String catalog) { }

    public void requestDestruction()
    {
        if (_parent != null)
            _parent._children.remove(this);
    }

    public void addCallback(CATNotification notification, Object target, String method, Object data)
    {
        _callbacks.add(new Object[] { notification.getName(), target, method, data });
    }

    public void removeCallback(CATNotification notification, Object target, String method, Object data)
    {
        for (int i = _callbacks.size() - 1; i >= 0; i--)
        {
            Object[] callback = _callbacks.get(i);
            if (callback[0].equals(notification.getName()) && callback[1] == target && callback[2].equals(method))
                _callbacks.remove(i);
        }
    }

    public void sendNotification(CATNotification notification)
    {
        for (Object[] callback : new ArrayList<Object[]>(_callbacks))
        {
            if (!callback[0].equals(notification.getName()))
                continue;
            try
            {
                callback[1].getClass().getMethod((String) callback[2], CATDialog.class, CATNotification.class, Object.class)
                    .invoke(callback[1], this, notification, callback[3]);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException("no callback " + callback[2] + " on " + callback[1].getClass().getName(), e);
            }
        }
    }

    /** host: the user acts on the widget (presses, selects, checks) */
    public void fire()
    {
        sendNotification(new CATNotification(_activation));
    }
}
