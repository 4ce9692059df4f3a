// Stand-in for the web dialog framework: gives trace monitors that write to standard error.
package com.lanvebex.catjsystem.catjsymonitor;

public class CATMonitorManager
{
    public static CATIMonitor get(String iName)
    {
        return new CATIMonitor()
        {
            public boolean isTracing(int iLevel)
            {
                return true;
            }

            public void traceText(String iText)
            {
                System.err.println("[" + iName + "] " + iText);
            }

            public void traceException(String iText, Exception iException)
            {
                traceText(iText + ": " + iException);
            }
        };
    }
}
