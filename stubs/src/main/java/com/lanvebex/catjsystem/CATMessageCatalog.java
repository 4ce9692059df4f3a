// Stand-in for the web dialog framework: the message catalogs, <catalog>.properties on the class path.
package com.lanvebex.catjsystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CATMessageCatalog
{
    private final Map<String, Properties> catalogs = new HashMap<>();

    /** The text of the key in the catalog, or null when either is missing. */
    public String get(String iCatalog, String iKey)
    {
        return catalogs.computeIfAbsent(iCatalog, this::load).getProperty(iKey);
    }

    private Properties load(String iCatalog)
    {
        Properties catalog = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/" + iCatalog + ".properties"))
        {
            if (in != null)
                catalog.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return catalog;
    }
}
