/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBregistry.action.defaultkit;

/** A portal action to run: a dialog with its arguments. */
public class ActionCtrl
{
    public ActionCtrl(String name, int target, int mode, String kind, String[] arguments)
    {
    }
}
