// Stand-in for the web dialog framework: a push button.
package com.lanvebex.catjdialog;

public class CATButton extends CATDialog
{
    public CATButton(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }

    public CATNotification getButtonActivatedNotification()
    {
        return notification;
    }
}
