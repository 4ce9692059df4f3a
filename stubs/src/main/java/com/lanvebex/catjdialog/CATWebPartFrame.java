// Stand-in for the web dialog framework: a frame that is a part of the web page.
package com.lanvebex.catjdialog;

public class CATWebPartFrame extends CATFrame
{
    public CATWebPartFrame(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }
}
