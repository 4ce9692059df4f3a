// Stand-in for the web dialog framework's utilities.
package com.lanvebex.catjsystem;

import java.io.File;

public class CATUtilities
{
    /** The first existing file of that relative path under the folders of the path list, else null. */
    public static File searchFile(String iPathList, String iRelativeFile)
    {
        for (String folder : iPathList.split(File.pathSeparator))
        {
            File file = new File(folder, iRelativeFile);
            if (!folder.isEmpty() && file.isFile())
                return file;
        }
        return null;
    }
}
