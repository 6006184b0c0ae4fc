/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;

public class QueryUtils
{
    public static final int STRING = 1;
    public static final int ENUMERATION = 2;
    public static final int BOOLEAN = 3;
    public static final int REFERENCE = 4;
    public static final int DATE = 10;

    /** the portal's code of the attribute's type */
    public static int getPPRAttributeType(ENOVIAttribute attr)
    {
        switch (attr.getType())
        {
            case ENUMERATION_TYPE: return ENUMERATION;
            case BOOLEAN_TYPE: return BOOLEAN;
            case BINARY_TYPE: return REFERENCE;
            case DATE_TYPE: return DATE;
            default: return STRING;
        }
    }
}
