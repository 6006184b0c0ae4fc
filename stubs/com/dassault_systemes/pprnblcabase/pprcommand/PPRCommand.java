/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.pprcommand;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The portal's command registry (commands.properties beside this class): a command is enabled
 * for the objects whose type is one of &lt;command&gt;.types (or derives from one), on several
 * objects at once when &lt;command&gt;.multirow is true.
 */
public class PPRCommand
{
    private static final Properties REGISTRY = new Properties();

    static
    {
        try (InputStream in = PPRCommand.class.getResourceAsStream("commands.properties"))
        {
            REGISTRY.load(in);
        }
        catch (IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final String _name;

    private PPRCommand(String name)
    {
        _name = name;
    }

    /** null when no such command is registered */
    public static PPRCommand getCommand(String domain, String profile, String type, String name, CATSession session)
    {
        return REGISTRY.getProperty(name + ".types") == null ? null : new PPRCommand(name);
    }

    public boolean isEnabledForObject(CATSession session, PortalUID uid)
    {
        return isEnabledForType(uid.getType());
    }

    public boolean isMultiRowEnabled()
    {
        return "true".equals(REGISTRY.getProperty(_name + ".multirow"));
    }

    public boolean isEnabledForList(CATSession session, String domain, String profile, String type)
    {
        return isEnabledForType(type);
    }

    private boolean isEnabledForType(String type)
    {
        ENOVWebType webType = ENOVWebType.getWebType(type);
        for (String enabled : REGISTRY.getProperty(_name + ".types").split(","))
            if (webType != null && webType.isA(enabled.trim()))
                return true;
        return false;
    }
}
