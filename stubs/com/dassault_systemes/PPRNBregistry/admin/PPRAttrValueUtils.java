/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBregistry.admin;

import com.dassault_systemes.catjsystem.CATSession;

import standin.DataObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PPRAttrValueUtils
{
    /** the text shown for a value: "" for none or a reference, dates as yyyy-MM-dd, lists joined by ',' */
    public static String getAttrStringValue(CATSession session, int typeCode, Object value)
    {
        if (value == null || value instanceof byte[])
            return "";
        if (value instanceof Date)
            return new SimpleDateFormat(DataObject.DATE_FORMAT).format((Date) value);
        if (value instanceof String[])
            return String.join(",", (String[]) value);
        return value.toString();
    }
}
