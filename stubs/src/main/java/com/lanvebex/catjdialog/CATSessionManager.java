// Stand-in for the web dialog framework's session manager: opens URL windows, here by printing
// the URL and what it serves.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

public class CATSessionManager
{
    private final CATSession session;

    private CATSessionManager(CATSession iSession)
    {
        session = iSession;
    }

    public static CATSessionManager getSessionManager(CATSession iSession)
    {
        return new CATSessionManager(iSession);
    }

    /** Prints the URL and, for an export URL, the session's SSOExport property that it serves. */
    public void newURLWindow(String iName, String iUrl, String iFeatures)
    {
        CATHost.out.println("[window] " + iUrl);
        if (iUrl.startsWith("" + session.getProperty("HTTP.Server") + session.getProperty("HTTP.ContextPath") + "/SSOExport/"))
            CATHost.out.println(session.getProperty("SSOExport"));
    }
}
