/* Stand-in for the content-management module's servlet base (headless): only the members the report services call, and the flow the host runs. */
package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

import com.dassault_systemes.catjsystem.CATSession;

import standin.Request;

import java.util.Hashtable;

/** One request to a download servlet, with the objects the servlet keeps for it. */
public class LCAServletRequestInfo
{
    public Request _request;
    public CATSession _session;
    private final Hashtable _parameters = new Hashtable();

    public LCAServletRequestInfo(Request request, CATSession session)
    {
        _request = request;
        _session = session;
    }

    public Object getParameter(String name, Object defaultValue)
    {
        Object value = _parameters.get(name);
        return value == null ? defaultValue : value;
    }

    public void addParameter(String name, Object value)
    {
        _parameters.put(name, value);
    }
}
