/*
 * Produces an HTML chart report. The constructor pulls the chart type, the stylesheet text and the
 * caching switch from the parameter table and the session. makeReport first makes sure the XML
 * report data exists in the session, then draws the chart to the given stream. If caching was
 * asked for, it draws the chart again into a buffer stored in the session.
 */
package com.ds.lcajappbase.lcajreportservices.reporting;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.pprnblcabase.utils.JdgResourceManager;
import com.ds.lcajappbase.lcajreportservices.utils.ChartUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

public class ENOVXmlChartProcessor extends ENOVIReportingProcessor
{	
	public final static String STYLESHEET_PARAM =	"xslData";
	public final static String MIMETYPE_PARAM =	"mimetype";
	public final static String CACHE_DATA_PARAM =	"save";
	public final static String CHART_TYPE_PARAM = "chartType";
	
	protected ENOVXmlReport report = null;
	
	protected String _mimesubtype = "HTML";
	protected String _stylesheetDataParam;
	protected String _chartType;
	protected String _xslData = null;
	protected boolean _cacheFlag = false;
	
	
	public ENOVXmlChartProcessor(CATSession session, Hashtable hashtable)	
	{
		super(session, hashtable);
		try
		{
			_mimesubtype = (String)hashtable.get(MIMETYPE_PARAM);
			_stylesheetDataParam = (String)hashtable.get(STYLESHEET_PARAM);

			if (_stylesheetDataParam != null)
				_xslData = (String)session.getProperty(_stylesheetDataParam);
			
			_chartType = (String)hashtable.get(CHART_TYPE_PARAM);	
			// Only the exact string true turns caching on; a missing value or TRUE leaves it off.
			_cacheFlag = "true".equals(hashtable.get(CACHE_DATA_PARAM));
		}	
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String getReportMIMEType()
	{		
		return "text/html";
	}
	
	public String getFilename()
	{
		return "LCAReport.html";
	}
	
	public void makeReport(OutputStream out) throws IOException
	{
	
		// The XML data is generated once and stored under the session property xmlData; later
		// calls in the same session skip generation and reuse it.
		if (getSession().getProperty("xmlData")==null)		
		{
			report = new ENOVXmlReport(getSession(),getParameters());		
			ENOVXmlReportTemplate template = new ENOVXmlReportTemplate(getSession(), getParameters());
			report.processReport (template);
			String xmlData = report.getReport();
			getSession().setProperty("xmlData",xmlData);
		}
	
		PrintWriter pw = new PrintWriter(out);
		String msg = JdgResourceManager.getStringValue(getSession (), "lcaXslReport", "Msg.ChartFailed", 
			"Exception occured during report processing");
			
		try
		{
			// A false result from makeChart and an exception both write the same HTML error page;
			// in the exception case the stack trace is added inside the xmp block.
			if (ChartUtils.makeChart (getSession(),_chartType,_xslData,pw)==false)
			{
				pw.flush ();
				pw.println("<html><body><p><b>"+msg+"</b><xmp>");
				pw.println("</xmp></body></html>"); 
			}

		}
		catch (Exception e)
		{
			pw.flush ();			
			pw.println("<html><body><p><b>"+msg+"</b><xmp>");
			e.printStackTrace(pw);
			pw.println("</xmp></body></html>");
		}
		
		// Closing the writer also closes the caller's stream.
		pw.close ();
		if (_cacheFlag)
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();	
			
			try
			{
				pw = new PrintWriter (bout);
					
				// The chart is rendered a second time into a byte buffer, which is kept under the
				// session property formatData.
				if (ChartUtils.makeChart (getSession(),_chartType,_xslData,pw)==false)
				{
					pw.flush ();
					pw.println("<html><body><p><b>"+msg+"</b><xmp>");
					pw.println("</xmp></body></html>"); 
				}
				getSession().setProperty ("formatData",bout);
	
			}
			catch (Exception e)
			{
				pw.flush ();			
				pw.println("<html><body><p><b>"+msg+"</b><xmp>");
				e.printStackTrace(pw);
				pw.println("</xmp></body></html>");
			}
			pw.close();
		}
			
	}
}
