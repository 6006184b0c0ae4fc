/*
 * Shows a generated report: on creation it reads the session property "url", which
 * ReportController's Print path sets, and loads it into the document viewer widget. Any exception
 * while setting the URL is printed and not rethrown.
 */
package com.ds.lcajappbase.lcajreportservices.controller;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATWebPartFrame;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.view.LCADocumentViewerWidget;

/**
 * <pre>
 * 
 * The ReportViewerController
 * 
 * </pre>
 */
public class ReportViewerController extends LCABaseDialogController {

	private static final String TRACE_NAME = "LCAJCtntMgmt.LCAJCtntMgmtCmds.DocumentViewerController";

	public CATWebPartFrame _viewWPFrame;
	public LCADocumentViewerWidget _documentViewer;

	public ReportViewerController() {
		WSTraceMgr.startMethod(TRACE_NAME, "ReportViewerController::ReportViewerController").endMethod();
	}

	/**
	 * Shows the report URL stored in the session in the document viewer.
	 */
	public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iData) {

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "DocumentViewerController::onCreate");

		super.onCreate(iDialog, iNotification, iData);

		try{
			// The property is used as stored, so if no report URL was set the viewer receives
			// null.
			String viewerURL = (String) _session.getProperty("url");
			_documentViewer.setURL(viewerURL);

		}
		catch(Exception e){
			e.printStackTrace();
		} 
		finally{
			trace.endMethod();
		}
	}

	/**
	 * Adds no cleanup of its own and leaves the "url" property in the session.
	 */
	public void onCancel(CATDialog iDialog, CATNotification iNotification, Object iData) {
		super.onCancel(iDialog, iNotification, iData);
	}

}
