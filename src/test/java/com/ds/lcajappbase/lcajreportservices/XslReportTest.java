/*
 * Tests the report dialog lcaGenerateReport and the servlets behind it from a logged-on session.
 * Before each test, openDialog logs on, stores the objects to report on under the session property
 * ReportObjects and opens the dialog. Most tests then pick combo items, fire buttons and check the
 * viewer URL, the content fetched from it, the session properties xmlData and formatData, and the
 * session's message stack. The last tests call the reporting and LCAExportReport servlets
 * directly, passing processor, xrptData, inputs, xslData, mimetype and save as query parameters.
 */
package com.ds.lcajappbase.lcajreportservices;

import static com.ds.lcajappbase.lcajreportservices.TestPortal.choose;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.get;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.objects;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.open;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.sorted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjdialog.CATTabPage;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.view.LCADocumentViewerWidget;
import com.ds.lcajappbase.lcajreportservices.controller.logic.XSLReportFileImpl;

import standin.Request;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** "Custom Client Reports": lcaGenerateReport with its lcaXslReport tab, the reporting servlet and LCAExportReport. */
public class XslReportTest
{
    /**
     * Fully qualified class named in the processor query parameter when a test asks the reporting
     * servlet for a report built from a template held in the session.
     */
    private static final String PROCESSOR = "com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReportProcessor";

    /**
     * openDialog sets both fields before every test, and the test of a second install root
     * replaces them with its own logon and dialog.
     */
    private CATSession session;
    private CATDialog dialog;

    /**
     * ReportObjects is set before the dialog opens because mistakesGiveTheirMessages shows that a
     * dialog opened without that property has no tabs at all.
     */
    @Before
    public void openDialog() throws Exception
    {
        session = TestPortal.logon("jdoe", "USER");
        session.setProperty("ReportObjects", objects("A1", "P2", "P3"));
        dialog = open(session, "lcaGenerateReport", null);
    }

    /**
     * After a successful preview this URL points at the reporting servlet; after a failed preview
     * or a template change the tests expect it to end with the logo image.
     */
    private String viewerURL()
    {
        return ((LCADocumentViewerWidget) dialog.getChild("_report_viewer")).getURL();
    }

    private String lastMessage()
    {
        return MessageStack.getMessages(session).lastElement();
    }

    /**
     * The defaults must be ObjectOnly, HTML and ObjectReport; the preview, the separate viewer
     * dialog and the CSV download must all serve the same objects.
     */
    @Test
    public void previewViewAndDownloadServeTheReport() throws Exception
    {
        assertEquals("Custom Client Reports", ((CATTabPage) dialog.getChild("_tabPage")).getTabs().get("lcaXslReportTab"));
        assertTrue(((CATComboBox) dialog.getChild("_template_combo")).getItems().contains("ObjectOnly"));
        // The formats are sorted before comparison so the assertion does not depend on the order
        // the combo lists them in.
        assertEquals(Arrays.asList("CHART", "CSV", "HTML"), sorted(((CATComboBox) dialog.getChild("_mimetype_combo")).getItems()));
        assertEquals("ObjectOnly/HTML/ObjectReport", ((CATComboBox) dialog.getChild("_template_combo")).getSelection() + "/"
            + ((CATComboBox) dialog.getChild("_mimetype_combo")).getSelection() + "/" + ((CATComboBox) dialog.getChild("_transform_combo")).getSelection());

        dialog.getChild("_previewButton").fire();
        Request preview = get(session, viewerURL());
        assertEquals("text/html", preview.getContentType());
        // Each value is also the assertion message, so a failure names the value missing from the
        // page.
        for (String value : new String[] { "Assembly", "Bolt", "Nut", "Nuts Inc", "IN_WORK", "2026-01-05" })
            assertTrue(value, preview.getText().contains(value));

        dialog.getChild("_viewReportButton").fire();
        CATDialog viewer = CATSessionManager.getSessionManager(session).getDialog("lcaXslReportViewer");
        // The viewer dialog is looked up by name through the session manager, and the text at its
        // document URL must equal the preview text.
        assertEquals(preview.getText(), get(session, ((LCADocumentViewerWidget) viewer.getChild("_documentViewer")).getURL()).getText());

        choose(dialog, "_mimetype_combo", "CSV");
        dialog.getChild("_downloadReportButton").fire();
        // A download does not go through the viewer widget; the URL shown to the session names the
        // template and the extension of the chosen format.
        assertTrue(session.getShownURL().startsWith("/lca/LCAExportReport/ObjectOnly.csv?"));
        Request download = get(session, session.getShownURL());
        assertEquals("text/csv", download.getContentType());
        assertEquals("attachment; filename=LCAReport.csv", download.getHeader("Content-Disposition"));
        assertTrue(download.getText(), download.getText().contains("\"StandardPart\",\"Nut\",\"Nut\",\"RELEASED\""));

        // With one Person and one StandardPart, the expected CSV starts with Type and Name and
        // then one quoted column per attribute of either type, so each row leaves empty the
        // attributes its type lacks: the Person has no Status and the part has no Organization.
        session.setProperty("ReportObjects", objects("U1", "P2"));
        CATDialog twoTypes = open(session, "lcaGenerateReport", null);
        choose(twoTypes, "_mimetype_combo", "CSV");
        twoTypes.getChild("_downloadReportButton").fire();
        assertEquals("Type,Name,\"Name\",\"Organization\",\"Status\",\"Weight\",\"Start\",\"End\",\"Done\",\"Owner\",\"Supplier\"\n"
            + "\"Person\",\"Alice\",\"Alice\",\"ENG\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"\n"
            + "\"StandardPart\",\"Bolt\",\"Bolt\",\"\",\"RELEASED\",\"2\",\"2026-01-10\",\"2026-01-30\",\"true\",\"\",\"Acme\"\n",
            get(session, session.getShownURL()).getText());
    }

    /**
     * A preview fills xmlData; changing the format clears formatData and refills the stylesheet
     * list; choosing a template clears xmlData and resets the viewer.
     */
    @Test
    public void templateChangeFlushesTheReportAndFormatChangeRefillsStylesheets() throws Exception
    {
        dialog.getChild("_previewButton").fire();
        assertNotNull(session.getProperty("xmlData"));
        get(session, viewerURL());
        assertNotNull(session.getProperty("formatData"));

        choose(dialog, "_mimetype_combo", "CHART");
        assertNull(session.getProperty("formatData"));
        assertEquals(Arrays.asList("BAR", "GANTT", "PIE"), ((CATComboBox) dialog.getChild("_transform_combo")).getItems());
        assertTrue(dialog.getChild("_optionsButton").isVisible());

        // ObjectOnly is already selected here, yet the test still expects xmlData to be cleared.
        choose(dialog, "_template_combo", "ObjectOnly");
        assertNull(session.getProperty("xmlData"));
        assertTrue(viewerURL().endsWith("CATJDialogViewerLogo.jpg"));
    }

    @Test
    public void theInstalledFormatsAreListedEachTimeTheyAreAsked() throws Exception
    {
        XSLReportFileImpl installed = new XSLReportFileImpl(session);
        // This first call's result is discarded; the next call must still return every format, so
        // asking once must not use up or change the list.
        installed.getMimeTypes();
        assertEquals(Arrays.asList("CHART", "CSV", "HTML"), sorted(installed.getMimeTypes()));
        assertEquals(Arrays.asList("ObjectReport"), installed.getStylesheets("HTML"));
    }

    /**
     * The written template's ROOT mode follows the Children relationship into mode C, so the
     * preview of A1 must also show objects reached through that relationship.
     */
    @Test
    public void aTemplateInASecondInstallRootIsListedAndRun() throws Exception
    {
        java.io.File root = java.nio.file.Files.createTempDirectory("root").toFile();
        TestPortal.write(root, "resources/report/templates/Structure.xrpt", "<xrpt:report xmlns:xrpt=\"x\">"
            + "<xrpt:template match=\"Part\" mode=\"ROOT\"><xrpt:relationship name=\"Children\" mode=\"C\"/></xrpt:template>"
            + "<xrpt:template match=\"Part\" mode=\"C\"/></xrpt:report>");
        // The temporary directory is passed as an extra install root, and its template must then
        // appear after ObjectOnly in the template combo.
        session = TestPortal.logon("jdoe", "USER", root.getPath());
        session.setProperty("ReportObjects", objects("A1"));
        dialog = open(session, "lcaGenerateReport", null);

        assertEquals(Arrays.asList("ObjectOnly", "Structure"), ((CATComboBox) dialog.getChild("_template_combo")).getItems());
        choose(dialog, "_template_combo", "Structure");
        choose(dialog, "_mimetype_combo", "HTML");
        dialog.getChild("_previewButton").fire();
        assertTrue(viewerURL().startsWith("/lca/reporting/Structure.html?"));
        String html = get(session, viewerURL()).getText();
        assertTrue(html, html.contains("Bolt") && html.contains("Nuts Inc"));
    }

    /**
     * A second dialog in the same session switches to CSV; the first dialog's preview must still
     * produce HTML, so format choices are kept per dialog.
     */
    @Test
    public void twoReportDialogsOfOneSessionKeepTheirOwnTabs() throws Exception
    {
        CATDialog second = open(session, "lcaGenerateReport", null);
        choose(second, "_mimetype_combo", "CSV");

        CATTabPage tabs = (CATTabPage) dialog.getChild("_tabPage");
        tabs.setSelection("lcaXslReportTab");
        tabs.fire();
        dialog.getChild("_previewButton").fire();

        assertTrue(viewerURL(), viewerURL().startsWith("/lca/reporting/ObjectOnly.html?"));
    }

    @Test
    public void mistakesGiveTheirMessages() throws Exception
    {
        CATComboBox stylesheets = (CATComboBox) dialog.getChild("_transform_combo");
        // The item is added before it is selected because setSelection ignores an item that is not
        // in the list.
        stylesheets.addItem("NotInstalled");
        stylesheets.setSelection("NotInstalled");
        dialog.getChild("_previewButton").fire();
        assertEquals("ERROR ctntVaultFileExtract: Message.NoStream", lastMessage());
        assertTrue(viewerURL().endsWith("CATJDialogViewerLogo.jpg"));

        // CSV can be downloaded, but previewing it must give FormatNotSupported and leave the logo
        // in the viewer.
        choose(dialog, "_mimetype_combo", "CSV");
        dialog.getChild("_previewButton").fire();
        assertEquals("ERROR lcaXslReport: Msg.FormatNotSupported", lastMessage());
        assertTrue(viewerURL().endsWith("CATJDialogViewerLogo.jpg"));

        session.removeProperty("ReportObjects");
        CATDialog empty = open(session, "lcaGenerateReport", null);
        assertTrue(((CATTabPage) empty.getChild("_tabPage")).getTabs().isEmpty());
        assertNull(empty.getChild("lcaXslReport"));
    }

    @Test
    public void theProcessorBuildsItsOwnReportFromItsInputs() throws Exception
    {
        // The template declares an input of type Person and a ROOT template matching any type.
        session.setProperty("myTemplate", "<xrpt:report xmlns:xrpt=\"x\"><xrpt:input type=\"Person\"/><xrpt:template match=\"*\" mode=\"ROOT\"/></xrpt:report>");
        session.setProperty("mine", objects("P4"));
        String url = "/lca/reporting/Mine.xml?processor=" + PROCESSOR + "&xrptData=myTemplate&inputs=";

        Request own = get(session, url + "mine");
        assertEquals("text/xml", own.getContentType());
        assertEquals("Plate", TestPortal.xpath(own.getText(), "/Report/StructureData/ObjectReference/@Alias"));

        Request fromInput = get(session, url + "nothing");
        // No session property is named nothing, so the three Person references are expected to
        // come from the template's own input declaration.
        assertEquals("3", TestPortal.xpath(fromInput.getText(), "count(/Report/StructureData/ObjectReference[@Type='Person'])"));

        session.setProperty("html", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("resources/report/stylesheets/HTML/ObjectReport.xsl")), "UTF-8"));
        // formatData is removed first, so the equality check below shows that save=true stored
        // exactly the served HTML.
        session.removeProperty("formatData");
        Request formatted = get(session, "/lca/reporting/Mine.html?processor=" + PROCESSOR + "&mimetype=html&xrptData=myTemplate&inputs=mine&xslData=html&save=true");
        assertEquals("text/html", formatted.getContentType());
        assertTrue(formatted.getText().contains("Plate"));
        assertEquals(formatted.getText(), session.getProperty("formatData").toString());

        // xmlData is removed so the export has to build its report from xrptData and inputs rather
        // than take one stored by an earlier request.
        session.removeProperty("xmlData");
        Request export = get(session, "/lca/LCAExportReport/Mine.xml?mimetype=xml&xrptData=myTemplate&inputs=mine");
        assertEquals("text/xml", export.getContentType());
        assertEquals("attachment; filename=LCAReport.xml", export.getHeader("Content-Disposition"));
        assertEquals("Plate", TestPortal.xpath(export.getText(), "/Report/StructureData/ObjectReference/@Alias"));
        // With mimetype xml the export must send the raw report as an attachment, with no HTML
        // around it.
        assertFalse(export.getText().contains("<html>"));
    }

    /**
     * An unknown class and a class that is not a report processor must each produce their own
     * error text; a path that names no report must give status 500.
     */
    @Test
    public void theExportServletAnswersAnErrorForAProcessorItCannotUseOrAReportItCannotSend() throws Exception
    {
        Request unknown = get(session, "/lca/LCAExportReport/Mine.xml?processor=com.ds.lcajappbase.lcajreportservices.reporting.NoProcessor");
        assertEquals(500, unknown.getStatus());
        assertTrue(unknown.getText(), unknown.getText().contains("[com.ds.lcajappbase.lcajreportservices.reporting.NoProcessor] not found"));
        Request notAProcessor = get(session, "/lca/LCAExportReport/Mine.xml?processor=com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReport");
        assertTrue(notAProcessor.getText(), notAProcessor.getText().contains("ENOVXmlReport] is not a report processor"));

        Request noReport = get(session, "/lca/LCAExportReport?processor=com.ds.lcajappbase.lcajreportservices.reporting.ReportServletImpl");
        assertEquals(500, noReport.getStatus());
    }
}
