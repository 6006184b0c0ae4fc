package com.ds.lcajappbase.lcajreportservices.widgets;

import com.dassault_systemes.PPRNBJdialog.component.HTMLWriter;
import com.dassault_systemes.catjdialog.CATDialog;

import java.io.Writer;

/* Emulates the HTMLWriter widget given a writer. */
public class LCAReportAppletWidget extends HTMLWriter
{
    private static final String TRACE_NAME =
        "com.ds.lcajappbase.lcajreportapplets.reporting.controller.LCAReportAppletWidget";
    private LCAReportAppletWriter _appWriter;

    public LCAReportAppletWidget(CATDialog dlg, LCAReportAppletWriter appWriter)
    {
        super(dlg);
        _appWriter = appWriter;
    }

    /**
     * Does nothing.
     */
    public void setStart()
    {
    }

    /**
     * append the content of the widget to the given Writer
     */
    public void writeHTML(Writer writer)
    {
        // With no writer attached the widget emits nothing. The byte array returned by
        // writeAppletHtml is ignored.
        if (_appWriter == null)
        {
            return;
        }
        _appWriter.writeAppletHtml(writer);
    }
}
