/* Stand-in for the content-management module's download dialog (ctntDocumentDownloadDlg): headless, it hands the URL to the browser. */
package standin;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;

/** Its argument names the session property that holds the URL to download. */
public class DownloadDialogController extends LCABaseDialogController
{
    public void onCreate(CATDialog dialog, CATNotification notification, Object data)
    {
        showURL(_session, (String) _session.getProperty(_document));
    }
}
