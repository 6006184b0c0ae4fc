/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.catjsystem.CATSession;

import standin.Command;

import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The messages for the user, kept per session as "ERROR catalog: key" or "INFO catalog: key";
 * show prints those not shown yet. Host part: getMessages, every message of the session.
 */
public class MessageStack
{
    private static final Map<CATSession, Vector<String>[]> STACKS = new WeakHashMap<CATSession, Vector<String>[]>();

    public static void pushErrorMessage(String catalog, String key, CATSession session, boolean now)
    {
        push(session, "ERROR " + catalog + ": " + key);
    }

    public static void pushInfoMessage(String catalog, String key, CATSession session, boolean now)
    {
        push(session, "INFO " + catalog + ": " + key);
    }

    /** the messages of a server command */
    public static void pushMessages(Object command, CATSession session)
    {
        for (String message : ((Command) command)._messages)
            push(session, "ERROR " + message);
    }

    public static Vector<String> getMessages(CATSession session)
    {
        return new Vector<String>(stack(session)[0]);
    }

    public static void show(CATSession session, boolean ok)
    {
        Vector<String> pending = stack(session)[1];
        System.out.println(ok ? "[status] OK" : "[status] FAILED");
        for (String message : pending)
            System.out.println("[status] " + message);
        pending.clear();
    }

    private static void push(CATSession session, String message)
    {
        stack(session)[0].add(message);
        stack(session)[1].add(message);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Vector<String>[] stack(CATSession session)
    {
        Vector<String>[] stack = STACKS.get(session);
        if (stack == null)
            STACKS.put(session, stack = new Vector[] { new Vector<String>(), new Vector<String>() });
        return stack;
    }
}
