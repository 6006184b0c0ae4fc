/*
 * Tests the vault side of reporting. openAs installs a PartsOnly template under a temporary extra
 * install root, logs on with the given role, sets ReportTemplates and opens lcaGenerateReport for
 * the given objects. save ticks the vault option when needed, enters the document ID and presses
 * Save. The tests cover a saved report and its formatted file, and the MessageStack messages when
 * ReportDocUtils.createDocument or createNewFormat refuses input. They also cover an administrator
 * importing installed templates and stylesheets, templates matched up the type hierarchy, a stored
 * report served by document ID, and keyword extraction and matching.
 */
package com.ds.lcajappbase.lcajreportservices;

import static com.ds.lcajappbase.lcajreportservices.TestPortal.choose;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.get;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.objects;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.open;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.sorted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATLongText;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVQueryFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDocument;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultUtilities;
import com.dassault_systemes.pprnblcabase.model.TableModelBase;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.view.LCADocumentViewerWidget;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import standin.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Scanner;

import org.junit.Test;

/** The vault: saving a report, importing templates and stylesheets, reports from vaulted templates, a stored report by id. */
public class VaultTest
{
    private CATSession session;

    private CATDialog openAs(String role, String templates, String... uuids) throws Exception
    {
        // A fresh temporary root per call, so each test gets its own PartsOnly template alongside
        // the templates found under the checkout.
        File root = Files.createTempDirectory("root").toFile();
        TestPortal.write(root, "resources/report/templates/PartsOnly.xrpt", "<xrpt:report xmlns:xrpt=\"x\">"
            + "<xrpt:template match=\"Part\" mode=\"ROOT\"><xrpt:relationship name=\"Children\"/></xrpt:template></xrpt:report>");
        session = TestPortal.logon("jdoe", role, root.getPath());
        // ReportTemplates must be set before the dialog opens; the tests use install and vault.
        session.getEnv().setProperty("ReportTemplates", templates);
        session.setProperty("ReportObjects", objects(uuids));
        return open(session, "lcaGenerateReport", null);
    }

    private static ENOVIDataObject[] revisions(String id) throws Exception
    {
        // All DocRevision objects whose V_ID equals id, or an empty array if there are none.
        ENOVIQuery query = ENOVQueryFactory.getQueryEngine(null);
        query.initialize("DocRevision");
        query.addCriteria("V_ID", id);
        return query.getQueryResults();
    }

    private static String file(ENOVIDataObject file) throws Exception
    {
        byte[] uuid = ((ENOVIDocument) file.getInterface(ENOVIDocument.class)).getVaultDocUUID();
        // \A matches only at the start of input, so next() returns the whole stream as UTF-8 text;
        // an empty file would make next() throw.
        return new Scanner(VaultUtilities.getVaultDocInputStream(uuid, null), "UTF-8").useDelimiter("\\A").next();
    }

    private String lastMessage()
    {
        // The newest message is the last element of the session's stack.
        return MessageStack.getMessages(session).lastElement();
    }

    private static void save(CATDialog dialog, String id)
    {
        CATCheckBox option = (CATCheckBox) dialog.getChild("_vault_option");
        // Fires the option only when it was off, so a second save on the same dialog does not fire
        // it again.
        if (!option.getState())
        {
            option.setState(true);
            option.fire();
        }
        ((CATTextField) dialog.getChild("V_ID")).setText(id);
        dialog.getChild("_save_button").fire();
    }

    @Test
    public void aReportIsSavedIntoTheVaultWithItsFormattedFile() throws Exception
    {
        CATDialog dialog = openAs("USER", "install", "A1", "P2");
        CATCheckBox option = (CATCheckBox) dialog.getChild("_vault_option");
        option.setState(true);
        option.fire();
        // Ticking and firing the option shows the vault frame. It has two vaults with LocalVault
        // preselected, one document type, and an ID field titled Document ID.
        assertTrue(dialog.getChild("_vaultFrame").isVisible());
        assertEquals(Arrays.asList("LocalVault", "ArchiveVault"), ((CATComboBox) dialog.getChild("_vault_combo")).getItems());
        assertEquals("LocalVault", ((CATComboBox) dialog.getChild("_vault_combo")).getSelection());
        assertEquals(Arrays.asList("Document Revision"), ((CATComboBox) dialog.getChild("_doctype_combo")).getItems());
        assertEquals("Document ID", dialog.getChild("V_ID").getTitle());

        choose(dialog, "_vault_combo", "ArchiveVault");
        // After a save to ArchiveVault, the frame hides again and there is one checked-in revision
        // in that vault.
        save(dialog, "Weekly parts");

        assertEquals("INFO lcaXslReport: Msg.ObjCreateSuccess", lastMessage());
        assertFalse(dialog.getChild("_vaultFrame").isVisible());
        ENOVIDataObject[] saved = revisions("Weekly parts");
        assertEquals(1, saved.length);
        assertEquals("ArchiveVault", saved[0].getAttrString("ENOVIA_VPMDocFile@V_VaultName"));
        assertEquals("True", saved[0].getAttrString("V_IsCheckedIn"));
        String xml = ReportDocUtils.getFile("Weekly parts", LCAJDialogUtils.getLogonToken(session));
        // The stored XML lists A1 and then P2 as StructureData roots, so Bolt is the second
        // ObjectReference.
        assertEquals("Bolt", TestPortal.xpath(xml, "/Report/StructureData/ObjectReference[2]/@Alias"));
        ENOVIDataObject[] files = saved[0].getRelatedObjects("Files");
        // Two files: the report XML, and at index 1 its HTML rendering.
        assertEquals(2, files.length);
        assertEquals("text/html", files[1].getAttrString("V_format_type"));
        assertTrue(file(files[1]).contains("<h2>Object Report"));

        // An empty ID is refused with Msg.NullDoc, and nothing is stored under it.
        save(dialog, "");
        assertEquals("ERROR lcaXslReport: Msg.NullDoc", lastMessage());
        assertEquals(0, revisions("").length);
    }

    @Test
    public void createDocumentAndCreateNewFormatRefuseWhatTheyCannotStore() throws Exception
    {
        session = TestPortal.logon("jdoe", "USER");
        // Each row holds V_ID, vault name and expected message key; null leaves the key out. A
        // missing ID, a leading space, no vault and an unknown vault are each refused, with
        // createDocument returning null.
        String[][] cases = { { null, "LocalVault", "Msg.NullDoc" }, { " x", "LocalVault", "Msg.leadingSpaceDocID" },
            { "x", null, "Msg.NullVault" }, { "x", "NoSuchVault", "Msg.SaveVaultFailed" } };
        for (String[] c : cases)
        {
            Hashtable properties = new Hashtable();
            if (c[0] != null) properties.put("V_ID", c[0]);
            if (c[1] != null) properties.put("VaultName", c[1]);
            properties.put("FileName", "r.xml");
            properties.put("FileStream", "<r/>".getBytes());
            assertNull(ReportDocUtils.createDocument(session, properties));
            // The expected key doubles as the assertion message, naming the failing row.
            assertEquals(c[2], "ERROR lcaXslReport: " + c[2], lastMessage());
        }
        assertEquals("the revision of the failed upload is deleted", 0, revisions("x").length);

        // Without FileName and FileStream, createDocument fails with Msg.NullBytes; noBytes is
        // then extended and reused below.
        Hashtable noBytes = new Hashtable();
        noBytes.put("V_ID", "x");
        noBytes.put("VaultName", "LocalVault");
        assertNull(ReportDocUtils.createDocument(session, noBytes));
        assertEquals("ERROR lcaXslReport: Msg.NullBytes", lastMessage());

        // createNewFormat returns false with a message for a null object, for an object without a
        // vault (A1), and for null bytes. It returns true for a revision made by createDocument.
        assertFalse(ReportDocUtils.createNewFormat(session, null, "html", new byte[1]));
        assertEquals("ERROR lcaXslReport: Msg.NullObj", lastMessage());
        assertFalse(ReportDocUtils.createNewFormat(session, Store.object("A1"), "html", new byte[1]));
        assertEquals("ERROR lcaXslReport: Msg.NullVault", lastMessage());
        noBytes.put("FileName", "r.xml");
        noBytes.put("FileStream", "<r/>".getBytes());
        ENOVIDataObject revision = ReportDocUtils.createDocument(session, noBytes);
        assertFalse(ReportDocUtils.createNewFormat(session, revision, "html", null));
        assertEquals("ERROR lcaXslReport: Msg.NullBytes", lastMessage());
        assertTrue(ReportDocUtils.createNewFormat(session, revision, "html", "<p/>".getBytes()));

        noBytes.put("V_ID", "notes");
        // "notes" has no extension, and the stored file's format comes out as application/xml.
        noBytes.put("FileName", "notes");
        ENOVIDataObject notes = ReportDocUtils.createDocument(session, noBytes);
        assertEquals("no extension is xml, whatever came before", "application/xml", notes.getRelatedObjects("Files")[0].getAttrString("V_format_type"));
    }

    @Test
    public void anAdministratorImportsTheInstalledTemplatesAndStylesheets() throws Exception
    {
        CATDialog dialog = openAs("ADMIN", "vault", "P2");
        // As ADMIN with vault templates and nothing imported yet, the upload frame shows, the
        // input frame is hidden and Preview is disabled.
        assertTrue(dialog.getChild("_initialTemplateUploadFrame").isVisible());
        assertFalse(dialog.getChild("_newInputFrame").isVisible());
        assertFalse(dialog.getChild("_previewButton").isEnabled());
        assertTrue(dialog.getChild("_uploadTemplatesButton").isEnabled());

        dialog.getChild("_uploadTemplatesButton").fire();
        CATDialog importer = CATSessionManager.getSessionManager(session).getDialog("lcaImportTemplates");
        // Rows come from the table's key model. Templates list name and valid types: ObjectOnly
        // for All, and PartsOnly (from openAs) for Part.
        TableModelBase templates = (TableModelBase) ((CATTable) importer.getChild("_importTemplatesTable")).getKeyModel();
        assertEquals(2, templates.getRowCount());
        assertEquals("ObjectOnly All", templates.getCell(0, 0) + " " + templates.getCell(0, 1));
        assertEquals("PartsOnly Part", templates.getCell(1, 0) + " " + templates.getCell(1, 1));
        assertEquals("Valid for Webtypes", templates.getColumnTitle(1));
        CATTable stylesheetTable = (CATTable) importer.getChild("_importStylesheetsTable");
        TableModelBase stylesheets = (TableModelBase) stylesheetTable.getKeyModel();
        assertEquals(5, stylesheets.getRowCount());
        // sort(column, ascending) reorders the model itself, so each column read follows the last
        // sort: names ascending, then formats descending.
        stylesheetTable.sort(1, true);
        assertEquals("BAR,GANTT,ObjectReport,ObjectReport,PIE", column(stylesheets, 1));
        stylesheetTable.sort(0, false);
        assertEquals("HTML,CSV,CHART,CHART,CHART", column(stylesheets, 0));
        assertEquals("ActCommon, ECO", stylesheets.getCell(3, 2) + stylesheets.getCell(4, 2));

        // OK imports everything: PartsOnly gets the keyword Part, and stylesheets become
        // format:name Report Stylesheet revisions. The still-open report dialog then shows its
        // input frame and enables Preview.
        importer.getChild("_okButton").fire();

        assertEquals("Part", revisions("PartsOnly")[0].getAttrString("V_keywords"));
        assertEquals("Report Stylesheet", revisions("HTML:ObjectReport")[0].getAttrString("V_type"));
        assertTrue(dialog.getChild("_newInputFrame").isVisible());
        assertTrue(dialog.getChild("_previewButton").isEnabled());
        assertEquals(Arrays.asList("ObjectOnly", "PartsOnly"), ((CATComboBox) dialog.getChild("_template_combo")).getItems());
        // Choosing CHART lists only BAR and PIE; the list is sorted before comparing.
        assertEquals("GANTT is for ActCommon and ECO only", Arrays.asList("BAR", "PIE"), sorted(stylesheetsOf(dialog, "CHART")));
    }

    private static String column(TableModelBase model, int column)
    {
        StringBuilder cells = new StringBuilder();
        // Joins the cells of one column, top row first, with commas.
        for (int row = 0; row < model.getRowCount(); row++)
            cells.append(row > 0 ? "," : "").append(model.getCell(row, column));
        return cells.toString();
    }

    private static java.util.List<String> stylesheetsOf(CATDialog dialog, String format)
    {
        // Chooses a format and returns the stylesheet list that choice leaves in _transform_combo.
        choose(dialog, "_mimetype_combo", format);
        return ((CATComboBox) dialog.getChild("_transform_combo")).getItems();
    }

    @Test
    public void stylesheetsAreImportedWhenNoTemplateIsInstalled() throws Exception
    {
        File root = Files.createTempDirectory("root").toFile();
        // The root holds only a copy of the import dialog's resource and one HTML stylesheet, with
        // no templates. CATInstallPath is then overwritten with this root alone, so the checkout's
        // templates are not found.
        TestPortal.write(root, "resources/dialog/lcaImportTemplates.xml", new String(Files.readAllBytes(new File("resources/dialog/lcaImportTemplates.xml").toPath()), "UTF-8"));
        TestPortal.write(root, "resources/report/stylesheets/HTML/Plain.xsl", "<x/>");
        session = TestPortal.logon("jdoe", "ADMIN");
        session.getEnv().setProperty("CATInstallPath", root.getPath());
        open(session, "lcaImportTemplates", null).getChild("_okButton").fire();
        // Plain under the HTML folder is imported as HTML:Plain.
        assertEquals(1, revisions("HTML:Plain").length);
    }

    @Test
    public void aUserWhoIsNotAnAdministratorIsToldToContactOne() throws Exception
    {
        CATDialog dialog = openAs("USER", "vault", "P2");
        // A USER is told to contact an administrator, and the upload button is disabled.
        assertEquals("Contact Administrator", ((CATLongText) dialog.getChild("_uploadTemplatesLabel")).getTitle());
        assertFalse(dialog.getChild("_uploadTemplatesButton").isEnabled());
    }

    @Test
    public void vaultedTemplatesMatchTheSelectionsTypeUpItsHierarchyAndRunFromTheVault() throws Exception
    {
        CATDialog dialog = openAs("ADMIN", "vault", "P2");
        dialog.getChild("_uploadTemplatesButton").fire();
        CATSessionManager.getSessionManager(session).getDialog("lcaImportTemplates").getChild("_okButton").fire();

        // The import is done as ADMIN; the role is then switched to USER on the same Env.
        session.getEnv().setProperty("Role", "USER");
        session.setProperty("ReportObjects", objects("U1"));
        CATDialog person = open(session, "lcaGenerateReport", null);
        // U1 is offered only ObjectOnly (All); A1 also gets PartsOnly, which Preview runs from the
        // vault.
        assertEquals(Arrays.asList("ObjectOnly"), ((CATComboBox) person.getChild("_template_combo")).getItems());

        session.setProperty("ReportObjects", objects("A1"));
        CATDialog part = open(session, "lcaGenerateReport", null);
        assertEquals(Arrays.asList("ObjectOnly", "PartsOnly"), ((CATComboBox) part.getChild("_template_combo")).getItems());
        choose(part, "_template_combo", "PartsOnly");
        part.getChild("_previewButton").fire();
        String html = get(session, ((LCADocumentViewerWidget) part.getChild("_report_viewer")).getURL()).getText();
        assertTrue(html, html.contains("Assembly") && html.contains("Nuts Inc"));
    }

    @Test
    public void aStoredReportIsServedByItsDocumentId() throws Exception
    {
        CATDialog dialog = openAs("USER", "install", "P3");
        save(dialog, "Nut report");
        // The stylesheet text goes into the session property that the URL's xslData parameter
        // names.
        session.setProperty("csv", new String(Files.readAllBytes(new File("resources/report/stylesheets/CSV/ObjectReport.xsl").toPath()), "UTF-8"));

        // DocID names the saved document, with + standing for a space in the query string, and
        // mimetype asks for CSV.
        String csv = get(session, "/lca/reporting/Stored.csv?processor=com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReportProcessor"
            + "&mimetype=csv&DocID=Nut+report&xslData=csv").getText();

        assertTrue(csv, csv.contains("\"StandardPart\",\"Nut\",\"Nut\",\"RELEASED\""));
    }

    @Test
    public void keywordsComeFromTheRootTemplatesAndMatchUpTheTypeHierarchy() throws Exception
    {
        // Keywords come only from ROOT-mode templates: * becomes All, and entries are joined with
        // commas in document order. The C-mode Part template adds nothing.
        assertEquals("All,Person", ReportDocUtils.getKeywordsFromXRPT(("<xrpt:report><xrpt:template match=\"*\" mode=\"ROOT\"/>"
            + "<xrpt:template match=\"Part\" mode=\"C\"/><xrpt:template match=\"Person\" mode=\"ROOT\"/></xrpt:report>").getBytes()));

        session = TestPortal.logon("jdoe", "USER");
        ENOVIDataObject[] documents = new ENOVIDataObject[3];
        // d1's list has spaces around its entries and still matches Part.
        String[] keywords = { "Part", "Person, Part ", "Person" };
        for (int i = 0; i < 3; i++)
        {
            documents[i] = com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVTypeFactory.getTypeEngine(null).createInstance("DocRevision");
            documents[i].setAttrValue("V_ID", "d" + i);
            documents[i].setAttrValue("V_keywords", keywords[i]);
        }
        // P2's web type is StandardPart, which matches Part, so d0 and d1 match and d2 (Person
        // only) does not. A null type returns all three.
        ENOVIDataObject[] matching = ReportDocUtils.getMatchingDocuments(Store.object("P2").getWebType(), documents, null);
        assertEquals(2, matching.length);
        assertEquals("d0,d1", matching[0].getAttrString("V_ID") + "," + matching[1].getAttrString("V_ID"));
        assertEquals(3, ReportDocUtils.getMatchingDocuments(null, documents, null).length);
    }
}
