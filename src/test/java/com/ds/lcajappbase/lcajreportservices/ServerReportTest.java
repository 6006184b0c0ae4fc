/*
 * Tests the lcaReportTab of lcaGenerateReport, titled LCA Server Reports, which lists the server's
 * reports for the selected objects' type. serverTab logs on, selects the objects and switches to
 * that tab. The tests check the report, format and type lists. They check that OK with Print opens
 * lcaXslReportViewer on a /lca/reporting URL and that Export serves CSV as a download. They also
 * cover fallback to a base type, an incomplete layout yielding nothing, the tab's absence for a
 * Person, and saving the server report into the vault.
 */
package com.ds.lcajappbase.lcajreportservices;

import static com.ds.lcajappbase.lcajreportservices.TestPortal.choose;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.get;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.objects;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjdialog.CATTabPage;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVQueryFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;
import com.dassault_systemes.pprnblcabase.view.LCADocumentViewerWidget;

import standin.Request;

import java.util.Arrays;

import org.junit.Test;

/** "LCA Server Reports": the lcaReport tab of lcaGenerateReport and the server's own reports. */
public class ServerReportTest
{
    private CATSession session;

    /**
     * Returns the dialog with lcaReportTab already selected and fired.
     */
    private CATDialog serverTab(String... uuids) throws Exception
    {
        session = TestPortal.logon("jdoe", "USER");
        session.setProperty("ReportObjects", objects(uuids));
        CATDialog dialog = open(session, "lcaGenerateReport", null);
        CATTabPage tabs = (CATTabPage) dialog.getChild("_tabPage");
        tabs.setSelection("lcaReportTab");
        tabs.fire();
        return dialog;
    }

    /**
     * Read after any choice, since choosing a report can change the other lists.
     */
    private static java.util.List<String> items(CATDialog dialog, String combo)
    {
        return ((CATComboBox) dialog.getChild(combo)).getItems();
    }

    @Test
    public void printAndExportServeTheServersReportOfTheSelection() throws Exception
    {
        CATDialog dialog = serverTab("A1", "P2");
        assertEquals("LCA Server Reports", ((CATTabPage) dialog.getChild("_tabPage")).getTabs().get("lcaReportTab"));
        // For A1 and P2 there are two reports, three formats and two output types; the first entry
        // of each is selected by default.
        assertEquals(Arrays.asList("Part Status", "Part Schedule"), items(dialog, "_report_selection"));
        assertEquals(Arrays.asList("Table", "Spreadsheet", "Draft"), items(dialog, "_format_selection"));
        assertEquals(Arrays.asList("Print", "Export"), items(dialog, "_type_selection"));

        // With Part Status, Table and Print, OK opens the viewer dialog on a URL naming
        // ReportServletImpl as processor.
        dialog.getChild("_okButton").fire();
        CATDialog viewer = CATSessionManager.getSessionManager(session).getDialog("lcaXslReportViewer");
        String url = ((LCADocumentViewerWidget) viewer.getChild("_documentViewer")).getURL();
        assertEquals("/lca/reporting?processor=com.ds.lcajappbase.lcajreportservices.reporting.ReportServletImpl", url);
        Request print = get(session, url);
        assertEquals("text/html", print.getContentType());
        // Each selected object gives one row: name twice, status and weight.
        assertTrue(print.getText(), print.getText().contains("<h2>Part Status</h2>")
            && print.getText().contains("<tr><td>Assembly</td><td>Assembly</td><td>IN_WORK</td><td>12</td></tr>")
            && print.getText().contains("<tr><td>Bolt</td><td>Bolt</td><td>RELEASED</td><td>2</td></tr>"));

        // Preview shows the same URL inside the dialog.
        dialog.getChild("_previewButton").fire();
        assertEquals(url, ((LCADocumentViewerWidget) dialog.getChild("_report_viewer")).getURL());

        // Spreadsheet with Export gives a download on /lca/LCAExportReport, served as text/csv
        // with a header row and one quoted row per object.
        choose(dialog, "_format_selection", "Spreadsheet");
        choose(dialog, "_type_selection", "Export");
        dialog.getChild("_okButton").fire();
        assertTrue(session.getShownURL().startsWith("/lca/LCAExportReport?processor="));
        Request export = get(session, session.getShownURL());
        assertEquals("text/csv", export.getContentType());
        assertEquals("attachment; filename=LCAReport", export.getHeader("Content-Disposition"));
        assertEquals("\"Name\",\"Name\",\"Status\",\"Weight\"\n\"Assembly\",\"Assembly\",\"IN_WORK\",\"12\"\n\"Bolt\",\"Bolt\",\"RELEASED\",\"2\"\n", export.getText());

        // Part Schedule offers only Table.
        choose(dialog, "_report_selection", "Part Schedule");
        assertEquals(Arrays.asList("Table"), items(dialog, "_format_selection"));
    }

    @Test
    public void aTypeWithoutViewsFallsBackToItsBaseType() throws Exception
    {
        // P3 (Nut) gets the same lists through its base type; OK leaves the URL in the session's
        // url property as well.
        CATDialog dialog = serverTab("P3");
        assertEquals(Arrays.asList("Part Status", "Part Schedule"), items(dialog, "_report_selection"));
        dialog.getChild("_okButton").fire();
        assertTrue(get(session, (String) session.getProperty("url")).getText().contains("<tr><td>Nut</td><td>Nut</td><td>RELEASED</td><td>1</td></tr>"));
    }

    @Test
    public void anIncompleteLayoutMakesNoReport() throws Exception
    {
        CATDialog dialog = serverTab("A1");
        // Draft cannot be laid out: Print opens no viewer, Export shows no URL, and no reportarray
        // is left in the session.
        choose(dialog, "_format_selection", "Draft");
        dialog.getChild("_okButton").fire();
        assertNull(CATSessionManager.getSessionManager(session).getDialog("lcaXslReportViewer"));
        choose(dialog, "_type_selection", "Export");
        dialog.getChild("_okButton").fire();
        assertNull(session.getShownURL());
        assertNull(session.getProperty("reportarray"));
    }

    @Test
    public void noServerTabWhenTheCommandIsNotEnabledForTheSelection() throws Exception
    {
        session = TestPortal.logon("jdoe", "USER");
        session.setProperty("ReportObjects", objects("U1"));
        CATDialog dialog = open(session, "lcaGenerateReport", null);
        // U1 still gets the XSL report tab, but not the server tab.
        assertTrue(((CATTabPage) dialog.getChild("_tabPage")).getTabs().containsKey("lcaXslReportTab"));
        assertFalse(((CATTabPage) dialog.getChild("_tabPage")).getTabs().containsKey("lcaReportTab"));
    }

    @Test
    public void theServerReportIsSavedIntoTheVaultWithItsExtension() throws Exception
    {
        CATDialog dialog = serverTab("A1", "P2");
        // Ticking and firing the option shows the vault fields, V_ID names the document, and Save
        // stores it.
        CATCheckBox option = (CATCheckBox) dialog.getChild("_vault_option");
        option.setState(true);
        option.fire();
        ((CATTextField) dialog.getChild("V_ID")).setText("Server status");
        dialog.getChild("_save_button").fire();

        ENOVIQuery query = ENOVQueryFactory.getQueryEngine(null);
        query.initialize("DocRevision");
        query.addCriteria("V_ID", "Server status");
        // The first file of the saved DocRevision is ReportData.html, matching the Table output.
        assertEquals("ReportData.html", query.getQueryResults()[0].getRelatedObjects("Files")[0].getAttrString("V_last_ci_name"));
    }
}
