package com.ds.lcajappbase.lcajreportservices.controller.logic;

import java.util.Vector;

/**
This class implements the interface to the report XSL vault objects.
*/
public interface XSLReportIF 
{
	/**
	Returns a vector of the tempate names in the vault
	@return a vector of the tempate names in the vault
	*/	
	public Vector getTemplateNames ();
	
	/**
	Returns a vector of the mime-sub types in the vault
	@return a vector of the mime-sub types in the vault
	*/
	
	public Vector getMimeTypes ();

	/**
	 * Stylesheet names for one sub-type. Both implementations return null if the sub-type is
	 * unknown or getMimeTypes has not run.
	 */
	public Vector getStylesheets (String subMimeType);
	
	public String getTemplateFile (String templateName);
	
	public String getStylesheetFile (String subMimeType, String stylesheetName);
}
