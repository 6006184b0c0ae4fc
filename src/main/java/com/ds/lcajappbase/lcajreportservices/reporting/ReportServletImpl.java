/*
 * Serves a report prepared elsewhere: the MIME type comes from the session property "MimeType" at
 * construction, and makeReport copies the byte array stored under "reportarray" to the output
 * unchanged, each step inside a trace entry.
 */
package com.ds.lcajappbase.lcajreportservices.reporting;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;

public class ReportServletImpl extends ENOVIReportingProcessor {
	private String _MimeType;
	private CATSession _session;
	private static final String TRACE_NAME="LCAJDialog.LCAJdgBase.ReportController";  //$NON-NLS-1$


	public ReportServletImpl(CATSession session, java.util.Hashtable parameters) {
		super(session, parameters);
		_session = session;
		WSTrace traceEntry = WSTraceMgr.startMethod
					(TRACE_NAME, "ReportController::constructor");//$NON-NLS-1$
		try {
			_MimeType = (String)_session.getProperty("MimeType"); //$NON-NLS-1$
		} finally {
			// Closed in finally so the trace entry ends even if the session lookup throws.
			traceEntry.endMethod();
		}

	}

	//***************************************************************************************
	//
	// Framework service interface methods
	//
	//***************************************************************************************
	public String getReportMIMEType()
	{
		// Captured at construction; later changes to the session property are not seen.
		return _MimeType;
	}


	/*
	 * Writes the report bytes held in the session.
	 */
	public void makeReport(java.io.OutputStream rawData)
		throws java.io.IOException
	{
		WSTrace traceEntry = WSTraceMgr.startMethod
					(TRACE_NAME, "ReportController::makeReport");//$NON-NLS-1$
		try
		{
			traceEntry.println ("Printing report:  ");//$NON-NLS-1$
			byte[] reportData =  (byte[]) _session.getProperty("reportarray"); //$NON-NLS-1$
			// The bytes are written as stored, with no encoding or transformation.
			rawData.write(reportData);
		}
		finally {
				traceEntry.endMethod();
		}
	}

	/*
	 * Returns the filename to be used for the generated report
	 */
	public String getFilename()
		{
		// Fixed name with no extension; the MIME type is not reflected in it.
		return "LCAReport";//$NON-NLS-1$
		}


}
