// Stand-in for the web services infrastructure: publishes the SSO web services by writing an entry
// that names them into the service directory's folder, and unpublishes them by removing it.
package com.lanvebex.catjwsinfra;

import com.lanvebex.catjsystem.CATSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class InternalServiceManager
{
    private static File entry(CATSession iSession) throws CATServiceException
    {
        File directory = new File(iSession.getEnv().getValue("CATJWSServiceDirectory", ""));
        if (!directory.isDirectory())
            throw new CATServiceException("no service directory " + directory);
        return new File(directory, "SSOWebServices");
    }

    public static void publishSSOWebServices(CATSession iSession) throws CATServiceException
    {
        try
        {
            Files.writeString(entry(iSession).toPath(),
                String.join("\n", CATServiceManager.getInstance().services.keySet()) + "\n");
        }
        catch (IOException e)
        {
            throw new CATServiceException(e.toString());
        }
    }

    public static void unpublishSSOWebServices(CATSession iSession) throws CATServiceException
    {
        if (!entry(iSession).delete())
            throw new CATServiceException("the SSO web services are not published");
    }
}
