/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBbase.uid;

/** The portal's id of an object: "ENOVIA:&lt;type&gt;:&lt;uuid&gt;". */
public class PortalUID
{
    private final String _type;
    private final String _uuid;

    public PortalUID(String type, String uuid)
    {
        _type = type;
        _uuid = uuid;
    }

    /** null when the text is not a portal id */
    public static PortalUID getPortalUID(String text)
    {
        String[] parts = text == null ? new String[0] : text.split(":", 3);
        return parts.length == 3 && parts[0].equals("ENOVIA") ? new PortalUID(parts[1], parts[2]) : null;
    }

    public String getType() { return _type; }
    public String getUUID() { return _uuid; }

    public String toString()
    {
        return "ENOVIA:" + _type + ":" + _uuid;
    }
}
