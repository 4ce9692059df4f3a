// Stand-in for the web dialog framework's environment: a Java system property, else an environment
// variable.
package com.lanvebex.catjsystem.catjsyenv;

public class CATEnvironment
{
    public String getValue(String iName, String iDefault)
    {
        String value = System.getProperty(iName, System.getenv(iName));
        return value == null ? iDefault : value;
    }
}
