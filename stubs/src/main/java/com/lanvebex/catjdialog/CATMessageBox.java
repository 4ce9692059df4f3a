// Stand-in for the web dialog framework: a message box widget.
package com.lanvebex.catjdialog;

public class CATMessageBox extends CATDialog
{
    public CATMessageBox(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }
}
