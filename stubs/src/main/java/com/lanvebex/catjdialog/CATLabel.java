// Stand-in for the web dialog framework: a label showing its title.
package com.lanvebex.catjdialog;

public class CATLabel extends CATDialog
{
    public CATLabel(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }
}
