// Stand-in for the web dialog framework: a notification that callbacks are added for.
package com.lanvebex.catjdialog;

public class CATNotification
{
}
