// Stand-in for the web dialog framework: a trace monitor.
package com.lanvebex.catjsystem.catjsymonitor;

public interface CATIMonitor
{
    boolean isTracing(int iLevel);

    void traceText(String iText);

    void traceException(String iText, Exception iException);
}
