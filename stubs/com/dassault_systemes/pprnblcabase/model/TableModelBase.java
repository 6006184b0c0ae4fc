/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.model;

import com.dassault_systemes.catjdialog.CATColumnSort;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;

/** The cells a CATTable shows. */
public abstract class TableModelBase
{
    public abstract String getCell(int row, int column);
    public abstract int getColumnCount();
    public abstract String getColumnTitle(int column);
    public abstract int getRowCount();
    public abstract void sortColumn(CATColumnSort sort);

    /** the table's column sort callback */
    public void onColumnSort(CATDialog table, CATNotification notification, Object data)
    {
        sortColumn((CATColumnSort) notification);
    }
}
