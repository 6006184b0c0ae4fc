/*
 * Runs a tabbed report dialog. On creation it collects the objects to report on, or, when SDM
 * graph XML is passed, runs that XML through a stylesheet to get structure data. It then adds tabs
 * and creates one child dialog per tab the first time that tab is activated. Each child hands back
 * its controller through a session-wide hookup notification. The active child controller
 * (ReportControllerIF) does the preview, save and UI work, while this class owns the shared
 * buttons, the vault frame and the document viewer. Session properties are the shared state:
 * StructData goes to child tabs, and flushCache clears the report keys.
 */
package com.ds.lcajappbase.lcajreportservices.controller;

import com.dassault_systemes.PPRNBbase.exception.CATPPRAccessError;
import com.dassault_systemes.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.dassault_systemes.PPRNBregistry.services.query.PPRQueryServices;
import com.dassault_systemes.catjdialog.CATButton;
import com.dassault_systemes.catjdialog.CATCheckBox;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATHookup;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTabPage;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjdialog.CATWebPartFrame;
import com.dassault_systemes.catjdialog.GC;
import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.UserServices;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.notifications.LCAHookupNotification;
import com.dassault_systemes.pprnblcabase.pprcommand.PPRCommand;
import com.dassault_systemes.pprnblcabase.utils.LCAJPortalUtils;
import com.dassault_systemes.pprnblcabase.view.AttributesView;
import com.dassault_systemes.pprnblcabase.view.LCADocumentViewerWidget;
import com.dassault_systemes.xmlparser.xslutils.XSLTransformer;
import com.ds.lcajappbase.lcajreportservices.controller.logic.ReportControllerIF;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GenerateReportController extends LCABaseDialogController
{
    /**
     * These public widget fields are used directly by the methods below; the only one this class
     * assigns is _docattr_frame, which onDocTypeComboActivated replaces.
     */
    public CATCheckBox            _vault_option;
    public CATTextField           _document_id;
    public CATComboBox            _doctype_combo;
    public CATComboBox            _vault_combo;
    public CATButton              _save_button;
    public LCADocumentViewerWidget _report_viewer;
    public CATButton              _previewButton;
    public CATFrame               _vaultFrame;
    public CATFrame               _previewFrame;
    public CATTabPage             _tabPage;
    public CATWebPartFrame        _previewWebPartFrame;
    public CATFrame               _docattr_frame;

    /**
     * Trace category for most methods here; saveToVault and onTabActivated pass the same string as
     * a literal.
     */
    private static final String TRACE_NAME = "LCAJDialog.LCAJdgBase.XSLReportController";

    /**
     * Message catalog for the localized tab and button titles; each getStringValue call also
     * supplies an English fallback.
     */
    private static final String MSG_FILE            = "lcaGenerateReport";
    /**
     * Frame names and dialog names come in pairs: instantiateTab creates the dialog named by the
     * second inside the frame named by the first, and uses that dialog name as the child's message
     * catalog.
     */
    private static final String XSL_REPORT_TAB      = "lcaXslReportTab";
    private static final String XSL_REPORT_DLG      = "lcaXslReport";
    private static final String OLD_REPORT_TAB      = "lcaReportTab";
    private static final String OLD_REPORT_DLG      = "lcaReport";
    private static final String REPORT_TEMPLATE_TAB = "lcaCreateTemplateTab";
    private static final String REPORT_TEMPLATE_DLG = "lcaCreateTemplate";

  /**
   * Objects to report on; stays null in graph mode, where initializeOldReportsTab is not called
   * because it reads element 0.
   */
  private ENOVIDataObject[]          _selectedObjects;
  /**
   * One pair of notifications per tab. The Instantiated one delivers the child controller and the
   * CacheFlushed one resets the viewer. Each is created on the first activation of its tab and
   * kept so its callback can be removed later.
   */
  private LCAHookupNotification       _xslReportInstantiatedNotif;
  private LCAHookupNotification       _oldReportInstantiatedNotif;
  private LCAHookupNotification       _templateTabInstantiatedNotif;                          
  private LCAHookupNotification       _xslCacheFlushedNotif;
  private LCAHookupNotification       _cacheFlushedNotif;
  private LCAHookupNotification       _templateCacheFlushedNotif;                          
  /**
   * Child controllers stay null until their tab is first activated and the child posts its
   * instance; _activeControllerInstance points at the one for the selected tab and is null if none
   * was posted.
   */
  private XSLReportController         _xslReportControllerInstance;
  private ReportController            _oldReportControllerInstance;
  private CreateReportTemplateController _templateControllerInstance;
  private ReportControllerIF          _activeControllerInstance;
  /**
   * UTF-8 text from the SDM2XML transform, published as the StructData session property before the
   * XSL or template tab is created; null when no graph data was passed.
   */
  private String                      _structData;
  /**
   * Attribute editor for the current revision type, rebuilt by onDocTypeComboActivated and read by
   * saveToVault to fill the new revision.
   */
  private AttributesView              _view;

  /**
   * Cached result of ReportDocUtils.initVaultNames, loaded the first time the vault frame opens;
   * used only when it holds exactly two elements, the vault name array and then the default
   * selection.
   */
  Vector _vaultInfo = null;
    /**
     * Maps the localized name shown in the doc type combo to the internal type noun passed to
     * createInstance; entries build up each time the vault frame is opened.
     */
    private Hashtable docRevTable = new Hashtable();
    
    /**
     * Only traces entry and exit; the dialog and name arguments are not stored, and setup happens
     * in onCreate.
     */
    public GenerateReportController( CATDialog dlg, String dlgName )
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GenerateReportController");
        trace.endMethod();
    }

    public GenerateReportController()
    {
    }

    public void onDocumentChanged( CATDialog dlg, CATNotification arg1, Object usrData )
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GenerateReportController::onDocumentChanged");
    }

    /**
     * Builds the dialog in a fixed order: read the input, compute the structure data, add the
     * tabs, select and activate the XSL tab, then hide the vault frame. Any exception is printed
     * and shown as a failed status. flushCache runs in every case, including the early return when
     * no objects are found, so report session properties and instantiation callbacks are cleared
     * once creation ends.
     */
    public void onCreate( CATDialog dialog, CATNotification arg1, Object arg2 )
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GenerateReportController::onCreate");
        
        try
        {
            super.onCreate( dialog, arg1, arg2 );
            // A non-empty SDMGraphData parameter switches the dialog to graph mode; null or an
            // empty string means object mode.
            String sdmParam = (String) getParameter("SDMGraphData");
            boolean sdmGraphData = (sdmParam != null && sdmParam.length() > 0);
            
            if (!sdmGraphData)
            {
              // UUID parameters take priority; the ReportObjects session property is used only
              // when they resolve to nothing.
              _selectedObjects = getDataObjects();
              if (_selectedObjects == null)
              {
                _selectedObjects = (ENOVIDataObject[]) _session.getProperty("ReportObjects");
              }

              // With no objects there is nothing to report on, so setup stops before any tab is
              // built; the finally block still flushes the cache.
              if (_selectedObjects == null || _selectedObjects.length <= 0)
              {
                System.err.println("XSLReportController - Selected object is null");                             
                return;
              } 
            }
            else
            {
              /*
              **  Transform the SDM graph XML with the stylesheet
              **  CATInstallPath/resources/report/stylesheets/SDM2XML.xsl
              */
              File xslFile = CATUtilities.searchFile ( _session.getEnv().getValue("CATInstallPath", null) ,"resources/report/stylesheets/SDM2XML.xsl");
              // The graph XML string is the transform input and the SDM2XML stylesheet found under
              // CATInstallPath is the template; the output goes through a UTF-8 writer into an
              // in-memory buffer.
              StringReader sr    = new StringReader(sdmParam);
              FileReader  sfr     = new FileReader(xslFile);
              ByteArrayOutputStream baos = new ByteArrayOutputStream();
              OutputStreamWriter osw = new OutputStreamWriter(baos,"UTF-8");
              
              XSLTransformer xslTransformer = XSLTransformer.getInstance();
              // The stylesheet file reader is closed even when the transform throws, and the
              // exception then reaches the outer catch.
              try { xslTransformer.transform(sr, sfr, osw); }
              finally { sfr.close(); }
              
              if (baos!=null)
              {  
                // Decoded with the same UTF-8 charset used to write it, so non-ASCII text comes
                // back unchanged.
                _structData = baos.toString("UTF-8");
              }      
            }
            
            // The XSL tab is always added. The second tab depends on the mode: server reports for
            // selected objects, template creation for graph data.
            initializeXSLReportsTab();
            if (!sdmGraphData)
            {
              initializeOldReportsTab();
            }
            else
            {
              initializeCreateTemplateTab();
            }
            // After the XSL tab is selected, onTabActivated is called directly so its child dialog
            // is created and becomes the active controller at once.
            _tabPage.setSelection(XSL_REPORT_TAB);
            onTabActivated( dialog, arg1, arg2 );
            // The vault upload area starts hidden and the preview frame untitled until the user
            // opts in.
            _vaultFrame.setVisibility( false );
            _previewWebPartFrame.setTitle("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showStatusMessage(false);
        }
        finally
        {
            flushCache();
            trace.endMethod();
        }
    } // end of onCreate
    
    
    /**
     * Shows the preview frame and loads the active controller's preview URL; a null URL leaves the
     * viewer as it was. An active controller is required, and onCreate sets one through
     * onTabActivated.
     */
    public void previewReport( CATDialog dlg, CATNotification arg1, Object usrData )
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GenerateReportController::printReport");
        _previewFrame.setVisibility( true );
        String url = _activeControllerInstance.getPreviewURL();
        if (url != null)
        {
            setURL(url);
        }
        trace.endMethod();    
    } // end of previewReport


  //*** Saves the report as a new document revision into the selected vault
    public void saveToVault( CATDialog dlg, CATNotification arg1, Object usrData )
    {
        // Creates a new revision of the type chosen in the doc type combo, copies the edited
        // attribute values from _view into it, and passes it to the active controller along with
        // the vault name and its V_ID.
        WSTrace trace = WSTraceMgr.startMethod("LCAJDialog.LCAJdgBase.XSLReportController", "GenerateReportController::saveReport" );
        try{
          String vaultSelection   = _vault_combo.getSelection();
          int statusCode = 0;
          Hashtable outParams     = new Hashtable();
          // docRevTable turns the displayed type name back into the internal noun. That table and
          // _view are filled by showVaultFrame and onDocTypeComboActivated, so the vault frame
          // must have been opened first.
          ENOVIDataObject docRev  = ENOVTypeFactory.getTypeEngine(getLogonToken()).createInstance((String) docRevTable.get(_doctype_combo.getSelection()));
    
          _view.updateDataObject(docRev);
          
          outParams.put("Object", docRev);
          outParams.put("VaultName", vaultSelection);
          // V_ID is read after updateDataObject, so any value the view wrote into the revision is
          // the one sent.
          outParams.put("V_ID", docRev.getAttrValue("V_ID").toString());
          
          // outParams carries the Object, VaultName and V_ID keys to the child controller, which
          // returns success as a boolean that is then shown in the status area.
          boolean statuses = _activeControllerInstance.saveToVault(outParams);
          showStatusMessage(statuses);
          
          //*** Rebuild the document attribute fields for the selected revision type */
          _doctype_combo.sendNotification(_doctype_combo.getComboActivatedNotification());
          // On success the vault option is unchecked and its frame hidden; on failure both stay
          // visible, so the user can retry with the refreshed fields.
          if (true == statuses)
          {
            _vault_option.setState(false);
            _vaultFrame.setVisibility(false);
          }
        }finally{
          trace.endMethod();
        }
    }

    /**
     * Shows or hides the vault frame to match the checkbox. When turned on, it fills the vault
     * combo and the revision type combo, then fires the combo notification so that
     * onDocTypeComboActivated builds the attribute fields for the current selection.
     */
    public void showVaultFrame( CATDialog dlg, CATNotification arg1, Object usrData )
    {
      boolean bState = _vault_option.getState();
      System.err.println("vault option selected = " + bState);
      if ( bState )
      {
        _vaultFrame.setVisibility( true );
        if (_vaultInfo == null)
        {
          _vaultInfo = ReportDocUtils.initVaultNames(_session);
        }
        // Example: a Vector holding a String[] of names and then a default name sets the list and
        // selects that default; any other size leaves the combo as it was.
        if (_vaultInfo != null && _vaultInfo.size() == 2)
        {
          String vaultList[] = (String[]) _vaultInfo.elementAt(0);
          _vault_combo.setItemList( vaultList );
          _vault_combo.setSelection( (String) _vaultInfo.elementAt(1) );
        }


        /** For Revision types */
        PPRNLSStringArrayIF sa_allTypes;
        try
        {
          // Types come from the CtntMgmt list of the ENOVIA criteria model; only those whose web
          // type is a DocRevision are kept, by noun.
          sa_allTypes = PPRQueryServices.getCriteriaModel(_session, "ENOVIA").getTypeList(_session, "CtntMgmt");
          Vector revTypes = new Vector();
          int size = sa_allTypes.getNameCount();
          for( int i = 0; i < size ; i++ )
          {
              ENOVWebType webType = ENOVWebType.getWebType(sa_allTypes.getInternalName(i));
              if (webType.isA("DocRevision") )
              {
                revTypes.addElement(webType.getNoun());
              }
          }
          size = revTypes.size();

          if( size > 0 )
          {
            // The placeholder entry is removed as soon as at least one revision type exists; with
            // none it stays, and onDocTypeComboActivated ignores it.
            _doctype_combo.removeItem("-- none --");
          }

          for(int i=0; i<size; i++ )
          {
            String currentType = (String)revTypes.get(i);
            // Each noun is turned into its display name. The containsKey check stops a second
            // combo entry when the frame is reopened, while put still refreshes the mapping. Two
            // nouns with the same display name share one entry, and the later noun wins.
            String currentTypeNLS = sa_allTypes.getNLSName(_session, currentType);
            if (!docRevTable.containsKey(currentTypeNLS))
              _doctype_combo.addItem(currentTypeNLS);
            docRevTable.put(currentTypeNLS, currentType);
          }
  
          // Fires the activation notification so the attribute frame matches the selected type
          // without a user click.
          _doctype_combo.sendNotification(_doctype_combo.getComboActivatedNotification());

        } catch (CATPPRAccessError e)
        {
          e.printStackTrace();
          showStatusMessage(false);
        }
      }
      else
      {
        _vaultFrame.setVisibility( false );
      }
    }



    /**
     * Rebuilds the attribute editor for the selected revision type. A new instance of that type
     * supplies the attribute list, and only required attributes are rendered. Nothing happens for
     * a null selection or the placeholder entry.
     */
    public void onDocTypeComboActivated( CATDialog _dlgObject, CATNotification arg1, Object arg2 )
  {
    String docRevType = _doctype_combo.getSelection();
    if( docRevType != null && !docRevType.equals("-- none --") )
    {
      ENOVIDataObject docRev  = ENOVTypeFactory.getTypeEngine(getLogonToken()).createInstance((String) docRevTable.get(docRevType));
      Enumeration attributes = docRev.getAttributes();

          // _view wraps this instance; saveToVault later copies the view's values into a fresh
          // instance, so this one only serves to build the form.
          _view = new AttributesView(docRev);
          Vector v = new Vector();
          ENOVIAttribute attr;
          
          while( attributes.hasMoreElements() )
    {
            attr = (ENOVIAttribute)attributes.nextElement();
            if( attr.isRequired() )
      {
                String attrname = attr.getAlias();
                System.out.println("required attrname = " + attrname);
                v.addElement(attr);
            }
          }
            // The previous attribute frame is destroyed and a new one is added to the vault frame,
            // so fields from an earlier type do not remain.
            _docattr_frame.requestDestruction();
            _docattr_frame = new CATFrame(_vaultFrame, "DocumentAttrNew");
            _vaultFrame.setConstraints(_docattr_frame, new GC(0, 1, 1, 1, 1, 1));
            _view.renderInFrame(_docattr_frame, v.elements());

    }
    }


    
    
    
    /**
     * To return the data object array by getting the UUID from the parameter. 
     * 
     * @return the resolved data objects, or null if none could be resolved
     */
    protected ENOVIDataObject[] getDataObjects()
    {
        // Resolves the UUIDs parameter through the data resolution engine. Missing or empty UUIDs,
        // or any exception, give null, which onCreate treats as a reason to try the session
        // property.
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GenerateReportController::getDataObjects");

        String[] ids = null;
        ENOVIDataObject[] objs = null;
    
        try
        {
            ids = ( String[] ) getParameter( "UUIDs" );
        
            if ( (ids != null) && (ids.length > 0) )
            {
                objs = ENOVDataResolutionFactory.getDataResolutionEngine( getLogonToken() ).getObjectsFromUUIDs( ids );
                
                if ( objs != null )
                {
                    trace.println("Length of dataobjects " + objs.length);
                }
            }
        }
        catch(Exception e)
        {
            trace.printError(e);
            objs = null;
        }
        finally
        {
            trace.endMethod();
        }
        return objs;
    } // end of getDataObjects

    
    /**
     * A null URL is replaced by the viewer logo image under the file servlet URI; this is how
     * updateUI and the cache-flush callbacks clear the viewer. Nothing is set if the viewer widget
     * is absent.
     */
    public void setURL(String url)
    {
        if(url == null)
        {
            url = CATServletManager.getURI( _session, "file" ) + "/resources/graphic/CATJDialogViewerLogo.jpg";
        }
        if (_report_viewer != null)
        {
            _report_viewer.setURL( url );
        }
    }

    
    /**
     * Creates the frame named after the tab, adds the tab with its localized title, and wires tab
     * activation to onTabActivated with the frame as user data. Removing the callback before
     * adding it avoids a second registration with the same arguments.
     */
    private void initializeXSLReportsTab()
    {
        CATFrame xslreportframe = new CATFrame( _tabPage, XSL_REPORT_TAB );
        _tabPage.addTab( XSL_REPORT_TAB );
        String xslReportTabTitle = getStringValue(MSG_FILE, "ReportTabs1.Title", "Custom Client Reports");
        _tabPage.setTabTitle( XSL_REPORT_TAB, xslReportTabTitle );
        _tabPage.removeCallback(_tabPage.getTabActivatedNotification(), this, "onTabActivated", xslreportframe);
        _tabPage.addCallback(_tabPage.getTabActivatedNotification(), this, "onTabActivated", xslreportframe);
    }
    
    /**
     * Adds the server reports tab only when the lcareport command exists for the first object's
     * type and is enabled. For one object it is checked per object; for several it must be a
     * multi-row command enabled for the list. Requires a non-empty _selectedObjects, which
     * onCreate ensures in object mode.
     */
    private void initializeOldReportsTab()
    {
        /** Only show the server reports tab if the report command is enabled for the selection */
        PPRCommand cmd = PPRCommand.getCommand("ENOVIA",
                "default",
                _selectedObjects[0].getObjectType(),"lcareport",_session);
        boolean cmdEnabled = false;
        
        if (cmd != null)
        {
          if (_selectedObjects.length == 1)
          {
            cmdEnabled = cmd.isEnabledForObject(_session ,LCAJPortalUtils.getPortalUID(_session, _selectedObjects[0]));
          }
          else
          {
           // Only the first object's type is used for the list check.
           cmdEnabled = (cmd.isMultiRowEnabled() && cmd.isEnabledForList(_session, "ENOVIA", "default", _selectedObjects[0].getObjectType()));
          }
          if (cmdEnabled)
          {
            String oldReportTabTitle = getStringValue(MSG_FILE, "ReportTabs2.Title", "LCA Server Reports");
            CATFrame reportframe = new CATFrame( _tabPage, OLD_REPORT_TAB );
            _tabPage.addTab( OLD_REPORT_TAB );
            _tabPage.setTabTitle( OLD_REPORT_TAB, oldReportTabTitle );
            _tabPage.removeCallback(_tabPage.getTabActivatedNotification(), this, "onTabActivated", reportframe);
            _tabPage.addCallback(_tabPage.getTabActivatedNotification(), this, "onTabActivated", reportframe);
          }
        }
    }
 
    /**
     * The template tab is offered only to administrators; for other users, graph mode shows just
     * the XSL tab.
     */
    private void initializeCreateTemplateTab()
    {
      if (UserServices.isAdmin(getLogonToken()))
      {
        CATFrame templateframe = new CATFrame( _tabPage, REPORT_TEMPLATE_TAB );
        _tabPage.addTab( REPORT_TEMPLATE_TAB );

        String templateTabTitle = getStringValue(MSG_FILE, "ReportTabs3.Title", "Create Template");
        _tabPage.setTabTitle( REPORT_TEMPLATE_TAB, templateTabTitle );
        _tabPage.removeCallback(_tabPage.getTabActivatedNotification(), this, "onTabActivated", templateframe);
        _tabPage.addCallback(_tabPage.getTabActivatedNotification(), this, "onTabActivated", templateframe);
      }
    }

    
    
    
    /**
     * Acts on the name of the selected frame. On the first visit to a tab it re-registers that
     * tab's two notifications, publishes StructData where needed, and creates the child dialog,
     * whose Instantiated notification sets the controller field. That field then becomes the
     * active controller, and updateUI refreshes the shared widgets.
     */
    public void onTabActivated( CATDialog _dlgObject, CATNotification arg1, Object arg2 )

    {
      WSTrace trace = WSTraceMgr.startMethod("LCAJDialog.LCAJdgBase.XSLReportController", "GenerateReportController::onTabActivated" );

      try
      {
        if( _tabPage.getSelection().equals( XSL_REPORT_TAB ))
        {
          if (_xslReportControllerInstance == null)
          {
            // The old notification's callback is removed before a new notification replaces it, so
            // entering again does not leave extra registrations on the hookup.
            removeCallback( _xslReportInstantiatedNotif, "onXSLReportInstantiated");
            _xslReportInstantiatedNotif = new LCAHookupNotification( null, "XSLReportInstance" );
            addCallback(_xslReportInstantiatedNotif, "onXSLReportInstantiated");

            removeCallback( _xslCacheFlushedNotif, "onXSLReportCacheFlushed");
            _xslCacheFlushedNotif = new LCAHookupNotification( null, "XSLReportCacheFlushed" );
            addCallback(_xslCacheFlushedNotif, "onXSLReportCacheFlushed");
                    
            // Set just before the child is created so it can read the structure data from the
            // session; flushCache removes it later.
            _session.setProperty("StructData", _structData);

            instantiateTab(XSL_REPORT_TAB, XSL_REPORT_DLG);
          }
          // If no instance was posted, this is null and updateUI skips the delegate call.
          _activeControllerInstance = _xslReportControllerInstance; 
        }
        else if( _tabPage.getSelection().equals( OLD_REPORT_TAB) ) 
        {
          if (_oldReportControllerInstance == null)
          {
            removeCallback( _oldReportInstantiatedNotif, "onOldReportInstantiated");
            _oldReportInstantiatedNotif = new LCAHookupNotification( null, "OldReportInstance" );
            addCallback(_oldReportInstantiatedNotif, "onOldReportInstantiated");

            removeCallback( _cacheFlushedNotif, "onReportCacheFlushed");
            _cacheFlushedNotif = new LCAHookupNotification( null, "ReportCacheFlushed" );
            addCallback(_cacheFlushedNotif, "onReportCacheFlushed");

            instantiateTab(OLD_REPORT_TAB, OLD_REPORT_DLG);
          }
          _activeControllerInstance = _oldReportControllerInstance; 
        }
        else if( _tabPage.getSelection().equals( REPORT_TEMPLATE_TAB) ) 
        {
          if (_templateControllerInstance == null)
          {
            removeCallback( _templateTabInstantiatedNotif, "onTemplateTabInstantiated");
            _templateTabInstantiatedNotif = new LCAHookupNotification( null, "TemplateTabInstance" );
            addCallback(_templateTabInstantiatedNotif, "onTemplateTabInstantiated");

            removeCallback( _templateCacheFlushedNotif, "onTemplateCacheFlushed");
            _templateCacheFlushedNotif = new LCAHookupNotification( null, "TemplateCacheFlushed" );
            addCallback(_templateCacheFlushedNotif, "onTemplateCacheFlushed");
                    
            // Same StructData handoff as for the XSL tab; the server reports tab does not receive
            // it.
            _session.setProperty("StructData", _structData);

            instantiateTab(REPORT_TEMPLATE_TAB, REPORT_TEMPLATE_DLG);
          }
          _activeControllerInstance = _templateControllerInstance; 
        }
        updateUI();
      }
      finally
      {
        trace.endMethod();
      }
  }
      
    
  /**
   * Resets the shared controls to enabled with localized titles and clears the viewer, then lets
   * the active controller adjust them; the delegate runs last so its changes override these
   * defaults.
   */
  public void updateUI()
  {
    _vault_option.setEnable( true );
    _previewButton.setEnable( true );

    // Localized button titles
    String vault_opt = getStringValue (MSG_FILE, "Frame1.Column1.Row2.VaultOption.Title", "Upload Report into Vault" );
    String vault_sav = getStringValue (MSG_FILE, "Frame1.Column1.Row2.VaultFrame.SaveButton.Title", "Save Report" );

    _vault_option.setTitle( vault_opt );
    _save_button.setTitle( vault_sav );
    
    setURL(null);
    
    if (_activeControllerInstance != null)
    {
        _activeControllerInstance.updateUI(this);
    }
  }
    
  /**
   * Each Instantiated callback stores the controller carried by the notification; the cast expects
   * the controller class that belongs to that tab.
   */
  public void onXSLReportInstantiated( CATDialog dlg, CATNotification notification, Object obj)
  {
    LCAHookupNotification newNotification = (LCAHookupNotification)notification;
    if (newNotification != null)
    {
      _xslReportControllerInstance = (XSLReportController) newNotification.getObject();
    }
  }
    
  public void onOldReportInstantiated( CATDialog dlg, CATNotification notification, Object obj)
  {
    LCAHookupNotification newNotification = (LCAHookupNotification)notification;
    if (newNotification != null)
    {
      _oldReportControllerInstance = (ReportController) newNotification.getObject();
    }
  }
  
  public void onTemplateTabInstantiated( CATDialog dlg, CATNotification notification, Object obj)
  {
    LCAHookupNotification newNotification = (LCAHookupNotification)notification;
    if (newNotification != null)
    {
      _templateControllerInstance = (CreateReportTemplateController) newNotification.getObject();
    }
  }

  /**
   * A cache-flush callback from any child resets the viewer to the logo.
   */
  public void onReportCacheFlushed( CATDialog dlg, CATNotification notification, Object obj)
  {
    setURL(null);
  }

  public void onXSLReportCacheFlushed( CATDialog dlg, CATNotification notification, Object obj)
  {
    setURL(null);
  }
    
  public void onTemplateCacheFlushed( CATDialog dlg, CATNotification notification, Object obj)
  {
    setURL(null);
  }
    
  /**
   * Looks up the tab's frame by name, creates the child dialog in it, points the child at the
   * message catalog with the same name, and sets its layout constraints.
   */
  private void instantiateTab(String frameName, String dialogName)
  {
    CATFrame frame = (CATFrame) _tabPage.getChild (frameName);
    CATDialog child = frame.instanciate( dialogName );
    child.setMessageCatalog(dialogName);
    frame.setConstraints( child, new GC(1,0 ,1 ,1 ,4 ,1 ) );
  }
    
  /**
   * Registers on the session-wide hookup with this controller as target and no user data;
   * removeCallback must pass the same arguments to match.
   */
  private void addCallback(LCAHookupNotification notif, String methodName)
  {
    CATHookup.getHookup(_session).addCallback(notif, this, methodName, null);
  }
    
  /**
   * A null notification means its tab was never activated, so there is nothing to remove.
   */
  private void removeCallback(LCAHookupNotification notif, String methodName)
  {
    if (notif != null)
    {
      CATHookup.getHookup(_session).removeCallback(notif, this, methodName, null);
    }
  }
 
     public void onPreviewChanged( CATDialog dlg, CATNotification arg1, Object usrData )
     {
    
     }

     /**
      * After the base cancel, clears report session state, drops the ReportObjects fallback so a
      * later dialog does not reuse it, and removes the three cache-flush callbacks that flushCache
      * leaves in place.
      */
     public void onCancel( CATDialog dialog, CATNotification arg1, Object arg2 )
     {
         super.onCancel( dialog, arg1, arg2 );
         flushCache();
         if (_session.getProperty("ReportObjects") != null)
         {
           _session.removeProperty("ReportObjects");
         }
         if (_xslCacheFlushedNotif != null)
         {
           CATHookup.getHookup(_session).removeCallback(_xslCacheFlushedNotif, this, "onXSLReportCacheFlushed", null);
         }
         if (_cacheFlushedNotif != null)
         {
           CATHookup.getHookup(_session).removeCallback(_cacheFlushedNotif, this, "onReportCacheFlushed", null);
         }
         if (_templateCacheFlushedNotif != null)
         {
           CATHookup.getHookup(_session).removeCallback(_templateCacheFlushedNotif, this, "onTemplateCacheFlushed", null);
         }
     }
     
     
     /**
      * Removes each report-related session property, including the volatile SDMGraphData and the
      * StructData given to child tabs, and unregisters the three Instantiated callbacks. Each key
      * is checked before removal. The cache-flushed callbacks stay registered until onCancel.
      */
     public void flushCache()
     {
       if (_session.getProperty("url") != null)
       {
           _session.removeProperty("url");
       }
       if (_session.getProperty("reportobjectarray") != null)
       {
           _session.removeProperty("reportobjectarray");
       }
       if (_session.getProperty("reportarray") != null)
       {
           _session.removeProperty("reportarray");
       }
       if (_session.getProperty("MimeType") != null)
       {
           _session.removeProperty("MimeType");
       }
       if (_session.getProperty("xmlData") != null)
       {
           _session.removeProperty("xmlData");
       }
       if (_session.getProperty("formatData") != null)
       {
           _session.removeProperty("formatData");
       }
       if (_session.getProperty("stylesheet") != null)
       {
           _session.removeProperty("stylesheet");
       }
       if (_session.getProperty("xrptData") != null)
       {
           _session.removeProperty("xrptData");
       }
       if (_session.getProperty("viewXSLData") != null)
       {
           _session.removeProperty("viewXSLData");
       }
       if (_session.getProperty("previewXSLData") != null)
       {
           _session.removeProperty("previewXSLData");
       }
       if (_session.getProperty("xslData") != null)
       {
           _session.removeProperty("xslData");
       }
       if (_session.getVolatileProperty("SDMGraphData") != null)
       {
         _session.removeVolatileProperty("SDMGraphData");
       }
       if (_session.getProperty("StructData") != null)
       {
         _session.removeProperty("StructData");
       }
       if (_xslReportInstantiatedNotif != null)
       {
         CATHookup.getHookup(_session).removeCallback( _xslReportInstantiatedNotif, this, "onXSLReportInstantiated", null);
       }
       if (_oldReportInstantiatedNotif != null)
       {
         CATHookup.getHookup(_session).removeCallback( _oldReportInstantiatedNotif, this, "onOldReportInstantiated", null);
       }
       if (_templateTabInstantiatedNotif != null)
       {
         CATHookup.getHookup(_session).removeCallback( _templateTabInstantiatedNotif, this, "onTemplateTabInstantiated", null);
       }
     }
}// end of main class
