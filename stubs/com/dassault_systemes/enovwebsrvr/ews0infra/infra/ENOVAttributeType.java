/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

/** toString() gives "<NAME>_TYPE" */
public enum ENOVAttributeType
{
    STRING_TYPE, ENUMERATION_TYPE, BOOLEAN_TYPE, DATE_TYPE, BINARY_TYPE
}
