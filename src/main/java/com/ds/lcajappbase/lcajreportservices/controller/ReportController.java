/*
 * Drives a report dialog for a set of selected objects. On creation it asks the server for the
 * first object's type and fills the report, layout and Print/Export combo boxes from
 * ReportSettings, showing aliases from the lcaReport resource file where one exists. The alias
 * lists map shown text back to configured names before each settings lookup. On OK,
 * makeReportStream runs the report command and caches its stream and MIME type in session
 * properties. The Print path then opens a viewer window with a servlet URL, and the Export path
 * shows a download URL. Changing the report or style drops the cached stream, and cancel and
 * destroy remove the session properties.
 */
package com.ds.lcajappbase.lcajreportservices.controller;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATHookup;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.notifications.LCAHookupNotification;
import com.dassault_systemes.pprnblcabase.utils.JdgResourceManager;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.dassault_systemes.pprnblcabase.utils.ReportSettings;
import com.ds.lcajappbase.lcajreportservices.controller.logic.ReportControllerIF;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Controller Class for the ReportInstance dialog
 */
public class ReportController extends LCABaseDialogController implements ReportControllerIF {
	public CATLabel view;
	public CATLabel report;
	/**
	 * Filled in onCreate with alias text where the resource file defines one, so their selections
	 * must be mapped back through viewAliasList or layoutAliasList before use as settings keys.
	 */
	public CATComboBox _report_selection;
	public CATComboBox _format_selection;
	public CATComboBox _type_selection;
		
       private static final String TRACE_NAME = "LCAJDialog.LCAJdgBase.ReportController";
       private static final String MSG_FILE = "lcaReport";
       private static final String EXPORT_REPORT_SERVLET = "LCAExportReport";
       /**
        * Only element 0 decides the type used for settings lookups; all elements are passed to the
        * report command.
        */
       private ENOVIDataObject[] _selectedObjects = null;
       private ReportSettings _settings = null;
       /**
        * Holds the object type or base type, used as the suffix in "application/" settings keys;
        * the MIME type of the produced report is kept separately in the session property
        * "MimeType".
        */
       private String _mimeType = null;
       /**
        * Localized labels that onOK and makeReportStream compare with the type selection to choose
        * between Print and Export.
        */
       private String printString = "";
       private String exportString = "";

	/**
	 * Each element is a String[2] of {configured name, shown alias}; the alias equals the name
	 * when no translation exists.
	 */
	private Vector viewAliasList;
	private Vector layoutAliasList;

       public ReportController() {

		WSTraceMgr.startMethod(TRACE_NAME, "ReportController::ReportController").endMethod();
	}

	public ReportController(CATDialog iDialog, String iName) {}

	public void onCreate(CATDialog iDialog, CATNotification iNotification, java.lang.Object iData) {

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ReportController::onCreate");

		try{
			super.onCreate(iDialog, iNotification, iData);

			// The "UUIDs" parameter takes precedence, and the session property "ReportObjects" is
			// used only when it yields null.
			_selectedObjects = getDataObjects();
			if(_selectedObjects == null)
				_selectedObjects = (ENOVIDataObject[])_session.getProperty("ReportObjects");

			String type = "";
			String btype = "";

			// With no objects, type and btype stay empty, and the method returns below before
			// filling any combo box or raising the created notification.
			if(_selectedObjects != null && _selectedObjects.length > 0){

				ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("ERS_ReportGetObjectType",getLogonToken());
				cmd.setParameter("objectUUID",_selectedObjects[0].getObjectUUID());
				cmd.execute();

				type = cmd.getStringResult("Type");
				btype = cmd.getStringResult("BaseType");
			}

			trace.println("Type = "+type);
			trace.println("BaseType = "+btype);

			_settings = new ReportSettings();

			if(_settings == null)
				return;

			Vector my_views = new Vector();

			if(type != null && !type.equals("")){

				_mimeType = type;

				my_views = _settings.getViews("application/"+_mimeType);
			}

			// fall back to the base type when the type is unknown or has no views
			if(_mimeType == null || _mimeType.equals("") || my_views.size() == 0){

				// Example: if type "A" has no views under "application/A", the lookup repeats with
				// the base type; _mimeType is overwritten even when btype is empty.
				_mimeType = btype;

				my_views = _settings.getViews("application/"+_mimeType);
			}

			if(_mimeType == null || _mimeType.equals(""))
				return;
	
			viewAliasList = new Vector();

			for(int i=0; i<my_views.size(); i++){

				String[] String_Pair = new String[2];	
			
				String_Pair[0] = (String)my_views.elementAt(i);
			
				// Resource keys use underscores for spaces, so view "Part List" is looked up as
				// "Part_List"; when a translation exists, the vector entry itself is replaced so
				// the combo box shows the alias.
				String alias_key = String_Pair[0].replace(' ','_');
			
				String alias = JdgResourceManager.getStringValue(_session,"lcaReport",alias_key,"");
			
				if(alias == null || alias.equals(""))
					String_Pair[1] = String_Pair[0];
				else {

					my_views.setElementAt(alias, i);

					String_Pair[1] = alias;
				}

				viewAliasList.addElement(String_Pair);
			}
			
			String m_items[] = new String[my_views.size()];

			for(int i=0; i<my_views.size(); i++)
				m_items[i] = (String)my_views.elementAt(i);

			_report_selection.setItems(m_items);

			// Reads the selection right after the items are set, so the layout list matches the
			// view initially shown.
			String str = _report_selection.getSelection();

			// getLayouts expects the configured view name, so the shown alias is mapped back
			// first; without this, a translated entry would find no layouts.
			for(int i=0; i<viewAliasList.size(); i++){

				String[] String_Pair = (String[])viewAliasList.elementAt(i);
			
				if(String_Pair[1].equals(str))
					str = String_Pair[0];
			}

			Vector vec = new Vector();

			// Layouts go through the same alias pairing as views, stored in layoutAliasList for
			// makeReportStream.
			vec = _settings.getLayouts("application/"+_mimeType,str);

			layoutAliasList = new Vector();

			for(int i=0; i<vec.size(); i++){

				String[] String_Pair = new String[2];	
			
				String_Pair[0] = (String)vec.elementAt(i);
			
				String alias_key = String_Pair[0].replace(' ','_');
			
				String alias = JdgResourceManager.getStringValue(_session,"lcaReport",alias_key,"");
			
				if(alias == null || alias.equals(""))
					String_Pair[1] = String_Pair[0];
				else {

					vec.setElementAt(alias, i);

					String_Pair[1] = alias;
				}

				layoutAliasList.addElement(String_Pair);
			}
			
			m_items = new String[vec.size()];				

			for(int i=0; i<vec.size(); i++)
				m_items[i] = (String)vec.elementAt(i);

			_format_selection.setItems(m_items);

			// Defaults to "Print" and "Export" when the resource keys are missing; the type
			// selection must equal one of these exact strings.
			printString = JdgResourceManager.getStringValue(_session,MSG_FILE,"ReportTypes.Print","Print");
			exportString = JdgResourceManager.getStringValue(_session,MSG_FILE,"ReportTypes.Export","Export");

			String types[] = new String[2];			
			types[0] = printString;
			types[1] = exportString;

			_type_selection.setItems(types);			
		
			//process created.
			raiseCreatedNotification();
		}
		finally{
			trace.endMethod();
		}
	}

	/**
	 * Removes every session property that makeReportStream and onOK set, so a later dialog does
	 * not reuse a stale stream, URL or MIME type; "ReportObjects" is left in place.
	 */
	public void onCancel(CATDialog iDialog, CATNotification iNotification, java.lang.Object iData) {

		if(_session.getProperty("reportobjectarray")!= null)
		_session.removeProperty("reportobjectarray");
		if(_session.getProperty("url")!= null)
             	_session.removeProperty("url");
		if(_session.getProperty("reportarray")!= null)
		_session.removeProperty("reportarray");		
		if(_session.getProperty("MimeType")!= null)
		_session.removeProperty("MimeType");
		
	}

	/**
	 * Performs the same session cleanup as onCancel.
	 */
	public void onDestroy(CATDialog iDialog, CATNotification iNotification, java.lang.Object iData) {

		if(_session.getProperty("reportobjectarray")!= null)
		_session.removeProperty("reportobjectarray");
		if(_session.getProperty("url")!= null)
		_session.removeProperty("url");
		if(_session.getProperty("reportarray")!= null)
		_session.removeProperty("reportarray");
		if(_session.getProperty("MimeType")!= null)
		_session.removeProperty("MimeType");

	}

	/**
	 * Called when another report view is chosen; drops the cached stream, then rebuilds the layout
	 * combo box and layoutAliasList for the new view, as onCreate does.
	 */
	public void onRepSelected(CATDialog iDialog, CATNotification iNotification, java.lang.Object iData) {
System.out.println("Inside onRepSelected");
		flushCache();

		// Clears the old layouts before the new list is set.
		_format_selection.reset();

		String str = _report_selection.getSelection();

		for(int i=0; i<viewAliasList.size(); i++){

			String[] String_Pair = (String[])viewAliasList.elementAt(i);
			
			if(String_Pair[1].equals(str))
				str = String_Pair[0];
		}

		Vector vec = new Vector();

		vec = _settings.getLayouts("application/"+_mimeType,str);

		layoutAliasList = new Vector();

		for(int i=0; i<vec.size(); i++){

			String[] String_Pair = new String[2];	
			
			String_Pair[0] = (String)vec.elementAt(i);
			
			String alias_key = String_Pair[0].replace(' ','_');
			
			String alias = JdgResourceManager.getStringValue(_session,"lcaReport",alias_key,"");
			
			if(alias == null || alias.equals(""))
				String_Pair[1] = String_Pair[0];
			else {

				vec.setElementAt(alias, i);

				String_Pair[1] = alias;
			}

			layoutAliasList.addElement(String_Pair);
		}

		String m_items[] = new String[vec.size()];				

		for(int i=0; i<vec.size(); i++)
			m_items[i] = (String)vec.elementAt(i);

		_format_selection.setItems(m_items);
	}

	/**
	 * A different layout invalidates any generated stream, so only the cache is flushed.
	 */
	public void onStyleSelected(CATDialog iDialog, CATNotification iNotification, java.lang.Object iData) {

		flushCache();
	}

	/**
	 * Call Build report command
	 */
	public void onOK(CATDialog iDialog, CATNotification iNotification, java.lang.Object iData) {

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ReportController::onOK");

		try{
			boolean isSuccess = false;

			isSuccess = makeReportStream();

			if(isSuccess){

				// The Print path stores the URL in the session property "url", which
				// ReportViewerController reads in its onCreate. It then opens the
				// "lcaXslReportViewer" command window.
				if(_type_selection.getSelection().equals(printString)){

					// getViewURL returns null if the second report run fails, and that null is
					// stored as the URL.
					_session.setProperty("url", getViewURL());

					CATSessionManager session_manager = CATSessionManager.getSessionManager(_session);

					session_manager.newCommandWindow(null, true).activate("lcaXslReportViewer", null);
				}
				else{

					String url = getDownloadURL();

					showURL(_session,url);
				}
			}
		}
		finally{
			trace.endMethod();
		}
	}

	/**
	 * Generates the report stream and stores it in the session
	 */
	public boolean makeReportStream() {

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ReportController::getURL");

		try{
			byte[] reportData = null;

			String str = _report_selection.getSelection();

			for(int i=0; i<viewAliasList.size(); i++){

				String[] String_Pair = (String[])viewAliasList.elementAt(i);
			
				if(String_Pair[1].equals(str))
					str = String_Pair[0];
			}

			String vwLayout = _format_selection.getSelection();

			for(int i=0; i<layoutAliasList.size(); i++){

				String[] String_Pair = (String[])layoutAliasList.elementAt(i);
			
				if(String_Pair[1].equals(vwLayout))
					vwLayout = String_Pair[0];
			}
			
			Vector mvec = _settings.getLayoutInformation("application/"+_mimeType,str,vwLayout);

			// Index 2 holds the converter and index 3 the converter parameter, so fewer than four
			// entries cannot form a command.
			if(mvec == null || mvec.size() < 4)
				return false;

			ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("ERS_ReportSolutionCommand",getLogonToken());

			// Print requests REPORT_REPORT_LAYOUT and Export requests REPORT_REPORT.
			if(_type_selection.getSelection().equals(printString))
				cmd.setParameter("CommandName", "REPORT_REPORT_LAYOUT");
			else
				cmd.setParameter("CommandName", "REPORT_REPORT");

			// Stored before execution, so the object array stays in the session even if the
			// command fails.
			_session.setProperty("reportobjectarray", this._selectedObjects);
			cmd.setParameter("View", str);
			cmd.setParameter("Converter", (String) mvec.elementAt(2));
			cmd.setParameter("NbObjects", _selectedObjects.length);
			cmd.setParameter("LocalDir", "WebDir");
			cmd.setParameter("SelectedObjects", _selectedObjects,false);
			cmd.setParameter("Layout", vwLayout);
			cmd.setParameter("ConverterParam", (String) mvec.elementAt(3));
			trace.println(" executing = "+cmd.getCommandName());

			boolean status = cmd.execute();

			trace.println(cmd.getCommandName()+" execute = "+status);

			// Command messages are pushed whatever the status, so failures also reach the user.
			MessageStack.pushMessages(cmd, _session);

			showStatusMessage(status);

			if (status == false) {

				return false;
			}
			else {

				trace.println ("Printing report:  ");

				String mimeType = cmd.getStringResult("MimeType");

				trace.println("MimeType = "+mimeType);

				_session.setProperty("MimeType", mimeType);
				trace.println("MimeType Session Property set ");

				reportData = cmd.getByteArrayResult("Stream");

				_session.setProperty("reportarray",reportData);
				
				return true;
			}
		}
		finally{
			trace.endMethod();
		}
	}

	/**
	 * @return the URL for viewing the report
	 */
	public String getPreviewURL() {

		return getViewURL();
	}

	/**
	 * @return the URL for viewing the report
	 */
	public String getViewURL() {

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ReportController::getViewURL");

		try{
			boolean isSuccess = false;

			isSuccess = makeReportStream();

			if(!isSuccess)
				return null;

			trace.println("report Session Property set ");

			String reporter = CATServletManager.getURI(_session, "reporting");

			StringBuffer myurl = new StringBuffer(reporter);

			myurl.append("?processor=");
			myurl.append("com.ds.lcajappbase.lcajreportservices.reporting.ReportServletImpl");

			trace.println("Reporter URI =  " + myurl.toString());

			return myurl.toString();
		}
		finally{
			trace.endMethod();
		}
	}

	/**
	 * @return the URL for downloading the report
	 */
	public String getDownloadURL() {

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ReportController::getDownloadURL");

		try{
			boolean isSuccess = false;

			isSuccess = makeReportStream();

			if(!isSuccess)
				return null;
			
			trace.println("Export report selected.");

			StringBuffer myurl = new StringBuffer(512);

			
			String reporter = CATServletManager.getURI(_session,EXPORT_REPORT_SERVLET);
			
			myurl.append(reporter);
			myurl.append("?processor=");
			myurl.append("com.ds.lcajappbase.lcajreportservices.reporting.ReportServletImpl");

			String url = myurl.toString();

			trace.println("Reporter URI =  " + url);

			return url;
		}
		finally{
			trace.endMethod();
		}
	}
   
   	/**
	 * getDataObjects method. Returns the ENOVIDataObjects for the objects selected
	 * @return ENOVIDataObject[] selected objects. Null if there are no objects.
	 */
	protected ENOVIDataObject[] getDataObjects() {

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"XSLReportController::getDataObjects");

		try{
			ENOVIDataObject[] dataObjects = null;

			try {

				String[] uuids = (String[]) getParameter("UUIDs");

				if (uuids != null && uuids.length > 0) {

					dataObjects = ENOVDataResolutionFactory.getDataObjects(getLogonToken(),uuids,ENOVTypeMask.READ_MASK);

					if(dataObjects != null)
						trace.println("Length of dataobjects " + dataObjects.length);
				}
			}
			catch (Exception e) {
				trace.printError(e);
				return null;
			}
			return dataObjects;
		}
		finally{
			trace.endMethod();
		}
	}

	/**
	 * raiseCreatedNotification method. raises the Created Notification.
	 * @return void
	 */
	private void raiseCreatedNotification(){

		if (_session != null) {

			CATHookup hookup = CATHookup.getHookup(_session);
			
			hookup.sendNotification(new LCAHookupNotification(this, "OldReportInstance"));
		}
	}

	/**
	 * Builds the stream on demand when no cached copy exists; returns null if that build fails.
	 */
	public byte[] getReportStream(){

		if(_session.getProperty("reportarray") == null)
			makeReportStream();

		return (byte[])_session.getProperty("reportarray");
	}

	/**
	 * Falls back to "application/octet-stream" when no report has set a MIME type.
	 */
	public String getMimeType() {

		String mimetype = (String)_session.getProperty("MimeType");

		if(mimetype == null)
			mimetype = "application/octet-stream";

		return mimetype;
	}

	/**
	 * Removes the cached stream and sends "ReportCacheFlushed" so listeners know a new report must
	 * be generated.
	 */
	private void flushCache() {

		if(_session.getProperty("reportarray") != null)
			_session.removeProperty("reportarray");

		if (_session != null) {

			CATHookup hookup = CATHookup.getHookup(_session);

			hookup.sendNotification(new LCAHookupNotification(this, "ReportCacheFlushed"));
		}
	}

	/**
	 * Stores the report stream as a document in the vault.
	 */
	public boolean saveToVault(Hashtable attrMap) {

		boolean isSuccess = false;
		byte[] myByteArray = getReportStream();
		String fileExtn = getMimeType();

		if(fileExtn != null)
			fileExtn = fileExtn.substring(fileExtn.indexOf("/")+1, fileExtn.length());
		
		if(myByteArray != null) {

			attrMap.put("FileName", "ReportData."+fileExtn);
			attrMap.put("FileStream", myByteArray);

			if(ReportDocUtils.createDocument(_session, attrMap)!=null) {

				MessageStack.pushInfoMessage("lcaXslReport", "Msg.ObjCreateSuccess", _session, false);

				isSuccess = true;
			}
		}

		return isSuccess;
	}
	/**
	 * Intentionally empty; this dialog does not refresh from a parent controller.
	 */
	public void updateUI(LCABaseDialogController iParentDialogController){

	}
}
