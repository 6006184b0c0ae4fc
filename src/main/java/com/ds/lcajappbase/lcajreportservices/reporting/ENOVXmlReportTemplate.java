/*
 * Builds an XML report tree by walking data objects through rules read from an XML template held
 * in the session. The constructor parses the template into an ordered array of ENOVXrptTemplate
 * rules plus a trailing catch-all rule, and remembers the rule whose match is "/" as the root
 * rule. Start objects come from loadDefaultData and enter through processRoots. processObject
 * picks the first rule whose type pattern and mode fit an object, adds the object under the
 * current report node, and expands it through that rule's relationship and correlation entries,
 * whose results come back through filterObjectList and processObject. Modes are compared by
 * reference, so every mode string is interned before use.
 */
package com.ds.lcajappbase.lcajreportservices.reporting;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVQueryFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.pprnblcabase.pprcommand.PPRCommandRulePredicate;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.LCAJPortalUtils;

/**
 * One instance serves a single walk: _hashtable is never cleared, so reusing an instance would
 * leave objects expanded in an earlier run unexpanded.
 */
public class ENOVXmlReportTemplate
{
  // useful constant Strings to access control parameters
  public static final String XRPT_DATA_PARAM   = "xrptData";

  // global data fields
  protected com.dassault_systemes.catjsystem.CATSession _session;
  /**
   * Only XRPT_DATA_PARAM is read here; its value names the session property that holds the
   * template text.
   */
  protected java.util.Hashtable _parameters;
  /**
   * Parsed template document; loadDefaultData reads its xrpt:input child and the rules are built
   * from its xrpt:template children.
   */
  protected com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode _xmlTemplate;
  /**
   * Rules in document order, followed by the catch-all rule; processObject scans them in this
   * order and stops at the first fit, so order sets priority.
   */
  protected ENOVXrptTemplate[] _xrptTemplates;
  /**
   * Stays null unless some template has match="/"; when several do, the last one built wins
   * because each call to setRootTemplate overwrites it.
   */
  protected ENOVXrptTemplate _rootTemplate;
  /**
   * Keys are "matchType:mode:objectUUID" for objects already expanded; the value is a placeholder
   * and only presence counts.
   */
  java.util.Hashtable _hashtable = new java.util.Hashtable();
  //
  //-----------------------------------------------------------------------------
  // Template Data Structure Initialization
  //-----------------------------------------------------------------------------
  public ENOVXmlReportTemplate(com.dassault_systemes.catjsystem.CATSession session,
                               java.util.Hashtable parameters)
  {
    // Any failure while reading the template or building rules, including a malformed attribute
    // filter inside a match pattern, surfaces as IllegalArgumentException that names the xrptData
    // value.
    try {
      _session = session;
      _parameters = parameters;
      // load the template
      _xmlTemplate = com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode.createNode(
        (String) session.getProperty((String) _parameters.get(XRPT_DATA_PARAM)));
      // The rule builder calls setRootTemplate on this instance, so _rootTemplate is set by the
      // time the constructor returns.
      _xrptTemplates = ENOVXrptTemplate.buildXrptTemplateEntries(this, _xmlTemplate);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new IllegalArgumentException("Report template [" + _parameters.get(XRPT_DATA_PARAM) + "] can't be read: " + ex, ex);
    }
  }
  //
  //-----------------------------------------------------------------------------
  // Interface methods that provide access to hidden data
  //-----------------------------------------------------------------------------
  public final com.dassault_systemes.catjsystem.CATSession getSession() {
    return _session;
  }

  public void setRootTemplate(ENOVXrptTemplate template) {
    _rootTemplate = template;
  }
  //
  //
  public com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] loadDefaultData()
  {
    // Runs the xrpt:input query: its type attribute gives the object type and each xrpt:criteria
    // child becomes one criterion, e.g. attr="Name" with content X adds Name=X. Returns null when
    // there is no xrpt:input or when the query throws ENOVWebException.
    com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] roots = null;

    com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode iNode =
      _xmlTemplate.getChildNode("xrpt:input");
    if (iNode != null) {
      java.util.Hashtable criteria = new java.util.Hashtable();
      java.util.Vector v = iNode.getChildren("xrpt:criteria");//$NON-NLS-1$
      for (int i=0; i<v.size(); i++) {
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode cNode = (com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode) v.elementAt(i);
        // Entries missing either the attr attribute or content are skipped; a repeated attr keeps
        // only the last value, because criteria are keyed by attribute name.
        if (cNode.getAttrValue("attr") != null && cNode.getContent() != null)//$NON-NLS-1$
          criteria.put(cNode.getAttrValue("attr"), cNode.getContent());//$NON-NLS-1$
      }
      roots = queryObjects(buildQuery((String) iNode.getAttrValue("type"), criteria));//$NON-NLS-1$
    }
    return roots;
  }
  //
  //
  protected void processRoots(
    ENOVXmlReport report,
    com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode,
    com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] roots
    )
  {
    // With a root rule, the start objects go through its xrpt:filter entries with a null inherited
    // mode (all of them in null mode if it has no filters). Without one, each object is matched in
    // mode "ROOT", a literal and so interned, which lets it equal a rule's mode="ROOT" by
    // reference.
    if (_rootTemplate != null)
      _rootTemplate.filterObjectList(report, this, roots, null, _rootTemplate._node, currentNode);
    else processObjectList(report, currentNode, roots, "ROOT"); //$NON-NLS-1$
  }
  //
  //
  protected void processObjectList(
      ENOVXmlReport report,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode,
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] objectList,
      String mode)
  {
    // Objects keep their array order in the report.
    for (int i=0; i<objectList.length; i++) {
      processObject(report, currentNode, objectList[i], mode);
    }
  }


  //
  protected void processObject(
      ENOVXmlReport report,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode,
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object,
      String mode)
  {
 
    // The root rule never fits here because its _matchType is null. The catch-all last rule fits
    // any object whose type isA "Generic", but only in null mode, so an object reached in a mode
    // no rule declares is left out of the report.
    for (int n=0; n<_xrptTemplates.length; n++) {
      if (_xrptTemplates[n].isMatch(_session, object, mode)) {
        // The object node is added on every fit, so an object reached twice appears at both
        // places; only its expansion is limited.
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode nextNode = currentNode.addNode(report.addObjectToReport(object));

        // each object is expanded only once per match type and mode
        String key = _xrptTemplates[n]._matchType._matchType+":"+_xrptTemplates[n]._mode+":"+ object.getObjectUUID();
        // Example: a rule with match "Part" and mode "detail" gives "Part:detail:" plus the UUID;
        // a null mode gives "Part:null:" plus the UUID. The type part is taken after parsing, so
        // two rules with the same type but different bracket filters share keys.
        if(_hashtable.get(key)==null){
        	// The key is recorded before processMatch runs, so a path that leads back to the same
        	// object under the same rule and mode only adds the report node and does not recurse
        	// again.
        	_hashtable.put(key, "DummyValue");
        	_xrptTemplates[n].processMatch(report, this, nextNode, object);
        }
        // Later rules are never tried once one fits.
        break;
      }  
    }
  
  }


  //
  protected com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] queryObjects(com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery query)
  {
    // Returns null, not an empty array, when the query fails; the error is only printed.
    com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] result = null;

    try {
	 result = query.getQueryResults();
    }
    catch (com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException ex)
    {
      ex.printStackTrace(System.err);
    }
    return result;
  }

  protected com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery buildQuery(
      String queryType, java.util.Hashtable roots)
    {
        // The engine is obtained with the session's logon token; each key/value pair of roots
        // becomes one criterion, in Hashtable enumeration order, which is unspecified.
        com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery query =
                ENOVQueryFactory.getQueryEngine(
                        LCAJDialogUtils
                        .getLogonToken(_session));
        query.initialize(queryType);
        //
        // WARNING - property for CASE SENSITIVE
        // queries should be determined by XML tag
        //
        query.setCaseSensitive(true);
        for (java.util.Enumeration e = roots.keys(); e.hasMoreElements(); )
        {
            String key = (String) e.nextElement();
            String val = (String) roots.get(key);
            System.err.println("query.addCriteria('"+key+"', '"+val+"')");
            query.addCriteria(key, val);
        }
        return query;
    }
  //
  //-----------------------------------------------------------------------------
  // Data Structures and Service Methods for Report Templates
  //-----------------------------------------------------------------------------
  public static class ENOVXrptTemplate
  {
    // Instance Data Definitions
    public ENOVXrptMatchType _matchType = null;            // remains null if root template (/)
    /**
     * True for match="/"; such a rule has no match type, never fits in processObject and is
     * reached only through processRoots.
     */
    public boolean _isRoot;                                // whether this is the root template
    /**
     * Interned at construction, or null when the node has no mode attribute.
     */
    public String _mode;                                   // each template has a mode name
    /**
     * Template node whose relationship, correlation and filter children drive expansion.
     */
    public com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode _node;
    //
    //
    public static ENOVXrptTemplate[] buildXrptTemplateEntries(ENOVXmlReportTemplate template,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode xmlTemplate)
    {
      System.out.println("template file: "+xmlTemplate.toString());
      java.util.Vector templatesVec = xmlTemplate.getChildren("xrpt:template");//$NON-NLS-1$
      // One slot more than the xrpt:template children, so the last slot can hold the catch-all
      // rule; with no templates the array holds only that rule.
      ENOVXrptTemplate[] templates = new ENOVXrptTemplate[templatesVec.size()+1];
      for (int n=0; n<templatesVec.size(); n++) {
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode node = (com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode) templatesVec.elementAt(n);
        templates[n] = new ENOVXrptTemplate(node);
        if (templates[n]._isRoot) template.setRootTemplate(templates[n]);
      }

      // create a default template that matches any object and has no mode
      templates[templates.length-1] = new ENOVXrptTemplate(
          new com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode("xrpt:template"));//$NON-NLS-1$
      return templates;
    }
    //
    //
    public ENOVXrptTemplate(com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode node)
    {
      // A missing match attribute defaults to "*", which ENOVXrptMatchType turns into "Generic";
      // this is how the attribute-less catch-all node comes to match every Generic object.
      _node = node;
      String attrVal = node.getAttr("match", "*");
      _isRoot = attrVal.equals("/");
      if (! _isRoot) _matchType = new ENOVXrptMatchType(attrVal);
      _mode = node.getAttr("mode", null);  // null when no mode is given
      // Interned so isMatch can compare modes with ==.
      if (_mode != null) _mode = _mode.intern();
    }
    //
    //
    public boolean isMatch(
      com.dassault_systemes.catjsystem.CATSession session,
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object,
      String mode)
    {
      // Modes match by reference: both interned and equal, or both null. A rule with
      // mode="summary" fits only when the caller passes an interned "summary", and a rule without
      // a mode fits only a null mode.
      return _mode == mode && _matchType != null
      && _matchType.isMatch(session, object);

    }

    //
    //
    protected void processMatch(
        ENOVXmlReport report,
        ENOVXmlReportTemplate template,
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode,
        com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object)
    {
      // expand the xrpt:relationship or xrpt:correlation entries
      for (java.util.Enumeration e = _node.getChildren(); e.hasMoreElements(); )
      {
        // Children without a name attribute are skipped silently; named ones are expanded in
        // document order, each adding its own node under currentNode.
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode node = (com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode) e.nextElement();
        String tag = node.getTag();
        String name = node.getAttr("name", null);
        String mode = node.getAttr("mode", null);
        if (name != null) {
          // The interned mode becomes the inherited mode for the objects this entry expands.
          if (mode != null) mode = mode.intern();
          if (tag.equals("xrpt:relationship"))//$NON-NLS-1$
            expandRelationship(report, template, currentNode, object, name, mode, node);
          else if (tag.equals("xrpt:correlation"))//$NON-NLS-1$
            expandSubquery(report, template, currentNode, object, name, mode, node);
          else System.err.println("Unexpected element => "+tag+" (ignored)");
        }
      }
    }
    //
    //
    /**
     * Expands an xrpt:correlation.  This executes a query for objects of the
     * specified <i>type</i> that meet the xrpt:criteria entries, including those
     * of any xrpt:condition blocks.  Criteria values can refer to attributes of
     * the current object with {@Attr.Name}.<br><br>
     *
     * The results are then processed against the xrpt:filter entries which
     * determine which templates to apply to each of the objects.
     */
    protected void expandSubquery(
        ENOVXmlReport report,
        ENOVXmlReportTemplate template,
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode,
        com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object,
        String corName,
        String corMode,
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode templateNode)
      {
        // The label comes from the same name attribute that processMatch passed in as corName.
        String corLabel = (String) templateNode.getAttrValue("name");  //$NON-NLS-1$
        String otype = (String) templateNode.getAttrValue("type");  //$NON-NLS-1$
        int maxResults = 0;
        int n = 0;
        com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery query =
            ENOVQueryFactory.getQueryEngine(
            LCAJDialogUtils
            .getLogonToken(template._session));
        query.initialize(otype);
        query.setCaseSensitive(true);
        // add the top level query clause
        n = appendCriteria(object, query, templateNode, n, "AND");
        // add any additional condition blocks
        java.util.Vector v = templateNode.getChildren("xrpt:condition");//$NON-NLS-1$
        // n is the running criteria group index: the top-level criteria used index 0 and moved it
        // to 1 if any were added, and each xrpt:condition continues from there with its own join
        // attribute; a missing join counts as AND.
        for (int i=0; i<v.size(); i++)
        {
          com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode condNode = (com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode) v.elementAt(i);
          n = appendCriteria(object, query, condNode, n, (String)condNode.getAttrValue("join"));//$NON-NLS-1$
        }
        ENOVIDataObject[] correlatedObjects = null;
        try {
          System.err.println("expandSubquery( '"+query.getQueryXml()+"' ) ...");//$NON-NLS-1$
          correlatedObjects = query.getQueryResults();
          System.err.println("... count = "+correlatedObjects.length);
          // The correlation node with the result count is added before the results are filtered
          // beneath it, so a query with zero results still leaves a node.
          com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode nextNode = report.addCorrelationToReport(corLabel, correlatedObjects.length);
          currentNode.addNode(nextNode);
          filterObjectList(report, template, correlatedObjects, corMode, templateNode, nextNode );
        }
        catch(com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException ex) {
          ex.printStackTrace();
          // A failing query aborts the whole report rather than skipping this correlation.
          throw new IllegalStateException("Correlation [" + corLabel + "] failed: " + ex, ex);
        }
      }

    //
    protected int appendCriteria(
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object,
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery query,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode condNode, int n, String join)
    {
      // With join OR, each usable criterion gets its own index and n advances per criterion;
      // otherwise all share index n and n advances once at the end if any were added. Example from
      // n=1: two AND criteria both use 1 and return 2; two OR criteria use 1 and 2 and return 3;
      // no usable criteria return 1.
      boolean previous = false;
      boolean isOr = "OR".equalsIgnoreCase(join);//$NON-NLS-1$
      int n_orig = n;
      java.util.Vector v = condNode.getChildren("xrpt:criteria");//$NON-NLS-1$
      for (int i=0; i<v.size(); i++)
      {
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode iNode = (com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode) v.elementAt(i);
        String metricName = (String) iNode.getAttrValue("attr");//$NON-NLS-1$
        String oper = (String) iNode.getAttrValue("oper");//$NON-NLS-1$
        String value = iNode.getContent();
        if (metricName == null || value == null) continue;
        // The value is filled from the current object's attributes before it is added.
        query.addCriteria(metricName, expandAttRefs(object, value), n);
        if (isOr)
          ++n;
        else previous = true;
      }
      if (previous && n == n_orig) ++n;  // increment required by AND operator
      return n;
    }


    // replaces each {@Attr.Name} reference with the object's attribute value
    private String expandAttRefs(
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object,
      String data)
    {
      // Example: "A{@V.ID}B" with attribute "V@ID" = "7": beg=1, end=7, "A" is copied, "V.ID"
      // becomes "V@ID" and yields "7", pos moves to 8, no further "{@" so "B" is copied, giving
      // "A7B". An empty string returns "".
      StringBuffer result = new StringBuffer();
      int pos = 0;
      while (pos < data.length()) {
        int beg = data.indexOf("{@", pos);//$NON-NLS-1$
        int end = data.indexOf("}", beg);//$NON-NLS-1$
        // Stops when no further "{@" exists or it has no closing brace; the remainder, including
        // an unclosed "{@...", is copied unchanged.
        if (beg < pos || end <= pos) {
          result.append(data.substring(pos));
          break;
        }
        while (pos < beg) result.append(data.charAt(pos++));
        // Dots become '@' to form the attribute key, so {@V.ID} looks up "V@ID".
        String id = data.substring(beg+2, end).replace('.', '@');
        id = object.getAttrString(id);
        // An attribute without a value drops the reference, leaving nothing in its place.
        if (id != null) result.append(id);
        pos = end+1;
      }
      return result.toString();
    }
    //
    /**
     * The xrpt:relationship can have three different forms.  In its simple
     * form, it contains just the name of the relationship.  It is slightly
     * more complex when it contains
     * <i>RelName1</i>/<i>RelName2</i>/<i>RelName3</i>, and the most complex
     * being the use of the wildcard to get all relationships.
     */
    protected void expandRelationship(
        ENOVXmlReport report,
        ENOVXmlReportTemplate template,
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode,
        com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object,
        String iName,
        String mode,
        com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode templateNode)
      {
        iName = iName.trim();
        int pos = iName.indexOf('/');
        // Path form: for "A/B/C" the objects related through A each get a node and are expanded
        // with "B/C", and so on until one segment remains.
        if (pos > -1)
        {
          String rest = iName.substring(pos+1);
          String head = iName.substring(0, pos);
          ENOVIDataObject[] related = object.getRelatedObjects(head);
          // A null result counts as zero objects, yet a relationship node with count 0 is still
          // added, unlike addRelatedObjectList which adds nothing on null.
          int length =  (related == null) ? 0 : related.length;
          com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode nextNode = report.addRelationshipToReport(head
              , object.getWebType().getRels().getLabel(report.getSession(), head), length);
          currentNode.addNode(nextNode);
          // for each node at this level of expansion, expand each one at the next level
          for (int n = 0; n < length; n++) {
            // Intermediate objects enter the report directly, without rule matching or the
            // expansion check; only the last segment goes through filterObjectList and the rules.
            com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode segNode = nextNode.addNode(report.addObjectToReport(related[n]));
            expandRelationship(report, template, segNode, related[n], rest, mode, templateNode);
          }
        }
        else if (iName.equals("*"))//$NON-NLS-1$
        {
          // handle all types of relationships
          for (java.util.Enumeration e = object.getRelationshipNames(); e.hasMoreElements(); ) {
            // Every relationship name the object reports is expanded as its own node with the same
            // mode and template node.
            String iRel = (String) e.nextElement();
            System.err.println("iRel is "+iRel);
            addRelatedObjectList(report, template, currentNode, object, iRel, mode, templateNode);
          }
        }
        else
        { // request to examine just the one ...
          // Also reached as the last segment of a path.
          addRelatedObjectList(report, template, currentNode, object, iName, mode, templateNode);
        }
    }
    // This is a final phase of processing where we have a last bit of iNames to process
    //
    //
    protected void addRelatedObjectList(
      ENOVXmlReport report,
      ENOVXmlReportTemplate template,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode,
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object,
      String iName,
      String mode,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode templateNode)
    {
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] related = object.getRelatedObjects(iName);
      // No relationship node is added when the lookup returns null.
      if (related == null) {
        System.err.println("ERROR - object "+object.getObjectType()+" relationship "+iName+" returns null.");
        return;
      }
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode nextNode = report.addRelationshipToReport(iName
          , object.getWebType().getRels().getLabel(report.getSession(), iName)
          , related.length);
      currentNode.addNode(nextNode);
      // Related objects are matched beneath the new node using the filters of the template node
      // that declared this relationship.
      filterObjectList(report, template, related, mode, templateNode, nextNode );
    }
    //
    //
    protected void filterObjectList(
      ENOVXmlReport report,
      ENOVXmlReportTemplate template,
      com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject[] objectList,
      String mode,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode templateNode,
      com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode currentNode
      )
    {
      // each xrpt:filter selects the matching objects and the mode used to process them
        java.util.Vector v = templateNode.getChildren("xrpt:filter");//$NON-NLS-1$
      // Without filters every object is processed in the inherited mode.
      if (v.size() == 0) // simple filter
        template.processObjectList(report, currentNode, objectList, mode);
      else
      {
        com.dassault_systemes.catjsystem.CATSession session = template.getSession();
        for (int i=0; i<v.size(); i++)
        {
          com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode condNode = (com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode) v.elementAt(i);

          ENOVXrptMatchType matchType = new ENOVXrptMatchType(condNode.getAttr("match", "*"));//$NON-NLS-1$
          // A filter's own mode overrides the inherited one; without it the inherited mode,
          // possibly null, is kept.
          String fmode = condNode.getAttr("mode", mode);//$NON-NLS-1$
          if (fmode != null) fmode = fmode.intern();  // modes are compared by identity

          // Filters form the outer loop, so output is grouped by filter, and an object fitting two
          // filters is passed to processObject once per filter.
          for (int n = 0; n < objectList.length; n++) {
            if (matchType.isMatch(session, objectList[n]))
              template.processObject(report, currentNode, objectList[n], fmode);
          }
       }
      }
    }
// end of ENOVXrptTemplate class
  }




  /**
   * This class implements processing of pattern expressions for objects.
   * <br><br>
   *
   * The match string names the web type the object must be (a * matches
   * any object).  It can also make use of the data contained by the object by
   * specifying <i>match</i>=<i>Type</i>[@Attr.Name=='value'].  The attribute
   * expression can be preceded by <b>NOT</b> and joined with <b>AND</b> or <b>OR</b>.
   */
  public static class ENOVXrptMatchType
    {
      // Instance Data Definitions
      public String _matchType;
      /**
       * Text between the brackets; null when the pattern has none.
       */
      protected String _attrString;        // for attribute processing
      /**
       * Null when there is no bracket expression; isMatch then tests only the type.
       */
      public PPRCommandRulePredicate _attrFilter;

      public ENOVXrptMatchType(String matchType)
      {
        _matchType = matchType;
        int pos1 = _matchType.indexOf('[');
        if (pos1 > -1) {
          int pos2 = _matchType.indexOf(']', pos1);
          if (pos2 != -1) {
            _attrString = _matchType.substring(pos1+1, pos2);
            _attrFilter = buildAttrFilter(_attrString);
          }
          _matchType = _matchType.substring(0,pos1);  // truncate attr filter away
        }
        if (_matchType.equals("*")) _matchType = "Generic";  //$NON-NLS-1$
        // Interned; processObject builds its expansion keys from this value.
        _matchType = _matchType.intern();
      }
      //
      //
      public boolean isMatch(
          com.dassault_systemes.catjsystem.CATSession session,
          com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object)
      {
        // The attribute predicate is evaluated only after the object's web type passes isA.
        return object.getWebType().isA(_matchType) && (_attrFilter == null || isAttrMatch(session,object));
      }

      /**
     * Evaluates the attribute predicate against the object.
     *
     * This does not get attributes.  It only tests against them !
     */
      private boolean isAttrMatch(
          com.dassault_systemes.catjsystem.CATSession session,
          com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject object)
      {
        // Fresh object and rule contexts are built on each call from the object's portal UID and
        // the session, then the predicate is evaluated against them.
        boolean answer = false;
        com.dassault_systemes.pprnblcabase.pprcommand.PPRObjectContext context = new com.dassault_systemes.pprnblcabase.pprcommand.PPRObjectContext();
        PortalUID uid = LCAJPortalUtils.getPortalUID(session, object);
        context.setObject(uid, session);
        com.dassault_systemes.pprnblcabase.pprcommand.PPRRuleContext ruleContext = new com.dassault_systemes.pprnblcabase.pprcommand.PPRRuleContext(session);

        answer = _attrFilter.evaluate (uid, ruleContext, context);
        return answer;
      }

 
      public static PPRCommandRulePredicate buildAttrFilter(
          String attrFilterString
          )
      {
        return PPRCommandRulePredicate.create(buildAttrFilterXML(attrFilterString));
      }


      public static com.dassault_systemes.catjsystem.CATXMLNode buildAttrFilterXML(
          String attrFilterString
          )
      {
        java.util.StringTokenizer st;
        com.dassault_systemes.catjsystem.CATXMLNode pred = new com.dassault_systemes.catjsystem.CATXMLNode("Predicate");

        try {
            st = new java.util.StringTokenizer(attrFilterString, " !<>=");

             // The first token, read with space, '!', '<', '>' and '=' as delimiters, is either
             // NOT or the attribute name; a leading '@' is dropped.
             String element1 = st.nextToken();
             if (element1.equalsIgnoreCase("NOT")) {
                pred.setAttr( "operator", element1);
                // The NOT node wraps the predicate parsed from the rest of the string.
                pred.addNode (buildAttrFilterXML(st.nextToken("\n")));
            }
            else {
                if( element1.startsWith("@")){
                    element1 = element1.substring(1);
                }
                // Switching delimiters to space and quote makes the operator the run of characters
                // up to the opening quote, such as "==" or "!="; quote-only delimiters then return
                // the quoted value, which may contain spaces.
                String element2 = st.nextToken(" '");
                String element3 = st.nextToken("'");
                System.err.println ("Predicate piece parts id='"+element1+"' op='"+element2+"' value is "+element3);
                pred.setAttr( "attr", element1);
                 pred.setAttr( "operator", element2);
                 pred.setAttr( "value", element3);
                    // For "@A=='1' AND @B=='2'", element4 is "AND" and element5 is " @B=='2'",
                    // which is parsed recursively and joined with the first predicate under a new
                    // AND node. Chains nest to the right with no precedence: "X AND Y OR Z"
                    // becomes AND(X, OR(Y, Z)).
                    if (st.hasMoreTokens()) {
                    // NEXT predicate is nested here !!
                    String element4 = st.nextToken("' ");
                    String element5 = st.nextToken("\n");
                    System.err.println ("Predicate "+element4+": "+element5);
                    // Any other connector word leaves the trailing text ignored.
                    if( element4.equalsIgnoreCase("OR") || element4.equalsIgnoreCase("AND")){
                        com.dassault_systemes.catjsystem.CATXMLNode p2 = pred;
                        pred =  new com.dassault_systemes.catjsystem.CATXMLNode("Predicate");
                        pred.setAttr( "operator", element4);
                        pred.addChild (p2);
                        pred.addChild (buildAttrFilterXML(element5));
                   }
                }
            }
        }
        catch (Exception ex) {
            System.err.println ("Predicate parsing got exception");
            // A missing token anywhere in the string ends up here.
            throw new IllegalArgumentException("Attribute filter [" + attrFilterString + "] is incomplete", ex);
        }
        return pred;
      }

    // end of ENOVXrptMatchType class
    }


// end of ENOVXmlReportTemplate class
}
