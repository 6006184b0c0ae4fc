/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIClientCommand
{
    /** a String, a number, an object or an array of objects */
    void setParameter(String name, Object value);
    void setParameter(String name, Object value, boolean copy);
    boolean execute();
    String getStringResult(String name);
    String[] getStringResults(String name);
    byte[] getByteArrayResult(String name);
    ENOVIDataObject getObjectResult(String name);
    ENOVIDataObject[] getObjectResults(String name);
    String getCommandName();
}
