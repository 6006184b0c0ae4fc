/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.view;

import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.util.Enumeration;
import java.util.Vector;

/** Edits an object's attributes: a text field each, named by the attribute's ID. */
public class AttributesView
{
    private final ENOVIDataObject _object;
    private final Vector<CATTextField> _fields = new Vector<CATTextField>();

    public AttributesView(ENOVIDataObject object)
    {
        _object = object;
    }

    public void renderInFrame(CATFrame frame, Enumeration attributes)
    {
        while (attributes.hasMoreElements())
        {
            ENOVIAttribute attr = (ENOVIAttribute) attributes.nextElement();
            CATTextField field = new CATTextField(frame, attr.getID());
            field.setTitle(attr.getAlias());
            String value = _object.getAttrString(attr.getID());
            field.setText(value == null ? "" : value);
            _fields.add(field);
        }
    }

    /** the fields' texts into the object's attributes */
    public void updateDataObject(ENOVIDataObject object)
    {
        for (CATTextField field : _fields)
            object.setAttrValue(field.getName(), field.getText());
    }
}
