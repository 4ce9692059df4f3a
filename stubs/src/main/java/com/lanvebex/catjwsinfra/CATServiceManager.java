// Stand-in for the web services infrastructure: the services that the start registers, by name.
package com.lanvebex.catjwsinfra;

import java.util.HashMap;
import java.util.Map;

public class CATServiceManager
{
    private static final CATServiceManager instance = new CATServiceManager();

    final Map<String, Object> services = new HashMap<>();

    public static CATServiceManager getInstance()
    {
        return instance;
    }

    public void register(String iName, Object iService)
    {
        services.put(iName, iService);
    }

    public Object findService(String iName)
    {
        return services.get(iName);
    }
}
