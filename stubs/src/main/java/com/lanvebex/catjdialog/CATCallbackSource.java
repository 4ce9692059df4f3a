// Stand-in for the web dialog framework: what accepts callbacks.
package com.lanvebex.catjdialog;

public interface CATCallbackSource
{
    void addCallback(CATNotification n, Object target, String method, Object data);
}
