/* Stand-in for the portal's dialog framework (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjdialog;

/** A child's place in its parent's grid: headless, it is not used. */
public class GC
{
    public GC(int column, int row, int width, int height, int anchor, int fill)
    {
    }
}
