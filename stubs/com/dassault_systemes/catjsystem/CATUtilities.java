/* Stand-in for the portal host (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjsystem;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

/** Files of the install tree: roots is a list of folders joined by the path separator. */
public class CATUtilities
{
    /** the first existing file at that path under any root, or null */
    public static File searchFile(String roots, String relPath)
    {
        for (String root : roots == null ? new String[0] : roots.split(File.pathSeparator))
        {
            File file = new File(root, relPath);
            if (file.isFile())
                return file;
        }
        return null;
    }

    /** the base names, without the extension, of the files with that extension in that folder of every root; each name once */
    public static String[] searchFileNames(String roots, String dir, String extension)
    {
        TreeSet<String> names = new TreeSet<String>();
        for (String root : roots == null ? new String[0] : roots.split(File.pathSeparator))
        {
            String[] files = new File(root, dir).list();
            for (String name : files == null ? new String[0] : files)
                if (name.endsWith(extension))
                    names.add(name.substring(0, name.length() - extension.length()));
        }
        return names.toArray(new String[names.size()]);
    }
}
