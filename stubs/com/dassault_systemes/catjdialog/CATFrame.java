/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Scanner;

/**
 * A frame; instanciate(dialogName) opens a dialog in it from its definition, found as
 * resources/dialog/&lt;name&gt;.xml under the install roots (CATInstallPath), else as dialog/&lt;name&gt;.xml
 * on the class path:
 * <pre>
 *   &lt;dialog controller="class"&gt;
 *     &lt;widget name="_field" type="CATComboBox" action="controllerMethod" items="a,b"/&gt;
 *   &lt;/dialog&gt;
 * </pre>
 * The controller gets _session, _document (the dialog's argument), _dialog, and each widget in the
 * field of its name; each action calls its method; then onCreate is called.
 */
public class CATFrame extends CATDialog
{
    public CATFrame(CATDialog parent, String name)
    {
        super(parent, name);
    }

    public CATDialog instanciate(String dialogName)
    {
        return instanciate(this, dialogName, null);
    }

    static CATDialog instanciate(CATDialog parent, String dialogName, String argument)
    {
        CATDialog dialog = new CATDialog(parent, dialogName);
        try
        {
            SimpleXmlNode definition = definition(dialog, dialogName);
            Object controller = Class.forName(definition.getAttr("controller", null)).newInstance();
            bind(controller, "_session", dialog._session);
            bind(controller, "_document", argument);
            bind(controller, "_dialog", dialog);
            for (Enumeration e = definition.getChildren("widget").elements(); e.hasMoreElements();)
            {
                SimpleXmlNode node = (SimpleXmlNode) e.nextElement();
                String type = node.getAttr("type", "CATDialog");
                CATDialog widget = (CATDialog) Class.forName(type.indexOf('.') < 0 ? "com.dassault_systemes.catjdialog." + type : type)
                    .getConstructor(CATDialog.class, String.class).newInstance(dialog, node.getAttr("name", null));
                if (node.getAttr("items", null) != null)
                    ((CATComboBox) widget).setItems(node.getAttr("items", null).split(","));
                if (node.getAttr("action", null) != null)
                    widget.addCallback(new CATNotification(widget._activation), controller, node.getAttr("action", null), null);
                bind(controller, widget._name, widget);
            }
            CATSessionManager.getSessionManager(dialog._session)._dialogs.add(dialog);
            controller.getClass().getMethod("onCreate", CATDialog.class, CATNotification.class, Object.class)
                .invoke(controller, dialog, null, null);
            return dialog;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("cannot open dialog " + dialogName, e);
        }
    }

    private static SimpleXmlNode definition(CATDialog dialog, String dialogName)
    {
        File file = CATUtilities.searchFile(dialog._session.getEnv().getValue("CATInstallPath", null), "resources/dialog/" + dialogName + ".xml");
        if (file != null)
            return SimpleXmlNode.createNode(file);
        InputStream in = CATFrame.class.getResourceAsStream("/dialog/" + dialogName + ".xml");
        if (in == null)
            throw new IllegalArgumentException("no definition of dialog " + dialogName);
        return SimpleXmlNode.createNode(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** sets the controller's field of that name, if it has one */
    private static void bind(Object controller, String name, Object value) throws IllegalAccessException
    {
        for (Class c = controller.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(controller, value);
                return;
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
    }
}
