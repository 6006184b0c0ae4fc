/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.factory;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import standin.Command;

public class ENOVCommandFactory
{
    public static ENOVIClientCommand createClientCommand(String name, ENOVILogonToken token)
    {
        return new Command(name, token);
    }

    public static ENOVICommand getCommandEngine(ENOVILogonToken token)
    {
        return new Command(null, token);
    }
}
