/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

/** A table showing its model's cells. Host part: getKeyModel, sort (the user sorts a column). */
public class CATTable extends CATDialog
{
    private Object _model;

    public CATTable(CATDialog parent, String name)
    {
        super(parent, name);
    }

    public void setKeyModel(Object model) { _model = model; }
    public Object getKeyModel() { return _model; }
    public void setMultipleSelection(boolean multiple) { }
    public void setSelectionMode(int mode) { }

    public CATNotification getColumnSortNotification()
    {
        return new CATNotification("ColumnSort");
    }

    public void sort(int column, boolean ascending)
    {
        sendNotification(new CATColumnSort(column, ascending));
    }
}
