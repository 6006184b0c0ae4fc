/*
 * Tests the report engine directly, without dialogs. report() puts an xrpt document and the root
 * objects into session properties, points the parameters at those properties by name, and lets
 * ENOVXmlReport process an ENOVXmlReportTemplate built from the same parameters. Each test reads
 * the XML with XPath: StructureData holds the tree of ObjectReference, Relationship and
 * Correlation elements, and InstanceData holds the objects reached with their attributes. The
 * cases cover relationship paths and wildcards, correlation queries, filter predicates, expansion
 * per match and mode, and roots taken from an input query.
 */
package com.ds.lcajappbase.lcajreportservices;

import static com.ds.lcajappbase.lcajreportservices.TestPortal.objects;
import static com.ds.lcajappbase.lcajreportservices.TestPortal.xpath;
import static org.junit.Assert.assertEquals;

import com.dassault_systemes.catjsystem.CATSession;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReport;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReportTemplate;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

/** The template engine: ENOVXmlReport processed with an ENOVXmlReportTemplate over the stand-in server's objects. */
public class ReportEngineTest
{
    private CATSession session;

    @Before
    public void logon() throws Exception
    {
        // Each test starts from a fresh logon, which reloads the test data.
        session = TestPortal.logon("jdoe", "USER");
    }

    private String report(String templates, String... roots)
    {
        // templates is the inner markup only; it is wrapped in an xrpt:report root that binds the
        // xrpt prefix.
        session.setProperty("xrpt", "<xrpt:report xmlns:xrpt=\"x\">" + templates + "</xrpt:report>");
        Hashtable parameters = new Hashtable();
        // The parameters name session properties rather than holding values: xrptData points at
        // "xrpt" and inputs at "roots".
        parameters.put("xrptData", "xrpt");
        parameters.put("inputs", "roots");
        // With no roots the property is set to null, leaving the template's xrpt:input query to
        // choose the roots, as the last test does.
        session.setProperty("roots", roots.length == 0 ? null : objects(roots));
        ENOVXmlReport report = new ENOVXmlReport(session, parameters);
        // The same parameters build the template, which processReport applies; getReport then
        // returns the XML text.
        report.processReport(new ENOVXmlReportTemplate(session, parameters));
        return report.getReport();
    }

    @Test
    public void relationshipOfTheRootsGivesStructureAndInstanceData() throws Exception
    {
        // A ROOT template for Part follows the Children relationship from A1.
        String xml = report("<xrpt:template match=\"Part\" mode=\"ROOT\"><xrpt:relationship name=\"Children\"/></xrpt:template>", "A1");

        assertEquals("jdoe", xpath(xml, "/Report/@User"));
        assertEquals("Assembly", xpath(xml, "/Report/StructureData/ObjectReference/@Alias"));
        assertEquals("ENOVIA:Part:A1", xpath(xml, "/Report/StructureData/ObjectReference/@PortalUID"));
        assertEquals("Child Parts", xpath(xml, "/Report/StructureData/ObjectReference/Relationship[@Name='Children']/@Alias"));
        // Count is the number of related objects, here Bolt and Nut in that order.
        assertEquals("2", xpath(xml, "/Report/StructureData/ObjectReference/Relationship/@Count"));
        assertEquals("Bolt,Nut", xpath(xml, "concat(//Relationship/ObjectReference[1]/@Alias, ',', //Relationship/ObjectReference[2]/@Alias)"));
        // InstanceData holds Assembly plus both children, so 3.
        assertEquals("3", xpath(xml, "/Report/InstanceData/@Count"));
        assertEquals("3", xpath(xml, "count(/Report/InstanceData/Object)"));
        assertEquals("StandardPart", xpath(xml, "/Report/InstanceData/Object[@Alias='Bolt']/@Type"));
        assertEquals("PRODUCT", xpath(xml, "/Report/InstanceData/Object[@Alias='Bolt']/@ServerDomain"));
        // Attribute values are element text keyed by @ID.
        assertEquals("Acme", xpath(xml, "/Report/InstanceData/Object[@Alias='Bolt']/Attribute[@ID='V_supplier']"));
    }

    @Test
    public void instanceDataCarriesFocalFlagsTypesAndInternalValues() throws Exception
    {
        // match="*" accepts any type; with no relationship, only the two roots are reported.
        String xml = report("<xrpt:template match=\"*\" mode=\"ROOT\"/>", "A1", "P2");
        String a1 = "/Report/InstanceData/Object[@Alias='Assembly']/Attribute";

        // Each Attribute carries Focal, Type and InternalValue; V_status, for example, is a focal
        // ENUMERATION whose internal value is IN_WORK.
        assertEquals("true", xpath(xml, a1 + "[@ID='V_status']/@Focal"));
        assertEquals("false", xpath(xml, a1 + "[@ID='V_weight']/@Focal"));
        assertEquals("ENUMERATION", xpath(xml, a1 + "[@ID='V_status']/@Type"));
        assertEquals("IN_WORK", xpath(xml, a1 + "[@ID='V_status']/@InternalValue"));
        // XPath returns "" for a missing attribute as well as a blank one, so V_name has either;
        // the boolean V_done gives false.
        assertEquals("", xpath(xml, a1 + "[@ID='V_name']/@InternalValue"));
        assertEquals("false", xpath(xml, a1 + "[@ID='V_done']/@InternalValue"));
        // A date reads as yyyy-MM-dd text, while its InternalValue is epoch milliseconds, computed
        // here with SimpleDateFormat in the JVM's default time zone.
        assertEquals("2026-01-05", xpath(xml, a1 + "[@ID='V_start_date']"));
        assertEquals(String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-01-05").getTime()),
            xpath(xml, a1 + "[@ID='V_start_date']/@InternalValue"));
        // A reference shows the referenced object's alias, with its PortalUID as InternalValue;
        // Bolt's unset owner reads as empty text.
        assertEquals("Alice", xpath(xml, a1 + "[@ID='V_owner']"));
        assertEquals("ENOVIA:Person:U1", xpath(xml, a1 + "[@ID='V_owner']/@InternalValue"));
        assertEquals("", xpath(xml, "/Report/InstanceData/Object[@Alias='Bolt']/Attribute[@ID='V_owner']"));
    }

    @Test
    public void relationshipPathsAndWildcard() throws Exception
    {
        // The path Children/Children takes two steps: Assembly's two children, then each child's
        // children. That gives Plate under Bolt and nothing under Nut, which still gets a
        // Relationship with Count 0.
        String path = report("<xrpt:template match=\"Part\" mode=\"ROOT\"><xrpt:relationship name=\"Children/Children\"/></xrpt:template>", "A1");
        assertEquals("2", xpath(path, "/Report/StructureData/ObjectReference/Relationship/@Count"));
        assertEquals("Plate", xpath(path, "//ObjectReference[@Alias='Bolt']/Relationship[@Name='Children']/ObjectReference/@Alias"));
        assertEquals("0", xpath(path, "//ObjectReference[@Alias='Nut']/Relationship[@Name='Children']/@Count"));

        // name="*" takes every relationship of the object, here Children and then Owner; Owner
        // leads to Alice.
        String all = report("<xrpt:template match=\"Part\" mode=\"ROOT\"><xrpt:relationship name=\"*\"/></xrpt:template>", "A1");
        assertEquals("Children,Owner", xpath(all, "concat(/Report/StructureData/ObjectReference/Relationship[1]/@Name, ',', /Report/StructureData/ObjectReference/Relationship[2]/@Name)"));
        assertEquals("Alice", xpath(all, "//Relationship[@Name='Owner']/ObjectReference/@Alias"));
    }

    @Test
    public void correlationQueriesWithAttributeReferencesAndConditions() throws Exception
    {
        // {@V_org} is replaced by the current object's V_org, so the query finds every Person in
        // U1's organisation, U1 (Alice) included: Alice and Bob, Count 2.
        String sameOrg = report("<xrpt:template match=\"Person\" mode=\"ROOT\"><xrpt:correlation name=\"SameOrg\" type=\"Person\">"
            + "<xrpt:criteria attr=\"V_org\">{@V_org}</xrpt:criteria></xrpt:correlation></xrpt:template>", "U1");
        assertEquals("2", xpath(sameOrg, "//Correlation[@Name='SameOrg']/@Count"));
        assertEquals("Alice,Bob", xpath(sameOrg, "concat(//Correlation/ObjectReference[1]/@Alias, ',', //Correlation/ObjectReference[2]/@Alias)"));

        // Inside a condition with join OR, either criterion may hold: Bob or Carol gives 2.
        String or = report("<xrpt:template match=\"Person\" mode=\"ROOT\"><xrpt:correlation name=\"Either\" type=\"Person\">"
            + "<xrpt:condition join=\"OR\"><xrpt:criteria attr=\"V_name\">Bob</xrpt:criteria><xrpt:criteria attr=\"V_name\">Carol</xrpt:criteria></xrpt:condition>"
            + "</xrpt:correlation></xrpt:template>", "U1");
        assertEquals("2", xpath(or, "//Correlation/@Count"));

        // Criteria side by side must all hold. Same organisation as U1 and named Carol gives 0.
        String and = report("<xrpt:template match=\"Person\" mode=\"ROOT\"><xrpt:correlation name=\"Both\" type=\"Person\">"
            + "<xrpt:criteria attr=\"V_org\">{@V_org}</xrpt:criteria><xrpt:criteria attr=\"V_name\">Carol</xrpt:criteria>"
            + "</xrpt:correlation></xrpt:template>", "U1");
        assertEquals("0", xpath(and, "//Correlation/@Count"));
    }

    @Test
    public void filtersSelectByTypeAndAttributePredicates() throws Exception
    {
        // A format string: %s receives a filter placed inside the ROOT template's relationship,
        // and mode C gives the related objects a template of their own.
        String children = "<xrpt:template match=\"Part\" mode=\"ROOT\"><xrpt:relationship name=\"Children\" mode=\"C\">%s</xrpt:relationship></xrpt:template>"
            + "<xrpt:template match=\"Part\" mode=\"C\"/>";
        // From P2 (Bolt), match StandardPart removes the only child, Plate.
        String byType = report(String.format(children, "<xrpt:filter match=\"StandardPart\"/>"), "P2");
        assertEquals("Plate not a StandardPart", "0", xpath(byType, "count(//Relationship/ObjectReference)"));

        // Here the filter sits in the template for the document root "/" and decides which of the
        // given roots go on in mode ROOT.
        String root = "<xrpt:template match=\"/\"><xrpt:filter match=\"%s\" mode=\"ROOT\"/></xrpt:template><xrpt:template match=\"*\" mode=\"ROOT\"/>";
        // Predicates use ==, !=, < and >, combined with AND, OR and NOT; < and > are written as
        // &lt; and &gt; because the template is XML. Part[NOT @V_supplier=='Acme'] keeps Assembly
        // and Nut and drops Bolt, so StandardPart objects also match Part.
        assertEquals("Bolt", aliases(report(String.format(root, "StandardPart[@V_supplier=='Acme']"), "A1", "P2", "P3")));
        assertEquals("Assembly,Nut", aliases(report(String.format(root, "Part[NOT @V_supplier=='Acme']"), "A1", "P2", "P3")));
        // Of the RELEASED parts only Nut has V_weight below '2'.
        assertEquals("Nut", aliases(report(String.format(root, "Part[@V_status=='RELEASED' AND @V_weight&lt;'2']"), "A1", "P2", "P3")));
        // Assembly passes through V_weight above '10', Nut through a supplier other than Acme.
        assertEquals("Assembly,Nut", aliases(report(String.format(root, "Part[@V_weight&gt;'10' OR @V_supplier!='Acme']"), "A1", "P2", "P3")));
    }

    private static String aliases(String xml) throws Exception
    {
        StringBuilder names = new StringBuilder();
        // Counts the top-level ObjectReferences and joins their Alias values in order, using
        // 1-based XPath positions; an empty report gives "".
        int count = Integer.parseInt(xpath(xml, "count(/Report/StructureData/ObjectReference)"));
        for (int i = 1; i <= count; i++)
            names.append(i > 1 ? "," : "").append(xpath(xml, "/Report/StructureData/ObjectReference[" + i + "]/@Alias"));
        return names.toString();
    }

    @Test
    public void eachObjectIsExpandedOncePerMatchAndMode() throws Exception
    {
        // Uses links Bolt to Nut and Nut back to Bolt, and the U template follows Uses again, so
        // only the engine's per-match-and-mode expansion rule stops the loop.
        String xml = report("<xrpt:template match=\"Part\" mode=\"ROOT\"><xrpt:relationship name=\"Uses\" mode=\"U\"/></xrpt:template>"
            + "<xrpt:template match=\"Part\" mode=\"U\"><xrpt:relationship name=\"Uses\" mode=\"U\"/></xrpt:template>", "P2");

        assertEquals("Nut", xpath(xml, "/Report/StructureData/ObjectReference/Relationship/ObjectReference/@Alias"));
        assertEquals("Bolt", xpath(xml, "/Report/StructureData/ObjectReference/Relationship/ObjectReference/Relationship/ObjectReference/@Alias"));
        // Trace: Bolt (ROOT), then Nut (U), then Bolt (U, first time in that mode, so expanded),
        // then Nut again in U. That last Nut gets no Relationship, so the count at that depth is
        // 0.
        assertEquals("Bolt met again in mode U is not expanded again", "0",
            xpath(xml, "count(/Report/StructureData/ObjectReference/Relationship/ObjectReference/Relationship/ObjectReference/Relationship/ObjectReference/Relationship)"));
    }

    @Test
    public void withoutInputObjectsTheTemplateInputQueryGivesTheRoots() throws Exception
    {
        // No roots are given, so the xrpt:input query (type Part, V_status RELEASED) supplies
        // them: Bolt and Nut, which are StandardPart objects matched as Part.
        String xml = report("<xrpt:input type=\"Part\"><xrpt:criteria attr=\"V_status\">RELEASED</xrpt:criteria></xrpt:input>"
            + "<xrpt:template match=\"*\" mode=\"ROOT\"/>");

        assertEquals("Bolt,Nut", aliases(xml));
    }
}
