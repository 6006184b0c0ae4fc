/* Stand-in for the portal host (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjsystem.catjsyreporting;

import com.dassault_systemes.catjsystem.CATSession;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/** A report the portal's "reporting" servlet serves: created with the session and the URL's parameters. */
public abstract class CATIReportingProcessor
{
    private final CATSession _session;
    private final Hashtable _parameters;

    public CATIReportingProcessor(CATSession session, Hashtable parameters)
    {
        _session = session;
        _parameters = parameters;
    }

    public CATSession getSession() { return _session; }
    public Hashtable getParameters() { return _parameters; }

    public abstract String getReportMIMEType();

    public abstract void makeReport(OutputStream out) throws IOException;
}
