/* Stand-in for the portal's registry (headless): the MIME types ReportDocUtils looks up by reflection. */
package com.dassault_systemes.catweb.base.net.registry;

import java.net.URLConnection;

public class PortalRegistry
{
    /** the MIME type of files with that extension, null when unknown; handed on to the JDK's file name map */
    public static MIMEType getMIMETypesForExtension(String extension)
    {
        String type = URLConnection.guessContentTypeFromName("file." + extension);
        return type == null ? null : new MIMEType(type);
    }

    public static class MIMEType
    {
        private final String _type;

        MIMEType(String type)
        {
            _type = type;
        }

        public String getType() { return _type; }
    }
}
