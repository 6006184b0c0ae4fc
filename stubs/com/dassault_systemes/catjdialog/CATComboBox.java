/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/** A list of items, one selected. Host part: getItems. */
public class CATComboBox extends CATDialog
{
    private final Vector<String> _items = new Vector<String>();
    private int _selection = -1;

    public CATComboBox(CATDialog parent, String name)
    {
        super(parent, name);
        _activation = "ComboActivated";
    }

    public CATNotification getComboActivatedNotification()
    {
        return new CATNotification(_activation);
    }

    public void setItems(String[] items)
    {
        setItems(new Vector<String>(java.util.Arrays.asList(items)).elements());
    }

    public void setItems(Enumeration items)
    {
        _items.clear();
        for (Object item : Collections.list(items))
            _items.add((String) item);
        _selection = _items.isEmpty() ? -1 : 0;
    }

    public void setItemList(String[] items) { setItems(items); }

    public void addItem(String item)
    {
        _items.add(item);
        if (_selection < 0)
            _selection = 0;
    }

    public void removeItem(String item)
    {
        _items.remove(item);
        _selection = Math.min(_selection, _items.size() - 1);
    }

    public void reset()
    {
        _items.clear();
        _selection = -1;
    }

    /** an item that is not in the list leaves the selection as it is */
    public void setSelection(String item)
    {
        if (_items.contains(item))
            _selection = _items.indexOf(item);
    }

    public void setSelection(int index) { _selection = index; }

    public String getSelection()
    {
        return _selection < 0 || _selection >= _items.size() ? null : _items.get(_selection);
    }

    public Vector<String> getItems() { return new Vector<String>(_items); }
}
