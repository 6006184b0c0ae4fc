/*
 * Tests lcaGenerateReport when the session holds a relationship navigator graph under the volatile
 * SDMGraphData property instead of report objects. The graph's three nodes are the reported
 * objects, and its two Children links from n1 form the structure. The first test expects a USER to
 * get a report with no template choice and no Create Template tab. The second has an ADMIN
 * generate a template from the graph, then view, download and preview it, save it to the vault,
 * import it, run it on A1 and find it not offered for U1.
 */
package com.ds.lcajappbase.lcajreportservices;

import static com.ds.lcajappbase.lcajreportservices.TestPortal.choose;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.get;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.objects;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.open;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.xpath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjdialog.CATTabPage;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.pprnblcabase.view.LCADocumentViewerWidget;

import standin.Request;

import org.junit.Test;

/** Reports of a relationship navigator graph, and "Create Template" from it. */
public class RelationshipGraphTest
{
    /**
     * Node n1, the Part named Assembly, links by Children to n2 Bolt and n3 Nut, both
     * StandardPart. The PortalUID values end in the ids that objects(...) takes elsewhere: A1, P2
     * and P3.
     */
    private static final String GRAPH = "<Graph>"
        + "<Node id=\"n1\" type=\"Part\" name=\"Assembly\" PortalUID=\"ENOVIA:Part:A1\"/>"
        + "<Node id=\"n2\" type=\"StandardPart\" name=\"Bolt\" PortalUID=\"ENOVIA:StandardPart:P2\"/>"
        + "<Node id=\"n3\" type=\"StandardPart\" name=\"Nut\" PortalUID=\"ENOVIA:StandardPart:P3\"/>"
        + "<Link name=\"Children\" label=\"Child Parts\" from=\"n1\" to=\"n2\"/>"
        + "<Link name=\"Children\" label=\"Child Parts\" from=\"n1\" to=\"n3\"/></Graph>";

    /**
     * Set by openGraph and read by viewerURL, so viewerURL works only after openGraph.
     */
    private CATSession session;

    private CATDialog openGraph(String role) throws Exception
    {
        // Every call logs on afresh, which reloads the test data, and the graph is put into the
        // session before the dialog opens.
        session = TestPortal.logon("jdoe", role);
        session.setVolatileProperty("SDMGraphData", GRAPH);
        return open(session, "lcaGenerateReport", null);
    }

    private String viewerURL(String dialogName, String viewer)
    {
        // Looks the dialog up through the session manager, so the same helper reads the report
        // dialog's own viewer and the one in the lcaXslReportViewer dialog that a button opens.
        return ((LCADocumentViewerWidget) CATSessionManager.getSessionManager(session).getDialog(dialogName).getChild(viewer)).getURL();
    }

    @Test
    public void theGraphsObjectsAreReportedWithItsStructure() throws Exception
    {
        CATDialog dialog = openGraph("USER");
        // With a graph as input the template combo is hidden, and a USER gets no Create Template
        // tab.
        assertFalse(dialog.getChild("_template_combo").isVisible());
        assertFalse(((CATTabPage) dialog.getChild("_tabPage")).getTabs().containsKey("lcaCreateTemplateTab"));

        dialog.getChild("_previewButton").fire();
        String html = get(session, viewerURL("lcaGenerateReport", "_report_viewer")).getText();
        // The html is passed as the failure message so a failure shows the page. Nuts Inc is not
        // in the graph, so it comes from the objects' own data.
        assertTrue(html, html.contains("Assembly (Part)") && html.contains("Bolt (StandardPart)") && html.contains("Nuts Inc"));
        String xml = (String) session.getProperty("xmlData");
        // The report XML is left in the session as xmlData. Assembly's Children relationship
        // counts the two links, and InstanceData counts all three nodes.
        assertEquals("2", xpath(xml, "/Report/StructureData/ObjectReference[@Alias='Assembly']/Relationship[@Name='Children']/@Count"));
        assertEquals("3", xpath(xml, "/Report/InstanceData/@Count"));

        // The format is switched to CSV before Download; the expected row quotes type, name twice
        // and status.
        choose(dialog, "_mimetype_combo", "CSV");
        dialog.getChild("_downloadReportButton").fire();
        assertTrue(get(session, session.getShownURL()).getText().contains("\"StandardPart\",\"Bolt\",\"Bolt\",\"RELEASED\""));
    }

    @Test
    public void createTemplateMakesSavesAndRunsTheGraphsTemplate() throws Exception
    {
        CATDialog dialog = openGraph("ADMIN");
        CATTabPage tabs = (CATTabPage) dialog.getChild("_tabPage");
        // Only an ADMIN's tab page has lcaCreateTemplateTab, titled Create Template.
        assertEquals("Create Template", tabs.getTabs().get("lcaCreateTemplateTab"));
        // Switching tabs takes setSelection followed by fire, as the combos do.
        tabs.setSelection("lcaCreateTemplateTab");
        tabs.fire();
        assertEquals("Upload Template into Vault", dialog.getChild("_vault_option").getTitle());

        // View shows the generated template as text/xrpt. It has a ROOT template matching the root
        // node's type Part with a Children relationship, and an L1 template for StandardPart, the
        // type of the linked nodes.
        dialog.getChild("_viewButton").fire();
        Request view = get(session, viewerURL("lcaXslReportViewer", "_documentViewer"));
        assertEquals("text/xrpt", view.getContentType());
        String xrpt = view.getText();
        assertEquals("Part", xpath(xrpt, "//*[local-name()='template' and @mode='ROOT']/@match"));
        assertEquals("Children", xpath(xrpt, "//*[local-name()='template' and @mode='ROOT']/*[local-name()='relationship']/@name"));
        assertEquals("L1", xpath(xrpt, "//*[local-name()='template' and @match='StandardPart']/@mode"));

        // Download serves the same xrpt text as the attachment LCAReport.xrpt.
        dialog.getChild("_downloadButton").fire();
        Request download = get(session, session.getShownURL());
        assertEquals("attachment; filename=LCAReport.xrpt", download.getHeader("Content-Disposition"));
        assertEquals(xrpt, download.getText());

        // On this tab Preview also shows the template text, not a report.
        dialog.getChild("_previewButton").fire();
        assertEquals(xrpt, get(session, viewerURL("lcaGenerateReport", "_report_viewer")).getText());
        // Ticking and firing _vault_option shows the vault fields (see VaultTest); V_ID names the
        // saved template.
        CATCheckBox option = (CATCheckBox) dialog.getChild("_vault_option");
        option.setState(true);
        option.fire();
        ((CATTextField) dialog.getChild("V_ID")).setText("Assembly template");
        dialog.getChild("_save_button").fire();

        // With ReportTemplates set to vault, report dialogs list vaulted templates;
        // lcaImportTemplates is confirmed before the dialog is opened again.
        session.getEnv().setProperty("ReportTemplates", "vault");
        open(session, "lcaImportTemplates", null).getChild("_okButton").fire();
        // Run on A1 alone, the saved template yields Bolt and then Nut under Children, in link
        // order.
        session.setProperty("ReportObjects", objects("A1"));
        CATDialog run = open(session, "lcaGenerateReport", null);
        assertTrue(((CATComboBox) run.getChild("_template_combo")).getItems().contains("Assembly template"));
        choose(run, "_template_combo", "Assembly template");
        run.getChild("_previewButton").fire();
        assertTrue(get(session, viewerURL("lcaGenerateReport", "_report_viewer")).getText().contains("Bolt (StandardPart)"));
        String xml = (String) session.getProperty("xmlData");
        assertEquals("Bolt,Nut", xpath(xml, "concat(//Relationship[@Name='Children']/ObjectReference[1]/@Alias, ',', //Relationship[@Name='Children']/ObjectReference[2]/@Alias)"));

        // U1 is a Person, and the saved template was made for Part, so it is not offered.
        session.setProperty("ReportObjects", objects("U1"));
        CATDialog person = open(session, "lcaGenerateReport", null);
        assertFalse(((CATComboBox) person.getChild("_template_combo")).getItems().contains("Assembly template"));
    }
}
