/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.factory;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;

import standin.Query;

public class ENOVQueryFactory
{
    public static ENOVIQuery getQueryEngine(ENOVILogonToken token)
    {
        return new Query();
    }
}
