/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVICommand
{
    void setCommandName(String name);
    void setObject(String uuid);
    void addParameter(String name, Object value);
    boolean execute();
    ENOVIDataObject[] getResults();
}
