// Stand-in for the web dialog framework: an error, the key of its message in a catalog.
package com.lanvebex.catjsystem;

public class CATError
{
    public final String catalog;
    public final String key;

    public CATError(String iCatalog, String iKey)
    {
        catalog = iCatalog;
        key = iKey;
    }
}
