/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

/** The notification a table sends when the user sorts one of its columns. */
public class CATColumnSort extends CATNotification
{
    public int _col;
    public boolean _ascending;

    public CATColumnSort(int column, boolean ascending)
    {
        super("ColumnSort");
        _col = column;
        _ascending = ascending;
    }
}
