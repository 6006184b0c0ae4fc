package com.ds.lcajappbase.lcajreportservices.controller.logic;

import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;

import java.util.Hashtable;

/**
 * Contract for a report preview controller: it refreshes the dialog, exposes the preview as bytes
 * and as a URL, and saves the report to the vault.
 */
public interface ReportControllerIF
{
	/**
	 * This method updates the UI after a preview.  the UI can be html, applet, etc.
	 *
	 * @param dialogController the dailogController
	 */	
	void updateUI(LCABaseDialogController dialogController);
	
	/**
	 * This method returns the stream for the preview
	 *
	 * @return A byte[] array containing the report content
	 */	
	public byte[] getReportStream ();	
	
	/**
	 * This method return the URL of the preview result
	 *
	 * @return A String representing the preview url
	 */		
	public String getPreviewURL ();	
	
	/**
	* This method is used to save the current report to the vault
	*
	* @param vaultTable A hashtable which holds additional properties
	* @return the result of the save operation
	*/
	public boolean saveToVault (Hashtable vaultTable);
}
