/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.interfaces;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException;

public interface ENOVIQuery
{
    void initialize(String type);
    void setCaseSensitive(boolean caseSensitive);
    /** a criterion of group 0 */
    void addCriteria(String attr, String value);
    /** the objects found meet every criterion of at least one group */
    void addCriteria(String attr, String value, int group);
    ENOVIDataObject[] getQueryResults() throws ENOVWebException;
    String getQueryXml();
}
