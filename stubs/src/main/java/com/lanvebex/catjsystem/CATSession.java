// Stand-in for the web dialog framework's session: its environment, message catalogs and properties.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.util.HashMap;
import java.util.Map;

public class CATSession
{
    private static final CATSession current = new CATSession();

    private final CATEnvironment env = new CATEnvironment();
    private final CATMessageCatalog messageCatalog = new CATMessageCatalog();
    private final Map<String, Object> properties = new HashMap<>();

    public static CATSession getCurrentSession()
    {
        return current;
    }

    public CATEnvironment getEnv()
    {
        return env;
    }

    public CATMessageCatalog getMessageCatalog()
    {
        return messageCatalog;
    }

    public Object getProperty(String iName)
    {
        return properties.get(iName);
    }

    public void setProperty(String iName, Object iValue)
    {
        properties.put(iName, iValue);
    }
}
