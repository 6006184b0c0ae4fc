package com.ds.lcajappbase.lcajreportservices.controller.logic;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class contains all memthods to query and retrieve document from the PLM Semantic vault.
 */
public class XSLReportVaultImpl implements XSLReportIF
{
	private CATSession _session;
	private ENOVILogonToken _token;
	private ENOVWebType _selWebType;
	/**
	 * Maps a template V_ID to its vault object. getTemplateNames fills it and getTemplateFile
	 * reads it, and entries build up across calls.
	 */
	private TreeMap _templateList;
	/**
	 * Maps a sub-type to a TreeMap of stylesheet name to vault object. getMimeTypes fills it.
	 */
	private Hashtable _mimeTypeList;	
		
	/**
	 * Performs necessary set-up for getting System Objects.
	 *
	 * @param session the CAT session
	 */	
	public XSLReportVaultImpl (CATSession session)
	{
		_templateList  = new TreeMap();
		_mimeTypeList = new Hashtable();
		
		_session = session;		
		
		// This token is used for file downloads, while each query fetches a fresh token from the
		// session.
		_token = LCAJDialogUtils.getLogonToken( session );
	}

	/**
	 * Performs necessary set-up for getting System Objects.
	 *
	 * @param session the CAT session
	 * @param selWebType the selected web type
	 */		 	
	public XSLReportVaultImpl (CATSession session, ENOVWebType selWebType)
	{
		_templateList  = new TreeMap();
		_mimeTypeList = new Hashtable();
		
		_session = session;

		_token = LCAJDialogUtils.getLogonToken( session );	
		
		_selWebType = selWebType;	
	}
	
	/**
	 *	Returns the list of template names found in the vault.
	 * @return Vector of template names, or null if none were found
	 */	
	public Vector getTemplateNames ()
	{
		// With the one-argument constructor, _selWebType stays null and is passed as null.
		ENOVIDataObject[] templateObjects = ReportDocUtils.getTemplates (_selWebType, LCAJDialogUtils.getLogonToken( _session));
		
		if (templateObjects!=null && templateObjects.length>0)
		{
			String templateId;
			
			for (int i=0; i<templateObjects.length; i++)
			{
				templateId = templateObjects[i].getAttrString("V_ID");
				_templateList.put (templateId, templateObjects[i]);
			}
			return new Vector (_templateList.keySet());
		}
		else
		{
			return null;
		}
	}
	
	/**
	 *	Returns the list of mime-sub types of the stylesheets found in the vault.
	 * @return Vector of mime-sub types, or null if no stylesheet was found
	 */		
	public Vector getMimeTypes ()
	{
		
		ENOVIDataObject[] stylesheetObjects = ReportDocUtils.getStylesheets (_selWebType, LCAJDialogUtils.getLogonToken( _session));
		
		if (stylesheetObjects!=null &&stylesheetObjects.length>0)
		{
		
			String objectId;
			
			//
			// copy elements into a hashtable for easy retrieval
			//
			
			Hashtable stylesheetList = new Hashtable();
			
			for (int i=0; i<stylesheetObjects.length;i++)
			{
				// Keying by V_ID collapses objects that share an identifier, and the last one
				// wins.
				stylesheetList.put (stylesheetObjects[i].getAttrString("V_ID"), stylesheetObjects[i]);				
			}
			
			Enumeration objectIds = stylesheetList.keys();
			while (objectIds.hasMoreElements())
			{
				objectId = (String)objectIds.nextElement();
				// V_ID must read "subType:name": "HTML:Summary" gives sub-type HTML and sheet
				// Summary. The split is at the first colon, so "A:b:c" gives A and "b:c". IDs
				// without a colon are ignored.
				if (objectId.indexOf(":")>-1)
				{
					TreeMap sheets = (TreeMap)_mimeTypeList.get(objectId.substring(0,objectId.indexOf(":")));
					if (sheets==null)
					{
						sheets = new TreeMap();
						sheets.put(objectId.substring (objectId.indexOf(":")+1,objectId.length()),stylesheetList.get(objectId));
						_mimeTypeList.put (objectId.substring(0,objectId.indexOf(":")),sheets);
					}
					else
					{	
						sheets.put(objectId.substring (objectId.indexOf(":")+1,objectId.length()),stylesheetList.get(objectId));
					}
				}
			}						
			// The keys cover the whole cache, including sub-types found by earlier calls, and
			// their order is not sorted.
			return new Vector (_mimeTypeList.keySet());
		}
		else
		{
			return null;
		}
	}
	
	public Vector getStylesheets (String subMimeType)
	{
		TreeMap stylesheets = (TreeMap)_mimeTypeList.get(subMimeType);
		if (stylesheets!=null)
			return new Vector (stylesheets.keySet());
		else
			return null;

	}
	
	/**
	 * Returns null unless getTemplateNames has already loaded this name.
	 */
	public String getTemplateFile (String templateName)
	{
		String template = null;
		Object templateObject = _templateList.get(templateName);
		if (templateObject instanceof ENOVIDataObject)
			template = ReportDocUtils.getFile((ENOVIDataObject)templateObject,_token);
		return template;
	}

	public String getStylesheetFile (String subMimeType, String stylesheetName)
	{
		TreeMap stylesheets = (TreeMap)_mimeTypeList.get(subMimeType);
		
		String stylesheet = null;
		Object stylesheetObject = (stylesheets!=null) ? stylesheets.get(stylesheetName) : null;
		if (stylesheetObject instanceof ENOVIDataObject)
			stylesheet = ReportDocUtils.getFile((ENOVIDataObject)stylesheetObject,_token);
		return stylesheet;
	}
}
