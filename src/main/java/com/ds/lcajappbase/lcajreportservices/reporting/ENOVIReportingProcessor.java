/*
 * Base report processor that passes the session and parameter table to CATIReportingProcessor and
 * requires each subclass to name its output file.
 */
package com.ds.lcajappbase.lcajreportservices.reporting;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.catjsystem.catjsyreporting.CATIReportingProcessor;

import java.util.Hashtable;

public abstract class ENOVIReportingProcessor extends CATIReportingProcessor
{
	
	public ENOVIReportingProcessor(CATSession session, Hashtable hashtable)
	{
		super(session, hashtable);
	}
	
	public abstract String getFilename();
			
}
