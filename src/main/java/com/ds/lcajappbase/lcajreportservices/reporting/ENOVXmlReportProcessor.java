package com.ds.lcajappbase.lcajreportservices.reporting;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.ds.lcajappbase.lcajreportservices.utils.ReportDocUtils;

/**
 * Produces the report as XML, or as the output of an XSL stylesheet when one is supplied. All text
 * output is encoded as UTF-8.
 */
public class ENOVXmlReportProcessor
  extends ENOVIReportingProcessor
{
  /**
   * ENOVIReportingProcessor Framework support for generation of XML files.
   *
   * Parameters that can be provided:
   *    mimetype   -> this adds an extension to the filename (XML is default)
   *    xmlData    -> the name of the CATSession field that holds the XML report
   *    xslData    -> the name of the CATSession field that holds the XSL style sheet
   *    save       -> "true" caches the formatted result in the session
   *    DocID      -> id of a stored document to use as the XML report
   */
  public  static final String XMLDATA_PARAM   = "xmlData";
  public  static final String STYLESHEET_PARAM= "xslData";
  public  static final String MIMETYPE_PARAM  = "mimetype";
  public  static final String CACHE_DATA_PARAM= "save";
  public  static final String DOCUMENT_ID_PARAM = "DocID";

  protected ENOVXmlReport report;
  protected String _mimesubtype = "XML";

  protected String _xmlDataParam;
  protected String _xslDataParam;
  protected String _xmlData;
  protected String _xslData;
  protected String _docId;
  protected boolean _cacheFlag = false;

  public ENOVXmlReportProcessor (CATSession session, java.util.Hashtable parameters)
  {
    super(session, parameters);
    try {
      // The MIME subtype changes only when the mimetype parameter is present. Otherwise it stays
      // "XML".
      if (parameters.get(ENOVXmlReportProcessor.MIMETYPE_PARAM) != null)
        _mimesubtype = (String) parameters.get(ENOVXmlReportProcessor.MIMETYPE_PARAM);
      _xmlDataParam = (String) parameters.get(ENOVXmlReportProcessor.XMLDATA_PARAM);
      _xslDataParam = (String) parameters.get(ENOVXmlReportProcessor.STYLESHEET_PARAM);
      // The check is case-sensitive. A missing value, or "TRUE", leaves caching off.
      _cacheFlag = "true".equals(parameters.get(ENOVXmlReportProcessor.CACHE_DATA_PARAM));
	  _docId = (String) parameters.get(ENOVXmlReportProcessor.DOCUMENT_ID_PARAM);
      // Each parameter names a session property rather than holding the text itself. When a
      // parameter is absent its field stays null, and makeReport then builds the XML itself.
      if (_xmlDataParam != null) {
        _xmlData = (String) session.getProperty(_xmlDataParam);
      }
      if (_xslDataParam != null) {
        _xslData = (String) session.getProperty(_xslDataParam);
      }
    }
    catch (Exception ex)
    {
      // A failure here is printed, and the constructor keeps whatever fields were set before the
      // failure.
      ex.printStackTrace();
    }
  }

  //-----------------------------------------------------------------------------
  // Framework service interface methods
  //-----------------------------------------------------------------------------

  public String getReportMIMEType ()
  {
    // Lower-cases the subtype. For example, a mimetype of "HTML" gives "text/html".
    if (_mimesubtype == null) _mimesubtype = "XML";
    return "text/"+_mimesubtype.toLowerCase();
  }


  /**
   * Generates the report from the parameters in the HashTable.
   *
   *<p>
   * When caching is requested, the FORMATTED document is also stored
   * in the session under "formatData".
   *</p>
   */
  public void makeReport (java.io.OutputStream rawData) throws java.io.IOException
  {
    ENOVILogonToken adminToken ;
	// The XML is generated only when no XML text came from the session. DocID takes precedence
	// over running the template.
	if (_xmlData == null) {
      java.util.Hashtable inputParams = getParameters();
      report = new ENOVXmlReport(getSession(), inputParams);

      if(_docId == null) {
      ENOVXmlReportTemplate template =
        new ENOVXmlReportTemplate(getSession(), inputParams);
      report.processReport(template); // generates report and associated navigations
      _xmlData = report.getReport();  // gives XML stream
      // The result is stored under the fixed name "xmlData", whatever the xmlData parameter named.
      getSession().setProperty("xmlData",_xmlData);
     }
	 else {
		// The stored document is read with the logon token of the current session.
		adminToken = LCAJDialogUtils.getLogonToken(getSession());
		_xmlData = ReportDocUtils.getFile(_docId, adminToken);
	}

    }

    if (_xslData != null)
    {
        try {
            java.io.StringReader xmlInput = new java.io.StringReader(_xmlData);
            java.io.StringReader xsltInput= new java.io.StringReader(_xslData);
            java.io.OutputStreamWriter textOutput = new java.io.OutputStreamWriter(rawData, "UTF-8"); // to support non latin character

            // The stylesheet receives the "LCA" root URI as its RootURI parameter.
            String rootUri = com.dassault_systemes.catjsystem.CATServletManager.getURI(getSession(),"LCA");

            javax.xml.transform.Transformer trnsf = javax.xml.transform.TransformerFactory.newInstance().newTransformer(new javax.xml.transform.stream.StreamSource(xsltInput));
            trnsf.setParameter ("RootURI",rootUri);
            trnsf.transform(new javax.xml.transform.stream.StreamSource(xmlInput), new javax.xml.transform.stream.StreamResult(textOutput));

        } catch (Exception ex) {
            // On failure, an HTML error page is written to the same stream, after any output the
            // transform had already produced.
            java.io.PrintWriter pw = new java.io.PrintWriter(rawData);
            pw.println("<html><body><p><b>Exception during report processing</b><xmp>");
            ex.printStackTrace(pw);
            pw.println("</xmp></body></html>");
            pw.flush();
        }
     }
     else // just pass the plain XML through without transformation
     {
        // If no XML text was obtained, this throws NullPointerException.
        byte[] bytes = _xmlData.getBytes("UTF-8");
        rawData.write(bytes);
    }

    // Caching runs the transform a second time into an in-memory buffer, because the client stream
    // cannot be read back. The buffer object itself is stored under "formatData". If the transform
    // fails, the error page goes into the buffer and nothing is stored.
    if (_cacheFlag && _xslData != null)
    {
        java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
        try {
            java.io.StringReader xmlInput = new java.io.StringReader(_xmlData);
            java.io.StringReader xsltInput= new java.io.StringReader(_xslData);
            java.io.OutputStreamWriter textOutput = new java.io.OutputStreamWriter(byteArrayOutputStream, "UTF-8"); // to support non latin character

            String rootUri = com.dassault_systemes.catjsystem.CATServletManager.getURI(getSession(),"LCA");

            javax.xml.transform.Transformer trnsf = javax.xml.transform.TransformerFactory.newInstance().newTransformer(new javax.xml.transform.stream.StreamSource(xsltInput));
            trnsf.setParameter ("RootURI",rootUri);
            trnsf.transform(new javax.xml.transform.stream.StreamSource(xmlInput), new javax.xml.transform.stream.StreamResult(textOutput));
            getSession().setProperty("formatData",byteArrayOutputStream);  // cache formatted results

            System.err.println("Report \n"+byteArrayOutputStream.toString());

        } catch (Exception ex) {
            java.io.PrintWriter pw = new java.io.PrintWriter(byteArrayOutputStream);
            pw.println("<html><body><p><b>Exception during report processing</b><xmp>");
            ex.printStackTrace(pw);
            pw.println("</xmp></body></html>");
        }
     }
  }


  public String getFilename ()
  {
    // The subtype is used as given, not lower-cased. For example, the default gives
    // "LCAReport.XML".
    String filename = "LCAReport."+_mimesubtype;

    return filename;
  }

}
