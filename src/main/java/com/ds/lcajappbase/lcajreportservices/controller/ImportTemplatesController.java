/*
 * Lists the report template files (.xrpt) and stylesheet files found under the install path in two
 * sortable tables, and fills two vault combo boxes. Stylesheets are grouped by subdirectory, and
 * they are .xsl files except in a CHART directory, where they are .css. When the user confirms, it
 * creates one document per template and per stylesheet in the chosen vaults. Creation failures are
 * pushed to the message stack, and a hookup notification is sent at the end. onCreate fills _files
 * and _stylesheetList, and onOK reads them, so onOK relies on onCreate having run first.
 */
package com.ds.lcajappbase.lcajreportservices.controller;

import com.dassault_systemes.catjdialog.CATColumnSort;
import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjdialog.CATHookup;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTable;
import com.dassault_systemes.catjdialog.CATWebPartFrame;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.model.TableModelBase;
import com.dassault_systemes.pprnblcabase.notifications.LCAHookupNotification;
import com.dassault_systemes.pprnblcabase.utils.JdgResourceManager;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class ImportTemplatesController extends LCABaseDialogController {

	private static final String TRACE_NAME = "ImportTemplatesController";
	private static final String MSG_FILE = "lcaImportTemplates";

	/**
	 * Template IDs from the templates directory; onOK and getTemplateKeyword append ".xrpt" to
	 * each to find the file again.
	 */
	private String[] _files = null;
	/**
	 * Rows of {type, filename, keyword}; the stylesheet table model holds this same vector, so
	 * sorting in the table also reorders the import in onOK.
	 */
	private Vector _stylesheetList;

	/**
	 * onCreate and onOK use the tables and combo boxes below without null checks, so they must be
	 * assigned before those callbacks run.
	 */
	public CATWebPartFrame _wpTemplateFrame;
	public CATWebPartFrame _wpStylesheetFrame;
	public CATDialogBox _dialogBox;

	public CATTable _importTemplatesTable;
	public CATTable _importStylesheetsTable;
	
	public CATComboBox _vault_combo1;
	public CATComboBox _vault_combo2;
	
	/*
	 * Constructors
	 */
	public ImportTemplatesController() {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ImportTemplatesController::ImportTemplatesController");

		trace.endMethod();
	}
	
	/**
	 * Only records trace entry and exit; dlg and name are not stored.
	 */
	public ImportTemplatesController(CATDialog dlg, String name) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ImportTemplatesController::ImportTemplatesController");
		
		trace.endMethod();
	}
	
	public void onCreate(CATDialog dialog, CATNotification notification, Object data) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ImportTemplatesController::onCreate");

		try {
			super.onCreate(dialog, notification, data);

	        // Install root used for every file search here; null if the environment has no
	        // CATInstallPath.
	        String installpath = _session.getEnv().getValue("CATInstallPath", null);

	        _files = CATUtilities.searchFileNames(installpath, "/resources/report/templates", ".xrpt");
	    	// Replacing null with an empty array lets the loops in onCreate, initTable and onOK
	    	// run zero times instead of failing.
	    	if (_files == null) _files = new String[0];
	    	
	    	// Fill the templates
			String[] columns = new String[2];
			
			columns[0] = JdgResourceManager.getStringValue(_session, MSG_FILE, "ColumnTitle.DocID", "DocID");
			columns[1] = JdgResourceManager.getStringValue(_session, MSG_FILE, "ColumnTitle.ValidWebtypes", "Valid for Webtypes");
			Vector templates = new Vector();
			// Each row pairs a template ID with the keywords read from that template's own file.
			for (int i = 0; i < _files.length; i++) 
				templates.addElement(new String[] { _files[i], getTemplateKeyword(_files[i]) });

			UploadTableModel importModel = new UploadTableModel(this, templates, columns);
	        _importTemplatesTable.setKeyModel(importModel);
			_importTemplatesTable.setMultipleSelection(false);
			_importTemplatesTable.setSelectionMode(0);
			// A column-header sort goes to the model's onColumnSort, which reorders the template
			// rows.
			_importTemplatesTable.addCallback(_importTemplatesTable.getColumnSortNotification(), importModel, "onColumnSort", null);
				
			// Get all the stylesheets by type
			_stylesheetList = new Vector();
			// Each subdirectory name becomes a stylesheet type, shown in the Format column.
			File[] subdirs = ReportDocUtils.searchSubDirs(installpath, "resources/report/stylesheets");
	    	for (int i = 0; i < subdirs.length; i++) {
	    		String type = subdirs[i].getName();
				String[] stylesheets;
		    	// CHART is matched ignoring case and searched for .css, other types for .xsl; onOK
		    	// applies the same rule when it looks the file up again.
		    	if (!type.equalsIgnoreCase("CHART"))
					stylesheets = CATUtilities.searchFileNames(installpath, "resources/report/stylesheets/" + type, ".xsl");
		    	else
					stylesheets = CATUtilities.searchFileNames(installpath, "resources/report/stylesheets/" + type, ".css");
				// A type with no matching files adds no rows.
				if (stylesheets == null) continue;

				System.err.println("Type: " + type + " (" + stylesheets.length + " stylesheets found)");
	    		for (int j = 0; j < stylesheets.length; j++) {
					String path = stylesheets[j];
					// Keeps the text after the last File.pathSeparator; when none occurs,
					// lastIndexOf returns -1, so the whole string is kept.
					String filename = path.substring(path.lastIndexOf(File.pathSeparator) + 1);
					
					System.err.println("  Form = " + filename);
		    		_stylesheetList.addElement(new String[] { type, filename, getStylesheetKeyword(filename) });
	    		}
	    	}
			columns = new String[3];
			columns[0] = JdgResourceManager.getStringValue(_session, MSG_FILE, "ColumnTitle.Format", "Format");
			columns[1] = JdgResourceManager.getStringValue(_session, MSG_FILE, "ColumnTitle.Stylesheets", "Stylesheets");
			columns[2] = JdgResourceManager.getStringValue(_session, MSG_FILE, "ColumnTitle.ValidWebtypes", "Valid for Webtypes");
			
			UploadTableModel importStylesheetsModel = new UploadTableModel(this, _stylesheetList, columns);
	        _importStylesheetsTable.setKeyModel(importStylesheetsModel);
			_importStylesheetsTable.setMultipleSelection(false);
			_importStylesheetsTable.setSelectionMode(0);
			_importStylesheetsTable.addCallback(_importStylesheetsTable.getColumnSortNotification(), importStylesheetsModel, "onColumnSort", null);

			// Initialize the vault comboboxes
	        Vector vault = ReportDocUtils.initVaultNames(_session);
	        // Expects exactly two elements, the item array and then the default selection; any
	        // other result leaves both combos unfilled.
	        if (vault != null && vault.size() == 2) {
	            _vault_combo1.setItemList((String[]) vault.elementAt(0));
				_vault_combo1.setSelection((String) vault.elementAt(1));
				_vault_combo2.setItemList((String[]) vault.elementAt(0));
				_vault_combo2.setSelection((String) vault.elementAt(1));
	        }
		}
		finally {
			trace.endMethod();
		}						
	}


	/**
	 * Builds one-column rows from _files only. An exception prints its stack trace and returns
	 * false instead of propagating.
	 */
	public boolean initTable(CATTable table, String[] columns, String[] widths) {
		Vector data = new Vector();
		try {
        	// templates
        	for (int i = 0; i < _files.length; i++) 
        		data.addElement(new String[] { _files[i] });
        	
			UploadTableModel model = new UploadTableModel(this, data, columns);
			table.setKeyModel(model);
			table.setMultipleSelection(false);
			table.addCallback(table.getColumnSortNotification(), model, "onColumnSort", null);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void onOK(CATDialog dialog, CATNotification notification, Object data) {
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ImportTemplatesController::onOK");

		boolean success = true;
		try {
			// Assumes a vault is selected; getSelection() returning null would throw before any
			// import starts.
			String template_vault = _vault_combo1.getSelection().trim();
	        String installpath = _session.getEnv().getValue("CATInstallPath", null);
	        for (int i = 0; i < _files.length; i++) {
				Hashtable htab = new Hashtable();

				// Finds the file again by adding the extension back to the ID taken from the first
				// scan.
				File file = CATUtilities.searchFile(installpath, "resources/report/templates/" + _files[i] + ".xrpt");
				htab.put("V_ID", _files[i]);
				htab.put("VaultName", template_vault);
				htab.put("V_type", ReportDocUtils.getReportTemplateExtName(getLogonToken()));
				htab.put("FileName", file.getName());
				htab.put("FileStream", ReportDocUtils.getFileText(file));
		
				ENOVIDataObject document = ReportDocUtils.createDocument(_session, htab);
				// A null result counts as a failure: the error is pushed and the loop goes on, so
				// one failed document does not stop the others.
				if (document == null) {
					success = false;
					MessageStack.pushErrorMessage(MSG_FILE, getStringValue(MSG_FILE, "Msg.ObjCreateFail", "Failed to create Document with ID ") + _files[i], _session, false);
				}
	        }
	        
	        // Same with the stylesheets
			String stylesheet_vault = _vault_combo2.getSelection().trim();
			for (int i = 0; i < _stylesheetList.size(); i++) {
				Hashtable htab = new Hashtable();
				String[] stylesheet = (String[]) _stylesheetList.elementAt(i);

				String extName = ".xsl";
				if (stylesheet[0].equalsIgnoreCase("CHART")) extName = ".css";

				File file = CATUtilities.searchFile(installpath, "resources/report/stylesheets/" + stylesheet[0] + "/" + stylesheet[1] + extName);

				// The ID combines type and name, e.g. type CHART and file bar give "CHART:bar", so
				// stylesheets of the same name under different types stay distinct.
				htab.put("V_ID", stylesheet[0]+":"+stylesheet[1]);
				htab.put("VaultName", stylesheet_vault);
				htab.put("V_type", ReportDocUtils.getReportStyleSheetExtName(getLogonToken()));
				// The keyword is worked out again from the filename and not read from the row;
				// getStylesheetKeyword gives the same value for the same name.
				htab.put("V_keywords", getStylesheetKeyword(stylesheet[1]));
				htab.put("FileName", file.getName());
				htab.put("FileStream", ReportDocUtils.getFileText(file));
		
				ENOVIDataObject document = ReportDocUtils.createDocument(_session, htab);
				if (document == null) {
					success = false;
					MessageStack.pushErrorMessage(MSG_FILE, getStringValue(MSG_FILE, "Msg.ObjCreateFail", "Failed to create Document with ID ") + stylesheet[0] + ":" + stylesheet[1], _session, false);
				}
				
			}

			// Reports the overall result; any single creation failure in either loop makes success
			// false.
			showStatusMessage(success);
			unstack();

			// Notify listeners that the import is done
			fireImportDoneNotification();		
		}
		finally {
			trace.endMethod();
		}						
	}

	/**
	 * Sends the "ImportDlgNotif" notification through the session hookup
	 * once the documents have been imported.
	 */
	private void fireImportDoneNotification() {
		// With no session, no notification is sent.
		if (_session != null) 
			CATHookup.getHookup(_session).
			sendNotification(new LCAHookupNotification(this, "ImportDlgNotif"));
	}
	
	public void onCancel(CATDialog dialog, CATNotification notification, Object data) {
		super.onCancel(dialog, notification, data);
	}
	
	/*
	 * Inner class
	 */
	public static class UploadTableModel extends TableModelBase {

		/**
		 * Hides the outer TRACE_NAME, so model traces appear under their own name.
		 */
		private static final String TRACE_NAME = "TemplatesTableModel";
		
		protected Vector _data;
		protected String[] _columnNames;
	
		protected CATDialog _dialog;
		protected ENOVILogonToken _token;
		
		/*
		 * Constructors
		 */
		public UploadTableModel(final ImportTemplatesController controller, CATDialog dlg, Vector data, ENOVILogonToken token) {
			WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "UploadTableModel");
			try {
				_dialog = dlg;
				_data = data;
				_token = token;
			}						
			finally {
				trace.endMethod();
			}
		}

		/**
		 * Keeps the caller's vector itself, so sortColumn reorders the caller's list.
		 */
		public UploadTableModel(final ImportTemplatesController controller, Vector data, String[] attrNames) {
			WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "UploadTableModel");
			try {
				_columnNames = attrNames;
				_data = data;
			}						
			finally {
				trace.endMethod();
			}
		}
				
		// Methods
		public String getCell(int row, int col) {
			// Rows are String arrays; col must be less than that row's length.
			return ((String[])_data.elementAt(row))[col];
		} 
	
	    public int getColumnCount() {
	    	return _columnNames.length ;
	    }	
	
	    public String getColumnTitle(int col) {
			// Missing names or an index past the end give an empty title instead of an exception.
			if ( _columnNames == null || _columnNames.length <= col) return "";
		    return _columnNames[col];		
	    }
	 
	    public int getRowCount() {
	    	return _data != null ? _data.size() : 0;
	    }			

		/**
		 * Selection sort in place. Each pass scans the remaining rows for the smallest value in
		 * column col (largest when descending), moves that row to newVector and removes it from
		 * _data. After count passes _data is empty and gets refilled in order. Example, ascending
		 * on B, A, C: the first pass takes A, the second B, the third C. Any Throwable is printed
		 * and not rethrown.
		 */
		public void sortColumn(CATColumnSort colSort) {
			WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "UploadTableModel.sortColumn");
			try {
				if (colSort == null) return;
			
				boolean bAsc = colSort._ascending;
				int col = colSort._col;
				Vector newVector = new Vector();
					 
				int count = _data.size();
				int lowest_index;
				for (int i = 0; i < count; i++) {
			        // Each pass starts its candidate at the first row still left.
			        String lowest = ((String[]) _data.elementAt(0))[col];
			        lowest_index = 0;
			        
			        for (int j = 1; j < _data.size(); j++) {
						String[] value = (String[]) _data.elementAt(j);
				        if (bAsc) {
							// The strict comparison keeps the earliest of equal values, so rows
							// with equal keys keep their relative order.
							if (lowest.compareTo(value[col]) > 0) {
								lowest = value[col];
								lowest_index = j;
							}
				        }
				        else {
							// Descending uses the same scan with the comparison reversed, keeping
							// the largest value.
							if (lowest.compareTo(value[col]) < 0) {
								lowest = value[col];
								lowest_index = j;
							}
				        }
			        }

			        newVector.addElement(_data.elementAt(lowest_index));
					_data.removeElementAt(lowest_index);
			    }

				_data.addAll(newVector);  // refill the same list: the controller imports from it			
			}
			catch(Throwable t) {
				t.printStackTrace();
			}
			finally {
				trace.endMethod();
			}
		}
	}
	
	/*
	 * Local methods
	 */
	private String getTemplateKeyword(String templateDocId) {
		// Reads the template's .xrpt file and extracts its keywords; a null ID gives "".
		String keyword = "";
		
		if (templateDocId != null) {
			String installpath = _session.getEnv().getValue("CATInstallPath", null);
	        File file = CATUtilities.searchFile(installpath, "resources/report/templates/" + templateDocId + ".xrpt");
	        keyword = ReportDocUtils.getKeywordsFromXRPT(ReportDocUtils.getFileText(file));
		}
		return keyword;
	}
	
	/**
	 * Fixed name-to-keyword table. GANTT, ActionReport and ChangeOrderReport match ignoring case,
	 * while the ProductStruct and ProdStruct prefixes are case-sensitive; e.g. "ProdStructTree"
	 * gets the three product class names. Any other name gives "".
	 */
	private String getStylesheetKeyword(String stylesheetdocid) {
		String keyword = "";
		
		if (stylesheetdocid != null) {
			if (stylesheetdocid.equalsIgnoreCase("GANTT")) keyword = "ActCommon, ECO";
			else if (stylesheetdocid.equalsIgnoreCase("ActionReport")) keyword = "ActCommon";
			else if (stylesheetdocid.equalsIgnoreCase("ChangeOrderReport")) keyword = "ECO";
			else if (stylesheetdocid.startsWith("ProductStruct") || stylesheetdocid.startsWith("ProdStruct")) 
				keyword = "ProductRootClass,ProductInstance,PartInstance";
		}
		return keyword;
	}
}
