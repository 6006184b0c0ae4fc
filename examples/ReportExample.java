/*
 * Drives the report dialog from the command line the way a portal user would. It builds an Env
 * whose install path starts with the current directory, opens a CATSession, loads the data file
 * into Store and resolves the ids from the sixth argument on into data objects kept in the session
 * as "ReportObjects". It then activates lcaGenerateReport, sets template, format and stylesheet
 * through choose, and presses the button picked by the fifth argument. Finally it reads the URL
 * that button left, fetches it through Servlets and prints the content type, any
 * Content-Disposition and the body. The objects are placed in the session before the dialog is
 * activated.
 */
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.pprnblcabase.view.LCADocumentViewerWidget;

import standin.Env;
import standin.Request;
import standin.Servlets;
import standin.Store;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the portal's part once: logs a user on with the checkout as install path, loads a data file,
 * puts the objects whose ids are given into the session as "ReportObjects", opens lcaGenerateReport,
 * chooses template, format and stylesheet, presses Preview (or View, or Download) and prints what the
 * URL it gets serves.
 *
 *   ReportExample data.xml template format stylesheet preview|view|download id...
 */
public class ReportExample
{
    public static void main(String[] args) throws Exception
    {
        // At least six arguments are needed: data file, template, format, stylesheet, action and
        // one or more ids. With fewer, the usage line is printed and the program exits with status
        // 2.
        if (args.length < 6)
        {
            System.err.println("usage: ReportExample data.xml template format stylesheet preview|view|download id...");
            System.exit(2);
        }
        Env env = new Env();
        // Joins the canonical current directory and the optional lca.roots system property with
        // the platform path separator, for example /work plus ':' plus the extra roots.
        env.setProperty("CATInstallPath", new File(".").getCanonicalPath() + File.pathSeparator + System.getProperty("lca.roots", ""));
        env.setProperty("SettingsPath", new File(System.getProperty("user.home"), ".lcareport").getPath());
        // User and role default to jdoe and USER unless the lca.user or lca.role system properties
        // are set.
        env.setProperty("User", System.getProperty("lca.user", "jdoe"));
        env.setProperty("Role", System.getProperty("lca.role", "USER"));
        CATSession session = new CATSession(env);
        // The data is loaded into Store before the ids are resolved against it.
        Store.load(new File(args[0]));
        List<ENOVIDataObject> selected = new ArrayList<ENOVIDataObject>();
        // Ids are args[5] onward; with seven arguments copyOfRange(args, 5, 7) gives two ids. Null
        // results are skipped, so an id that resolves to nothing shortens the selection instead of
        // adding a null entry.
        for (ENOVIDataObject object : ENOVDataResolutionFactory.getDataObjects(null, Arrays.copyOfRange(args, 5, args.length), ENOVTypeMask.READ_MASK))
            if (object != null)
                selected.add(object);
        // Stored as a typed array sized to the objects kept, not to the number of ids given.
        session.setProperty("ReportObjects", selected.toArray(new ENOVIDataObject[selected.size()]));

        CATSessionManager windows = CATSessionManager.getSessionManager(session);
        // Opens lcaGenerateReport with no argument in a new command window; TestPortal.open makes
        // the same call.
        CATDialog dialog = windows.newCommandWindow(null, true).activate("lcaGenerateReport", null);
        // A missing template combo means the report tabs did not open. The run exits with status 1
        // before choose would dereference a null combo.
        if (dialog.getChild("_template_combo") == null)
        {
            System.out.println("The dialog did not open its report tabs: no object selected?");
            System.exit(1);
        }
        // The format is chosen before the stylesheet because choosing a format can change the
        // stylesheet list (see stylesheetsOf in VaultTest).
        choose(dialog, "_template_combo", args[1]);
        choose(dialog, "_mimetype_combo", args[2]);
        choose(dialog, "_transform_combo", args[3]);

        String url;
        // Any action other than view or download, a misspelt one included, falls through to
        // Preview.
        if (args[4].equals("view"))
        {
            dialog.getChild("_viewReportButton").fire();
            // View opens the separate lcaXslReportViewer dialog; its _documentViewer widget holds
            // the URL.
            url = ((LCADocumentViewerWidget) windows.getDialog("lcaXslReportViewer").getChild("_documentViewer")).getURL();
        }
        else if (args[4].equals("download"))
        {
            dialog.getChild("_downloadReportButton").fire();
            // Download opens no viewer; the URL is the one the session was last asked to show.
            url = session.getShownURL();
        }
        else
        {
            dialog.getChild("_previewButton").fire();
            // Preview shows the report inside the same dialog, in its _report_viewer widget.
            url = ((LCADocumentViewerWidget) dialog.getChild("_report_viewer")).getURL();
        }
        System.out.println("URL: " + url);
        // && binds tighter than ||, so this reads: url is null, or it starts with neither prefix.
        // For example, /lca/LCAExportReport?processor=... is fetched, while null exits with status
        // 1.
        if (url == null || !url.startsWith("/lca/reporting") && !url.startsWith("/lca/LCAExportReport"))
        {
            System.out.println("No report to show.");
            System.exit(1);
        }
        Request answer = Servlets.open(session, url);
        System.out.println("Content-Type: " + answer.getContentType());
        // The header is printed only when the response carries one, as downloads do.
        if (answer.getHeader("Content-Disposition") != null)
            System.out.println("Content-Disposition: " + answer.getHeader("Content-Disposition"));
        System.out.println();
        System.out.println(answer.getText());
    }

    /** the user's choice; a name the list does not hold is sent as typed */
    private static void choose(CATDialog dialog, String comboName, String item)
    {
        CATComboBox combo = (CATComboBox) dialog.getChild(comboName);
        // Adding the item before selecting it lets setSelection find it; the added entry stays in
        // the list for the rest of the run.
        if (!combo.getItems().contains(item))
            combo.addItem(item);
        combo.setSelection(item);
        // fire() passes the new selection on to the dialog, as the tests also do after each
        // setSelection.
        combo.fire();
    }
}
