/*
 * Streams a generated report to the client as a forced download. The MIME type, filename and data
 * hooks all get the report processor through getProcessor. On first use it builds the processor
 * from the request's "processor" class name, or the XML processor class by default, and stores it
 * in the request info under PROC_PARM, so the hooks of one request share one instance. sendData
 * sets the content type from that processor and has it write the report into the request output.
 * Failures surface as IllegalStateException or IllegalArgumentException.
 */
package com.ds.lcajappbase.lcajreportservices.servlets;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.ds.lcajappbase.lcajreportservices.reporting.ENOVIReportingProcessor;
import com.ds.lcajctntmgmt.lcajctntmgmtservlets.DownloadServletBase;
import com.ds.lcajctntmgmt.lcajctntmgmtservlets.LCAServletRequestInfo;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

public class ExportReportServlet extends DownloadServletBase
{

    private static final String TRACE_NAME = "lcajappbase.lcajappcmds.servlets.ExportReportServlet";
    private static final String MSG_FILE = "wfDownloadXMLServlet";
    /**
     * Key in the request info where the built processor is stored and looked up. It differs from
     * the lowercase "processor" request parameter, which names the class.
     */
    protected static final String PROC_PARM = "Processor";

    public ExportReportServlet()
    {
    }

    // process the path info to break it down into its components
    protected boolean parsePathInfo(LCAServletRequestInfo servletInfo)
    {
        // we don't have any specific path information
        return true;
    }

    protected String getMimeType(LCAServletRequestInfo servletInfo)
    {
        // Returned as the processor gives it, which may be null; only sendData substitutes
        // text/xml.
        return getProcessor(servletInfo).getReportMIMEType();
    }

    protected String getFilename(LCAServletRequestInfo servletInfo)
    {
        return getProcessor(servletInfo).getFilename();
    }

    // write out the generated report info to the output stream...
    protected void sendData(LCAServletRequestInfo servletInfo)
    {
        WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, "ExportReportServlet::sendData");

        try
        {
            ENOVIReportingProcessor processor = getProcessor(servletInfo);
            // A null MIME type falls back to text/xml, matching the default XML processor.
            String cType = processor.getReportMIMEType();

            if (cType != null)
            {
                servletInfo._request.setContentType(cType);
            }
            else
            {
                servletInfo._request.setContentType("text/xml");
            }

            tracer.println(" Writing output...");
            // The processor writes straight into the request output; nothing is buffered here.
            processor.makeReport(servletInfo._request.getOutput());
            tracer.println(" end of write");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Every failure, checked or not, is rethrown unchecked with the original cause
            // attached.
            throw new IllegalStateException("Report not sent: " + e, e);
        }
        finally
        {
            tracer.endMethod();
        }
    }

    /*
        creates and caches the processor instance
    */
    private ENOVIReportingProcessor getProcessor(LCAServletRequestInfo servletInfo)
    {
        WSTrace tracer = WSTraceMgr.startMethod(TRACE_NAME, "ExportReportServlet::sendData");

        try
        {
            // A processor already stored for this request is reused, so the class lookup and
            // constructor run at most once per request info.
            ENOVIReportingProcessor processor = (ENOVIReportingProcessor) servletInfo.getParameter(PROC_PARM, null);

            if (processor != null)
            {
                return processor;
            }

            String pClsName = servletInfo._request.getParameter("processor");

            if (pClsName == null)
            {
                // default to the xml report generation
                pClsName = "com.ds.lcajappbase.lcajreportservices.reporting.ENOVXmlReportProcessor";
            }
            Class pCls = null;

            try
            {
                // only report processors are created, and no other class is initialized
                pCls = Class.forName(pClsName, false, ExportReportServlet.class.getClassLoader());
            }
            catch (ClassNotFoundException cnfe)
            {
                tracer.printError("Processor class [" + pClsName + "] not found");
                throw new IllegalArgumentException("Processor class [" + pClsName + "] not found");
            }
            // Rejects any loadable class that does not implement the processor interface, before
            // anything is constructed.
            if (!ENOVIReportingProcessor.class.isAssignableFrom(pCls))
            {
                throw new IllegalArgumentException("Processor class [" + pClsName + "] is not a report processor");
            }

            // invoke that class' constructor
            try
            {
                Class args[] = new Class[2];
                args[0] = CATSession.class;
                args[1] = Hashtable.class;

                // getConstructor finds only a public constructor whose parameters are exactly
                // (CATSession, Hashtable).
                Constructor pCons = pCls.getConstructor(args);

                Object intVals[] = new Object[2];

                intVals[0] = servletInfo._session;
                // The processor gets the whole request parameter table, so report options arrive
                // through the same request as the class name.
                intVals[1] = servletInfo._request.getParameters();

                Object instance = pCons.newInstance(intVals);

                processor = (ENOVIReportingProcessor) instance;
            }
            catch (Exception e)
            {
                tracer.printError(
                    "Processor class [" + pCls + "] does not implement the required constructor parms (CATSession, Hashtable)");
                e.printStackTrace();
                // Covers a missing constructor, an exception thrown by the constructor, and access
                // or instantiation errors; each is rethrown with its cause.
                throw new IllegalArgumentException("Processor class [" + pCls + "] can't be created: " + e, e);
            }

            // Stored before returning so later hooks in the same request take the early return
            // above.
            servletInfo.addParameter(PROC_PARM, processor);

            return processor;
        }
        finally
        {
            tracer.endMethod();
        }
    }

    protected String getMsgCatalog(LCAServletRequestInfo servletInfo)
    {
        return MSG_FILE;
    }

    // for reports, we always prompt the user for download...
    protected boolean forceDownload(LCAServletRequestInfo servletInfo)
    {
        // Always true for this servlet, whatever the request.
        return true;
    }
}
