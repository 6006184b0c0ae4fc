/*
 * Builds an XML report, either from objects listed in the session or from relationship-navigator
 * structure data, and lets the user choose a template, an output format and a stylesheet. The
 * result goes to a reporting or download servlet, or is saved as a document. onCreate picks a
 * template source, vault or file, from the user's report preference and fills the combo boxes from
 * it. Report XML, stylesheet text, formatted output and the URL are passed through session
 * properties, which also act as a cache. getReportStream reuses "xmlData" and getFormatData reuses
 * "formatData" until flushCache, filterTransform, onCancel or onDestroy removes them. updateUI
 * must run before onImportDone, because onImportDone uses the parent controller that updateUI
 * stores.
 */
package com.ds.lcajappbase.lcajreportservices.controller;

import com.dassault_systemes.PPRNBbase.utils.EncodeDecodeString;
import com.dassault_systemes.PPRNBregistry.action.defaultkit.ActionCtrl;
import com.dassault_systemes.catjdialog.CATButton;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDocumentManager;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATHookup;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATLongText;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.UserServices;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.notifications.LCAHookupNotification;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.utils.ReportPrefs;
import com.ds.lcajappbase.lcajreportservices.controller.logic.ReportControllerIF;
import com.ds.lcajappbase.lcajreportservices.controller.logic.XSLReportFileImpl;
import com.ds.lcajappbase.lcajreportservices.controller.logic.XSLReportIF;
import com.ds.lcajappbase.lcajreportservices.controller.logic.XSLReportVaultImpl;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlChartProcessor;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReport;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReportProcessor;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReportTemplate;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The public widget fields are never assigned in this class, yet initComboBoxes and the event
 * handlers use them. They must therefore be set before onCreate runs, or those calls fail.
 */
public class XSLReportController extends LCABaseDialogController implements	ReportControllerIF {
    public CATComboBox     _template_combo;
    public CATComboBox     _transform_combo;
    public CATComboBox     _mimetype_combo;

    public CATLabel        _templateLabel;
    public CATLongText     _templateInfo;

    public CATFrame        _newInputFrame;
    public CATFrame        _initialTemplateUploadFrame;

    public CATLongText     _uploadTemplatesLabel;
    public CATButton       _uploadTemplatesButton;
    public CATButton       _optionsButton;

    private static final String     TRACE_NAME = "XSLReportController";
    private static final String     MSG_FILE = "lcaXslReport";

    private static final String     REPORT_SERVLET = "reporting";
    private static final String     DOWNLOAD_SERVLET = "LCAExportReport";
    /**
     * Names preselected in the template, format and stylesheet combos after they are filled.
     */
    private static final String     DEFAULT_TEMPLATE = "ObjectOnly";
    private static final String     DEFAULT_MIME_TYPE = "HTML";
    private static final String     DEFAULT_STYLESHEET = "ObjectReport";

    /**
     * _templateName and _transform hold the encoded combo selections and are decoded again before
     * any lookup. _mimetype holds the raw format selection.
     */
    String                 _templateName = null;
    String                 _mimetype = null;
    String                 _transform = null;
    Vector                 _vaultInfo = null;
    /**
     * Only filled when the report does not come from the relationship navigator. It is later
     * handed directly to the report builder.
     */
    private ENOVIDataObject[]   _selectedObjects;
    private boolean        _useVaultedTemplates;
    private boolean        _templatesLoaded;

    private XSLReportIF    _reportImpl;

    /**
     * Key of the callback registered for the import dialog. It is replaced on each upload and
     * removed on destroy, so at most one onImportDone callback is registered at a time.
     */
    private LCAHookupNotification _importDlgNotif;

    /**
     * Set only by updateUI. onImportDone dereferences it.
     */
    private GenerateReportController _parent;

    /**
     * Changed only by filterTransform. It decides which processor class the report URLs name.
     */
    boolean _isChart = false;
    boolean _fromRelNav = false;
    /**
     * Report XML built once in onCreate from the navigator structure data. getReportStream reuses
     * it on every call.
     */
    String _structXMLData = null;

    /**
     * The dialog and name arguments are ignored; the constructor only writes a trace entry.
     */
    public XSLReportController(CATDialog dialog,String name) {

        WSTrace startTrace = WSTraceMgr.startMethod(TRACE_NAME, "XSLReportController");
        startTrace.endMethod();
    }

    public XSLReportController() {}

    public void onCreate(CATDialog dialog, CATNotification nf, Object data) {

        WSTrace startTrace = WSTraceMgr.startMethod(TRACE_NAME, TRACE_NAME + "::onCreate");
        try {
            // The base setup runs first because everything below reads _session.
            super.onCreate(dialog,nf,data);

            // structure data in the session means the report comes from the relationship navigator
            String structData = (String) _session.getProperty("StructData");
            // An empty string counts the same as no structure data, so the report then falls back
            // to the "ReportObjects" list.
            _fromRelNav = structData != null && structData.length() > 0;
            if(!_fromRelNav)
              _selectedObjects =  (ENOVIDataObject[]) _session.getProperty("ReportObjects");
            else
              _structXMLData = processRelNavReport(structData);

            // Vault mode is chosen only when the preference equals the
            // templates-and-stylesheets-from-vault option. Any other value uses file-based
            // templates.
            _useVaultedTemplates = (ReportPrefs.getVaultOptionItem(_session) == ReportPrefs.TEMPLATES_STYLESHEEETS_FROM_VAULT);

            if(_useVaultedTemplates){
              // Navigator reports pass a null web type. Object reports pass the type of the first
              // selected object, so vault mode needs "ReportObjects" to hold at least one object.
              if(_fromRelNav)
                _reportImpl = new XSLReportVaultImpl(_session, null);
              else
                _reportImpl = new XSLReportVaultImpl(_session,_selectedObjects[0].getWebType());
            }
            else
              _reportImpl = new XSLReportFileImpl(_session);

            // The combos are filled before the created notification is sent, so listeners see a
            // populated dialog.
            initComboBoxes();
            raiseCreatedNotification();
        } finally {
            startTrace.endMethod();
        }
    }

    private void initComboBoxes(){
      // A null list means no templates could be loaded. An empty list still counts as loaded, but
      // fillComboBox then leaves the template combo unchanged.
      Vector tempNames = _reportImpl.getTemplateNames();
      _templatesLoaded = (tempNames != null);

      // With vaulted templates and none found, the input frame is swapped for the upload frame.
      if(_useVaultedTemplates && !_templatesLoaded){
        _newInputFrame.setVisibility(false);
        _initialTemplateUploadFrame.setVisibility(true);
        // if admin, provide option to click on button and get dialog to import new templates
        // if user, disable button; display msg indicating user must contact administrator
        if(!UserServices.isAdmin(getLogonToken())){
          // Non-admins get a contact message instead of the upload prompt. "Contact Administrator"
          // is the fallback text if the message file has no entry.
          _uploadTemplatesLabel.setTitle(getStringValue(MSG_FILE, "AlternateLabel.Title", "Contact Administrator"));
          _uploadTemplatesButton.setEnable(false);
        }
      }
      else{
        _newInputFrame.setVisibility(true);
        _initialTemplateUploadFrame.setVisibility(false);

        // template name and info are hidden for relationship navigator reports
        if(_fromRelNav){
          _templateLabel.setVisibility(false);
          _templateInfo.setVisibility(false);
          _template_combo.setVisibility(false);
        }
        else{
          // Selecting the default replaces the first-item selection that fillComboBox made.
          fillComboBox(_template_combo, tempNames);
          _template_combo.setSelection(DEFAULT_TEMPLATE);
        }

        // The format combo must be filled and set first, because the stylesheet list below is
        // looked up by the current format.
        fillComboBox(_mimetype_combo, _reportImpl.getMimeTypes());
        _mimetype_combo.setSelection(DEFAULT_MIME_TYPE);

        fillComboBox(_transform_combo, _reportImpl.getStylesheets(_mimetype_combo.getSelection()));
        _transform_combo.setSelection(DEFAULT_STYLESHEET);

        // The options button is hidden at start. filterTransform shows it only while CHART is the
        // selected format.
        _optionsButton.setVisibility(false);
      }
    }

    /**
     * The notification is sent only when a session exists.
     */
    private void raiseCreatedNotification() {
       if(_session != null)
         CATHookup.getHookup(_session).sendNotification(new LCAHookupNotification(this, "XSLReportInstance"));
    }

    /**
     * The cached XML and formatted output are dropped, so the next view or save rebuilds the
     * report from the newly chosen template.
     */
    public void templateChanged(CATDialog dialog, CATNotification notification, Object data) {
      flushCache();
    }

    /**
     * Runs on a format change. The stylesheet list is rebuilt for the new format.
     */
    public void filterTransform(CATDialog dialog, CATNotification nf, Object data) {

      // On format change, clear out formatted data buffer
      if(_session.getProperty("formatData") != null)
        _session.removeProperty("formatData");

      // Compared case-insensitively, so "chart" and "CHART" both switch to the chart processor.
      _isChart = _mimetype_combo.getSelection().equalsIgnoreCase("CHART");
      _optionsButton.setVisibility(_isChart);

      fillComboBox(_transform_combo, _reportImpl.getStylesheets(_mimetype_combo.getSelection()));

      // Only HTML gets the default stylesheet. Other formats keep the first item that fillComboBox
      // selected.
      if(_mimetype_combo.getSelection().equalsIgnoreCase("HTML"))
        _transform_combo.setSelection(DEFAULT_STYLESHEET);
    }

    /**
     * A null or empty list leaves the combo's previous items and selection in place. It does not
     * clear the combo.
     */
    private void fillComboBox(CATComboBox combo, Vector arrayString){
      if(arrayString != null && arrayString.size() > 0){
        combo.setItems(arrayString.elements());
        combo.setSelection(0);
      }
    }

    /**
     * Opens a command window, builds the view URL and activates the XSL report viewer in that
     * window.
     */
    public void viewReport(CATDialog dialog, CATNotification nf, Object data) {

        WSTrace startTrace = WSTraceMgr.startMethod(TRACE_NAME, TRACE_NAME + "::viewReport");

        boolean newWindow = true;
        CATSessionManager sessionManager = CATSessionManager.getSessionManager(_session);
        sessionManager.newCommandWindow(null, newWindow);
        String url = getViewURL("viewXSLData");
        // The URL is stored before the viewer is activated, so it is already in the session when
        // the viewer starts.
        _session.setProperty("url", url);
        sessionManager.newCommandWindow(null, newWindow).activate("lcaXslReportViewer", null);

        startTrace.endMethod();
    }

    /**
     * Uses the same "viewXSLData" key for the stylesheet as viewReport, but builds the URL against
     * the export servlet.
     */
    public void downloadReport(CATDialog dialog, CATNotification nf, Object data) {

        WSTrace startTrace = WSTraceMgr.startMethod(TRACE_NAME, TRACE_NAME + "::downloadReport");

        // Use download key word to display the dialog and start the download
        String url = getDownloadURL("viewXSLData");
        _session.setProperty("url", url);

        // Opens the download dialog in a new command window and passes it the "url" property name
        // as its argument.
        stackDialog(dialog, _session, "ctntDocumentDownloadDlg", "url", true);
        startTrace.endMethod();
    }

    /**
     * With a dialog, either opens a new command window or stacks onto the current document.
     * Without one, it only records an ActionCtrl in _ctrl, with a numeric mode chosen by
     * newDialog.
     */
    public void  stackDialog(CATDialog dialog,CATSession session, String ctrlname, String arg, boolean newDialog) {
      if(dialog!=null){
        if (newDialog) {
          CATSessionManager sessionmanager = CATSessionManager.getSessionManager(session);
          sessionmanager.newCommandWindow(null, true).activate(ctrlname, arg);
        } else {
          CATDocumentManager.getDocumentManager(dialog).stack(ctrlname, arg);
         }
       }
      else _ctrl = new ActionCtrl(ctrlname, newDialog ? 8 : 2, 1, "JDialog", new String[]{arg});
  }


    public String  getPreviewURL() {

      // tab- and comma-separated formats and charts can't be previewed
      _mimetype = _mimetype_combo.getSelection();
      // TSV, CSV and CHART are rejected case-insensitively. The user gets an error message and the
      // caller gets null instead of a URL.
      if(_mimetype.equalsIgnoreCase("TSV") || _mimetype.equalsIgnoreCase("CSV") || _mimetype.equalsIgnoreCase("CHART")){
        MessageStack.pushErrorMessage(MSG_FILE, "Msg.FormatNotSupported", _session, false);
        showStatusMessage(false);
        return null;
      }
      else return getViewURL("previewXSLData");
    }

    /**
     * The XML and stylesheet text travel by session property. The URL carries only their property
     * names, not the data itself.
     */
    public String getViewURL(String xsl){

      String previewURL = null;

      WSTrace startTrace = WSTraceMgr.startMethod(TRACE_NAME, TRACE_NAME+"::getViewURL");
                    try{
        // Get the report contents and put them in the session
        if(getReportStream() == null)
          return null;

        _mimetype = _mimetype_combo.getSelection();

        // Encoded because it becomes a path segment of the URL. The stylesheet name is decoded
        // back before the file lookup on the line below.
        _templateName = EncodeDecodeString.encode(_template_combo.getSelection());

        _mimetype = _mimetype_combo.getSelection();
        _transform = EncodeDecodeString.encode(_transform_combo.getSelection());
        String xslStream = _reportImpl.getStylesheetFile(_mimetype, EncodeDecodeString.decode(_transform));

        // An empty stylesheet is treated the same as a missing one.
        if(xslStream == null || xslStream.length() == 0){
          MessageStack.pushErrorMessage("ctntVaultFileExtract", "Message.NoStream", _session, false);
          showStatusMessage(false);
          return null;
        }
        // Stored under the caller's key, so preview and view can hold separate stylesheets at
        // once.
        _session.setProperty(xsl, xslStream);

        // the processor class the reporting servlet creates
        String mimetype = _mimetype.toLowerCase();
        // The class name is chosen from _isChart, not from the current selection, so it reflects
        // the last filterTransform call.
        String processor = _isChart ? ENOVXmlChartProcessor.class.getName() : ENOVXmlReportProcessor.class.getName();

        // Example: xsl "viewXSLData" with format HTML gives <reporting URI>/<encoded
        // template>.html?processor=<ENOVXmlReportProcessor
        // class>&mimetype=html&save=true&xmlData=xmlData&xslData=viewXSLData.
        previewURL = CATServletManager.getURI(_session,REPORT_SERVLET)+"/"+_templateName+"."+_mimetype.toLowerCase()+"?processor="+processor+"&mimetype="+ mimetype + "&save=true" + "&xmlData=" + "xmlData"  + "&xslData="+xsl;
        // For charts, the encoded stylesheet name is also passed as the chart type.
        if(_mimetype.equalsIgnoreCase("CHART"))
          previewURL += "&chartType=" + _transform;

        System.err.println("previewURL("+previewURL+")");
      } finally {
        startTrace.endMethod();
      }
      return previewURL;
    }

    /**
     * Mirrors getViewURL step by step. Only the servlet in the URL differs.
     */
    public String getDownloadURL(String xsl){

      String previewURL = null;

      WSTrace startTrace = WSTraceMgr.startMethod(TRACE_NAME, TRACE_NAME+"::getViewURL");
                    try{
        // Get the report contents and put them in the session
        if(getReportStream() == null)
          return null;

        _templateName = EncodeDecodeString.encode(_template_combo.getSelection());

        _mimetype = _mimetype_combo.getSelection();
        _transform = EncodeDecodeString.encode(_transform_combo.getSelection());
        String xslStream = _reportImpl.getStylesheetFile(_mimetype, EncodeDecodeString.decode(_transform));
        if(xslStream == null || xslStream.length() == 0){
          MessageStack.pushErrorMessage("ctntVaultFileExtract", "Message.NoStream", _session, false);
          showStatusMessage(false);
          return null;
        }
         _session.setProperty(xsl, xslStream);
        // the processor class the reporting servlet creates
        String mimetype = _mimetype.toLowerCase();
        String processor = _isChart ? ENOVXmlChartProcessor.class.getName() : ENOVXmlReportProcessor.class.getName();
        // Same query string as the view URL, but the base comes from the export servlet's URI.
        previewURL = CATServletManager.getURI(_session,DOWNLOAD_SERVLET)+"/"+_templateName+"."+_mimetype.toLowerCase()+"?processor="+processor+"&mimetype="+ mimetype + "&save=true" + "&xmlData=" + "xmlData"  + "&xslData="+xsl;
        if(_mimetype.equalsIgnoreCase("CHART"))
          previewURL += "&chartType=" + _transform;

        System.err.println("previewURL("+previewURL+")");
      } finally {
        startTrace.endMethod();
      }
      return previewURL;
    }

    /**
     * Loads the selected template's text, puts it in the session and runs the report over the
     * selected objects to produce the report XML.
     */
    public String makeReportStream(){
      // build the report XML with the ENOVXmlReport classes

      String reportContents = null;
      if(null == reportContents)
      {
          // Create the query
          ENOVXmlReport report = null;
          _templateName = EncodeDecodeString.encode(_template_combo.getSelection());

          Hashtable userData = new Hashtable();
          // Values in userData are session property names, not data; the report classes look them
          // up by these names.
          userData.put("inputs", "ReportObjects");// send this over for the processor
          String template = _reportImpl.getTemplateFile(EncodeDecodeString.decode(_templateName));

          // A missing or empty template stops the build with an error message and returns null.
          if(template == null || template.length() == 0){
            MessageStack.pushErrorMessage("ctntVaultFileExtract", "Message.NoStream", _session, false);
            showStatusMessage(false);
            return null;
          }
          // The template text goes into the session under "xrptData", and userData passes that
          // name on to the report and template objects.
          _session.setProperty("xrptData", template);
          userData.put("xrptData", "xrptData");
          report = new ENOVXmlReport(_session,userData);
            ENOVXmlReportTemplate rt = new ENOVXmlReportTemplate(_session,userData);
          // Process it!
          report._retrieveObjects = _selectedObjects;
          report.processReport(rt);
          reportContents = report.getReport();
      }
      return reportContents;
    }


    /**
     * Returns the report XML as bytes using the platform default charset, or null if it cannot be
     * produced.
     */
    public byte[] getReportStream() {

      byte[] myxmlData = null;

      // If the navigator XML is missing, control falls through to the template-based path below.
      if(_fromRelNav && _structXMLData != null)
      {
        _session.setProperty("xmlData",_structXMLData);
        myxmlData = _structXMLData.getBytes();
      }
      else
      {
        // A cached "xmlData" value is reused. Only flushCache, onCancel and onDestroy force a
        // rebuild.
        String xmlData = (String)_session.getProperty("xmlData");
        if(xmlData == null)
          xmlData = makeReportStream();

        // Nothing is cached when the build fails, so the next call tries again.
        if(xmlData != null){
        _session.setProperty("xmlData",xmlData);

        myxmlData = xmlData.getBytes();
        }
      }

      return myxmlData;
    }


    /**
     * Resolves the "UUIDs" parameter to data objects. A missing or empty array, or any exception,
     * yields null.
     */
    protected ENOVIDataObject[] getDataObjects(){

      WSTrace startTrace = WSTraceMgr.startMethod(TRACE_NAME, TRACE_NAME+"::getDataObjects");
                ENOVIDataObject[] finalObjects = null;
            try
            {


            String[]       controlObjects =  (String[])this.getParameter("UUIDs");

            if (null != controlObjects && controlObjects.length > 0 )
            {
              // resolve the UUIDs to data objects
                                    finalObjects = ENOVDataResolutionFactory.getDataResolutionEngine(getLogonToken()).getObjectsFromUUIDs(controlObjects);
              if(finalObjects != null){
                startTrace.println("Length of dataobjects " + finalObjects.length);
              }
                }
            }
        catch(Exception e){
              // The exception is only traced. The caller gets null, as if no UUIDs were given.
              startTrace.printError(e);
              finalObjects = null;
            } finally {
              startTrace.endMethod();
            }
            return finalObjects;
    }

 /**
  * Clears the report keys from the session. "StructData" and the import callback are left alone;
  * onDestroy removes those too.
  */
 public  void onCancel(CATDialog dlg, CATNotification nf, Object data) {

        if (_session.getProperty("url") != null)
                _session.removeProperty("url");
        if (_session.getProperty("xmlData") != null)
                _session.removeProperty("xmlData");
        if (_session.getProperty("formatData") != null)
                _session.removeProperty("formatData");
        if(_session.getProperty("MimeType") != null)
                _session.removeProperty("MimeType");
        if (_session.getProperty("stylesheet") != null)
                _session.removeProperty("stylesheet");
        if (_session.getProperty("xrptData") != null)
                   _session.removeProperty("xrptData");
        if (_session.getProperty("viewXSLData") != null)
                   _session.removeProperty("viewXSLData");

        if (_session.getProperty("previewXSLData") != null)
                       _session.removeProperty("previewXSLData");
    }

    /**
     * Removes the same keys as onCancel plus "StructData", so a later report is not taken for a
     * navigator report, and then drops the import callback.
     */
    public  void onDestroy(CATDialog dlg, CATNotification nf, Object data) {

        if(_session.getProperty("url") != null)
          _session.removeProperty("url");
        if(_session.getProperty("xmlData") != null)
          _session.removeProperty("xmlData");
        if(_session.getProperty("formatData") != null)
          _session.removeProperty("formatData");
        if(_session.getProperty("MimeType") != null)
          _session.removeProperty("MimeType");
        if(_session.getProperty("stylesheet") != null)
          _session.removeProperty("stylesheet");
        if(_session.getProperty("xrptData") != null)
          _session.removeProperty("xrptData");
        if(_session.getProperty("viewXSLData") != null)
          _session.removeProperty("viewXSLData");
        if(_session.getProperty("previewXSLData") != null)
          _session.removeProperty("previewXSLData");
        if(_session.getProperty("StructData") != null)
          _session.removeProperty("StructData");

        if(_importDlgNotif != null)
          CATHookup.getHookup(_session).removeCallback(_importDlgNotif,this, "onImportDone", (Object) null);
    }

  /**
   * Only the URL, XML and formatted-output keys are dropped. The stylesheet keys are rewritten on
   * each URL build anyway.
   */
  public void flushCache(){

    if(_session.getProperty("url") != null)
      _session.removeProperty("url");
    if(_session.getProperty("xmlData") != null)
      _session.removeProperty("xmlData");
    if(_session.getProperty("formatData") != null)
      _session.removeProperty("formatData");

    // UI updates for template and/or stylesheet changes
    if(_session != null)
      CATHookup.getHookup(_session).sendNotification(new LCAHookupNotification(this, "XSLReportCacheFlushed"));
  }

  /**
   * Stacks the template import dialog and replaces any earlier import callback with a new one.
   */
  public void uploadTemplates(CATDialog dialog, CATNotification nf, Object data) {
    stack("lcaImportTemplates");

    if(_importDlgNotif != null)
      CATHookup.getHookup(_session).removeCallback(_importDlgNotif,this, "onImportDone", (Object) null);

    _importDlgNotif = new LCAHookupNotification(null,"ImportDlgNotif");
    CATHookup.getHookup(_session).addCallback(_importDlgNotif,this, "onImportDone", (Object) null);
  }

  /**
   * When the import dialog signals completion, the combos are reloaded and the parent's buttons
   * that updateUI disabled are enabled again.
   */
  public void onImportDone(CATDialog dialog, CATNotification nf, Object data) {
    LCAHookupNotification notif = (LCAHookupNotification)nf;

    if(notif != null){
      initComboBoxes();

      _parent._vault_option.setEnable(true);
      _parent._previewButton.setEnable(true);
    }
  }

  /**
   * Saves the report XML as a document and, for formats other than XML, adds the formatted output
   * to it. Returns true only when every step it attempted succeeded.
   */
  public boolean saveToVault(Hashtable userData){
    boolean success = false;
    // 0 means XML only. Any other format, for example "HTML", gives 1 and triggers the extra
    // formatted file.
    int mimetype = _mimetype_combo.getSelection().toLowerCase().equals("xml") ? 0 : 1;

    // create report document from the report data
    byte[] reportXML = getReportStream();
    if(reportXML != null){
      userData.put("FileName", "ReportData.xml");
      userData.put("FileStream", reportXML);

      ENOVIDataObject objData = ReportDocUtils.createDocument(_session, userData);

      // create formatted report if one is specified

      if(objData != null){
        // now attempt to create formatted document
        if(mimetype != 0){
          ByteArrayOutputStream formatData = getFormatData();
          if(formatData != null){
            String fileType = _mimetype_combo.getSelection().toLowerCase();
            // Charts are stored with the "html" file type.
            if(fileType.equalsIgnoreCase("CHART"))
              fileType = "html";
            success = ReportDocUtils.createNewFormat(_session, objData, fileType, formatData.toByteArray());
          }
        }
      }

      // Example: XML with a created document is reported as success. HTML succeeds only if
      // createNewFormat returned true.
      if(objData != null && (mimetype == 0 || success)){
        MessageStack.pushInfoMessage(MSG_FILE, "Msg.ObjCreateSuccess", _session, false);
        success = true;
      }
    }

    return success;
  }

  /**
   * Keeps the parent for later callbacks. Preview and save stay disabled while vaulted templates
   * are missing.
   */
  public void updateUI(LCABaseDialogController parent){
    _parent = (GenerateReportController)parent;
    // when templates are not found, keep the parent's buttons disabled
    // until templates are imported
    if(_useVaultedTemplates && !_templatesLoaded){
      _parent._vault_option.setEnable(false);
      _parent._previewButton.setEnable(false);
    }
  }
  
  /**
   * Stacks the chart options dialog and passes it the raw, unencoded stylesheet name.
   */
  public void showOptions(CATDialog dialog, CATNotification nf, Object data) {
    // display options for selected chart format
    stack("lcaChartOptions", _transform_combo.getSelection());
  }

  // called when report is launched from relationship navigator
  public String processRelNavReport(String structData){
    // A null input yields null without building a report.
    String reportXML = null;

    if(structData != null){
      ENOVXmlReport report = new ENOVXmlReport(_session,null);
      report.processReport(structData);
      reportXML = report.getReport();
    }

    return reportXML;
  }
  // Returns the report transformed with the selected stylesheet, cached in the session.
  public ByteArrayOutputStream getFormatData(){
    // A cached result is returned as is, so a format or template change must clear "formatData"
    // first, as filterTransform and flushCache do.
    ByteArrayOutputStream formattedReport = (ByteArrayOutputStream)_session.getProperty("formatData");

    // Only calculate the data if necessary
    if(formattedReport == null){
      try {
        formattedReport = new ByteArrayOutputStream();
        byte[] reportStream = getReportStream();

        if(reportStream == null){
          return null;
        }
        // Decoded with the default charset, the same one getReportStream used to encode it. The
        // output is written as UTF-8.
        String xmlData = new String(reportStream);
        StringReader xml = new StringReader(xmlData);

        _mimetype = _mimetype_combo.getSelection();
        _transform = EncodeDecodeString.encode(_transform_combo.getSelection());
        String stylesheetData = _reportImpl.getStylesheetFile(_mimetype, EncodeDecodeString.decode(_transform));

        if(stylesheetData != null){
          StringReader xslData = new StringReader(stylesheetData);
          OutputStreamWriter writer = new OutputStreamWriter(formattedReport, "UTF-8");
          TransformerFactory tfactory = TransformerFactory.newInstance();
          Transformer transformer = tfactory.newTransformer( new StreamSource(xslData) );

          // The stylesheet receives the LCA servlet URI as the RootURI parameter.
          transformer.setParameter("RootURI",CATServletManager.getURI(_session, "LCA"));

      // Transform the XML with the stylesheet
          transformer.transform(new StreamSource(xml), new StreamResult(writer));
          // Cached for later calls until flushCache, filterTransform, onCancel or onDestroy
          // removes it.
          _session.setProperty("formatData",formattedReport);
          System.err.println("Report \n" + formattedReport.toString());
          return formattedReport;
        }
        else
          return null;
      } catch (Exception e) {
        // The error page is written only into the local buffer, which is neither cached nor
        // returned. Callers see null, so saveToVault skips the formatted file.
        PrintWriter out = new PrintWriter(formattedReport);
        out.println("<html><body><p><b>Exception during report processing</b><xmp>");
        e.printStackTrace(out);
        out.println("</xmp></body></html>");
        out.flush();
        return null;
      }
    }
    // Reached only on a cache hit.
    return formattedReport;
  }
}
