/*
 * Lists and loads report templates and stylesheets from the installation directory named by the
 * session's CATInstallPath value. Template names come from .xrpt files under
 * resources/report/templates. Stylesheet names are grouped by mime sub type, which is the name of
 * each subdirectory of resources/report/stylesheets. getMimeTypes fills the shared _mimeTypeList
 * cache that getStylesheets reads, so getStylesheets returns null for every sub type until
 * getMimeTypes has run. The two file getters read text from the installation and return null when
 * the lookup or read throws.
 */
package com.ds.lcajappbase.lcajreportservices.controller.logic;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

public class XSLReportFileImpl implements XSLReportIF 
{
	private CATSession _session;
	/**
	 * Maps each mime sub type to a TreeMap whose keys are its stylesheet names in sorted order;
	 * the values are unused placeholders.
	 */
	private Hashtable _mimeTypeList;
		
	public XSLReportFileImpl (CATSession session) 
	{
		_mimeTypeList = new Hashtable ();
		_session = session;
	}

	/**
	Returns a vector of the template names found in the installation resources
	@return a vector of the template names found in the installation resources
	*/	
	public Vector getTemplateNames ()
	{
		// The TreeMap works as a sorted set, so a name found more than once is kept only once and
		// the result comes back in alphabetical order.
		TreeMap templateNames = new TreeMap ();			
		String installDir = _session.getEnv().getValue("CATInstallPath", null);
		
		String[] templateList = CATUtilities.searchFileNames (installDir,"resources/report/templates/",".xrpt");
		System.err.println (templateList.length+" templates found");
		String templateName = null;
		
		for (int i=0; i<templateList.length; i++)
		{
			templateName = templateList[i].substring (templateList[i].lastIndexOf(File.pathSeparator)+1);	

			// first time encountered add it.
			if (templateNames.get (templateName)==null)
				templateNames.put (templateName,"DummyValue");		
		}
		return new Vector (templateNames.keySet());	
	}
	
	/**
	* Returns a vector of the mime-sub types found in the installation resources
	*
	* @return a vector of the mime-sub types that have at least one stylesheet
	*/
	
	public Vector getMimeTypes ()
	{
		File[] installDirFiles;
		Vector mimeTypeList = new Vector (3);			
		String installDir = _session.getEnv().getValue("CATInstallPath", null);
		File mimeTypeDir = null;
		// The cache is rebuilt from scratch on every call, so sub types whose directories no
		// longer exist are dropped.
		_mimeTypeList.clear();
		//
		// get the names of the supported mime types
		//
		installDirFiles = ReportDocUtils.searchSubDirs (installDir,"resources/report/stylesheets");
		for (int index=0; index<installDirFiles.length; index++)
		{
			mimeTypeDir = installDirFiles[index];
			
			String pathFragment = mimeTypeDir.getPath();
			String mimeSubType = mimeTypeDir.getName();
			String extension = ".xsl";
			
			// The CHART sub type holds .css files instead of .xsl; the match ignores case, so a
			// directory named chart behaves the same way.
			if (mimeSubType.equalsIgnoreCase("CHART"))
				extension=".css";
				
			String[] stylesheetList = CATUtilities.searchFileNames (installDir,"resources/report/stylesheets/"+mimeSubType,extension);
			if (stylesheetList==null)
				continue;
			System.err.println ("Type: "+mimeSubType+" ("+stylesheetList.length+" stylesheets found)");
			String stylesheetName = null;
			
			for (int i=0; i<stylesheetList.length; i++)
			{
			
				int last = stylesheetList[i].lastIndexOf(File.pathSeparator);
				stylesheetName = stylesheetList[i].substring (last+1);	
	
				System.err.println ("  Form = "+stylesheetName);
				TreeMap stylesheetNames = (TreeMap)_mimeTypeList.get(mimeSubType);
													
				// A sub type is added to the returned list only when its first stylesheet is
				// found, so directories with no matching files never appear.
				if (stylesheetNames==null)
				{
					stylesheetNames = new TreeMap();
					_mimeTypeList.put(mimeSubType,stylesheetNames);
					mimeTypeList.addElement(mimeSubType);					
				}			
	
				stylesheetNames.put(stylesheetName, "DummyValue");	

			}		
		}

		return mimeTypeList;
	}

	public Vector getStylesheets (String subMimeType) 
	{
		// Reads only the cache filled by getMimeTypes; an unknown sub type, or any call before
		// getMimeTypes, gives null.
		TreeMap stylesheetNames = (TreeMap)_mimeTypeList.get(subMimeType);
		if (stylesheetNames!=null)
			return new Vector (stylesheetNames.keySet());
		else
			return null;
	}
	
	public String getTemplateFile (String templateName) 
	{
		File templateFile = null;	
		try
		{
			templateFile = CATUtilities.searchFile (_session.getEnv().getValue("CATInstallPath", null),
				"resources/report/templates/"+templateName+".xrpt");
			return new String (ReportDocUtils.getFileText (templateFile));
		}
		catch (Exception e)
		{
			// Any exception is printed and the method returns null instead of passing the
			// exception on.
			e.printStackTrace();
		}
		return null;
	}

	public String getStylesheetFile (String subMimeType, String stylesheetName)
	{
		try
		{
			String extension = ".xsl";
							
			if (subMimeType.equalsIgnoreCase("CHART"))
				extension=".css";
				
			File transformFile = CATUtilities.searchFile (_session.getEnv().getValue("CATInstallPath", null),
				"resources/report/stylesheets/"+subMimeType+"/"+stylesheetName+extension);
				
			return new String (ReportDocUtils.getFileText (transformFile));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
}
