// Stand-in for the web dialog framework: a dialog of the application, with its message catalog.
package com.lanvebex.catjdialog;

public class CATUserDialog extends CATDialog
{
    public CATUserDialog(CATDialog iParent, String iName, String iCatalog)
    {
        super(iParent, iName);
        setMessageCatalog(iCatalog);
    }

    public CATUserDialog()
    {
        super(null, null);
    }
}
