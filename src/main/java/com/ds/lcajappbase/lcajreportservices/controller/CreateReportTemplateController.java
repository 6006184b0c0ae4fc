/*
 * Drives the report dialog for a report template. It builds servlet URLs to view or download the
 * template, opens the viewer command or shows the download URL, and saves the template into the
 * vault. State is shared through session properties: StructData holds the report bytes, xslData
 * holds the stylesheet text loaded by the URL builders, url holds the view URL, MimeType holds the
 * content type and formatData holds the stream saved to the vault. Cancelling or destroying the
 * dialog removes StructData, xslData and url. On creation, a TemplateTabInstance notification is
 * sent through the session hookup.
 */
package com.ds.lcajappbase.lcajreportservices.controller;

import com.dassault_systemes.catjdialog.CATButton;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATHookup;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.notifications.LCAHookupNotification;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ds.lcajappbase.lcajreportservices.controller.logic.ReportControllerIF;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReportProcessor;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;

public class CreateReportTemplateController extends LCABaseDialogController  implements ReportControllerIF
{
    
    public CATButton _viewButton;
    public CATButton _downloadButton;
    
    private static final String TRACE_NAME = "CreateReportTemplateController";
    private static final String MSG_FILE = "lcaCreateTemplate";
    public CreateReportTemplateController(CATDialog parent, String name) {
    }

    public CreateReportTemplateController()
    {
        WSTraceMgr.startMethod(TRACE_NAME, "CreateReportTemplateController::CreateReportTemplateController").endMethod();
    }
    
    public void onCreate(CATDialog dialog, CATNotification nfyMsg, Object cltData) 
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateReportTemplateController::onCreate");
        try {
    		super.onCreate(dialog, nfyMsg, cltData);

            // Announces this controller through the session hookup after base setup;
            // raiseCreatedNotification sends nothing when _session is null.
            raiseCreatedNotification();
		} finally {
			trace.endMethod();
		}
	}

    /**
     * Used to clear the cached report stream upon cancelling the report dialog 
     */
    public void onCancel(CATDialog dialog, CATNotification nfyMsg, Object cltData) 
    {
    	// Each property is removed only if present. onDestroy repeats the same three removals, so
    	// the cache is cleared whether the dialog is cancelled or destroyed.
    	if (_session.getProperty("StructData") != null) 
    	{
            _session.removeProperty("StructData");
        }
        if (_session.getProperty("xslData") != null) 
        {
            _session.removeProperty("xslData");
        }
        // flush the cached report url as well
        if (_session.getProperty("url") != null) 
        {
            _session.removeProperty("url");
        }
    }

    /**
     * Used to clear the cached report stream upon destroying the report dialog 
     */
    public void onDestroy(CATDialog dialog, CATNotification nfyMsg, Object cltData) 
    {
    	if (_session.getProperty("StructData") != null) 
        {
            _session.removeProperty("StructData");
        }
        if (_session.getProperty("xslData") != null) 
        {
            _session.removeProperty("xslData");
        }
        // flush the cached report url as well
        if (_session.getProperty("url") != null) 
        {
            _session.removeProperty("url");
        }
    }

    /**
     * Displays the Report View Dialog by activating the relevant command
     */
    public void onView(CATDialog dialog, CATNotification nfyMsg, Object cltData) 
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateReportTemplateController::onView");
        
        try 
        {
	
            boolean makeUniqueCommand = true;
            CATSessionManager sm = CATSessionManager.getSessionManager(_session);
            // A unique command window is requested here, and again below to activate the viewer
            // command.
            sm.newCommandWindow(null, makeUniqueCommand);

            // getViewURL also loads the stylesheet into xslData, so the session holds both url and
            // xslData before the viewer is activated.
            _session.setProperty("url", getViewURL());
            
            String activeCommand = "lcaXslReportViewer";
            // lcaXslReportViewer is activated in the command window returned by this second call.
            sm.newCommandWindow(null, makeUniqueCommand).activate(activeCommand, null);
		} 
        finally 
        {
			trace.endMethod();
		}
    }

    /**
     * Called when the user has decided to downloaded the report to disk for
     * local processing and storage
     */

    public void onDownload(CATDialog dialog, CATNotification nfyMsg, Object cltData) 
    {
        
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateReportTemplateController::onDownload");
        try 
        {
            // Building the download URL also refreshes xslData in the session, as getViewURL does.
            String downloadURL = getDownloadURL();
            showURL(_session, downloadURL);
        } 
        finally 
        {
            trace.endMethod();
        }
    }

    /**
     * Nothing needs to be built for a template; always reports success.
     */
    public boolean makeReportStream() 
    {
        
    	WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateReportTemplateController::makeReportStream");

        boolean ret = true;


        
        trace.endMethod();
	

           return ret;
    }
    /**
     * Return the full qualified url based on the currently selected options on
     * the export dialog
     */

    public String getPreviewURL() 
    {
    	// Returns the same URL as the view, so building a preview also reloads xslData into the
    	// session.
    	return getViewURL();
    }

    public String getViewURL() 
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateReportTemplateController::getViewURL");
        
        try 
        {

            // Copy the XSL text

            File file = CATUtilities.searchFile(_session.getEnv().getValue(
                    "CATInstallPath", null),
                    "resources/report/stylesheets/XML2XRPT.xsl");
            
           // The stylesheet is looked up under the CATInstallPath environment value. Its text is
           // stored under xslData, the property name the URL's xslData parameter carries.
           String xslText = new String(ReportDocUtils.getFileText(file));
           _session.setProperty("xslData", xslText);


            // Example result: <reporting URI>/Template.xml?processor=<ENOVXmlReportProcessor class
            // name>&save=true&xmlData=StructData&mimetype=xrpt&xslData=xslData. The xmlData and
            // xslData parameters carry session property names, not the data itself.
            StringBuffer previewURLStringBuffer = new StringBuffer();
            previewURLStringBuffer.append(
                    CATServletManager.getURI(_session, "reporting"))
                    .append("/Template.xml")
                    .append("?")
                    .append("processor=")
                    .append(ENOVXmlReportProcessor.class.getName())
                    .append("&save=true")
                    .append("&xmlData=StructData")
                    .append("&mimetype=" + "xrpt")
                    .append("&xslData=xslData");
            
            String previewURL = previewURLStringBuffer.toString();
            // The built URL is printed to standard error on every call.
            System.err.println("previewURL(" + previewURL + ")");
            
            return previewURL;
        } 
        finally 
        {
            trace.endMethod();
        }
    }

    public String getDownloadURL() 
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "CreateReportTemplateController::getDownloadURL");
        
        try 
        {

           // Differs from getViewURL only in the servlet, LCAExportReport, and the path
           // /Template.xrpt; the query string is identical.
           File file = CATUtilities.searchFile(_session.getEnv().getValue(
                    "CATInstallPath", null),
                    "resources/report/stylesheets/XML2XRPT.xsl");
            String xslText = new String(ReportDocUtils.getFileText(file));
            
            _session.setProperty("xslData", xslText);
            
            
            StringBuffer previewURLStringBuffer = new StringBuffer();
            previewURLStringBuffer.append(
                    CATServletManager.getURI(_session, "LCAExportReport"))
                    .append("/Template.xrpt")
                    .append("?")
                    .append("processor=")
                    .append(ENOVXmlReportProcessor.class.getName())
                    .append("&save=true")
                    .append("&xmlData=StructData")
                    .append("&mimetype=" + "xrpt")
                    .append("&xslData=xslData");

            String previewURL = previewURLStringBuffer.toString();
            System.err.println("previewURL(" + previewURL + ")");
            return previewURL;
        } 
        finally 
        {
            trace.endMethod();
        }
    }

    private void raiseCreatedNotification() 
        {
            // The notification is sent only when a session exists.
            if( _session != null )
            {
                CATHookup hookup = CATHookup.getHookup(_session);
                hookup.sendNotification( new LCAHookupNotification(this, "TemplateTabInstance") );
            } 
        }

    /**
     * Returns the report stream which contains the generated report 
     */
    public byte[] getReportStream()
    {
        // Returns the StructData session value cast to byte[], or null when nothing is cached; a
        // value of any other type throws ClassCastException.
        if (_session.getProperty("StructData") != null)
        {
            return (byte[]) _session.getProperty("StructData");
        }
        return null;
    }
    
    
    public String getMimeType() 
    {
    	String mimeType = (String)(_session.getProperty("MimeType"));
		// Falls back to application/octet-stream when no MimeType is set in the session.
		return ((mimeType == null) ?  "application/octet-stream" : mimeType);
    }
    
    /**
     * Clears the cached report data from the session and notifies listeners
     * that the cache was flushed.
     */
    private void flushCache()
    {
    	if (_session.getProperty("StructData") != null) 
    	{
            _session.removeProperty("StructData");
        }
        if (_session.getProperty("xslData") != null) 
        {
            _session.removeProperty("xslData");
        }
        // flush the cached report url as well
        if (_session.getProperty("url") != null) 
        {
            _session.removeProperty("url");
        }
        
        if(_session != null)
        {
            CATHookup hookup = CATHookup.getHookup(this._session);
            hookup.sendNotification( new LCAHookupNotification(this, "ReportCacheFlushed") );
        }
    }
    
    public boolean saveToVault(Hashtable ht) 
    {
        boolean status = false;
     
            // Fills the caller's Hashtable in place with the template type, a fixed file name and
            // the bytes from formatData. formatData must hold a ByteArrayOutputStream, because a
            // missing or different value throws here and nothing in this method catches it.
            ht.put("V_type", ReportDocUtils.getReportTemplateExtName(getLogonToken()));
            ht.put("FileName", "ReportTemplate.xrpt");
            ht.put("FileStream", ((ByteArrayOutputStream)_session.getProperty("formatData")).toByteArray());
            com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject oid = ReportDocUtils.createDocument(_session, ht);
            
            // Success means createDocument returned a data object: an info message is pushed and
            // true is returned. Otherwise the method returns false with no message.
            if(oid != null)
            {
                MessageStack.pushInfoMessage("lcaXslReport", "Msg.ObjCreateSuccess", _session, false);
                status = true;
            }
        

        return status;
    }
    
    /**
     * Sets the vault option and save button titles of the given report
     * controller for templates.
     */
    public void updateUI(LCABaseDialogController controller)
    {
        // The controller passed in must be a GenerateReportController; any other type throws
        // ClassCastException.
        GenerateReportController rpController = (GenerateReportController)controller;
        
        // Titles come from the lcaCreateTemplate resources and fall back to the given English
        // defaults.
        rpController._vault_option.setTitle(getStringValue(MSG_FILE, "Upload.Title", "Upload Template into Vault"));
        rpController._save_button.setTitle(getStringValue(MSG_FILE, "Save.Title", "Save Template"));
        
    }

}
