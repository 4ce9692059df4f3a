// Stand-in for the program that hosts the web dialog framework: the start. It opens the session,
// registers the SSO server stand-in, stacks the console (or the view named as argument, as a URL
// would open it) and reads a user's commands, one a line: show, click NAME, set NAME VALUE,
// upload NAME FILE, quit.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.plmsecssoserver.plmsecssosrvimpl.SSOServerAdminImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Properties;

public class CATHost
{
    /** Where the host prints what the browser would show. */
    static PrintStream out = System.out;

    public static void main(String[] args) throws IOException
    {
        run(args.length > 0 ? args[0] : "SSOAdminConsole", new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public static void run(String view, BufferedReader in, PrintStream iOut) throws IOException
    {
        out = iOut;
        CATSession session = CATSession.getCurrentSession();
        session.setProperty("HTTP.Server", "http://localhost:8080");
        session.setProperty("HTTP.ContextPath", "/sso");
        CATEnvironment env = session.getEnv();
        File settings = CATUtilities.searchFile(env.getValue("CATInstallPath", ""), "resources/sso/SSOServer.properties");
        SSOServerAdminImpl server = null;
        if (settings != null)
        {
            Properties properties = new Properties();
            try (Reader reader = new FileReader(settings))
            {
                properties.load(reader);
            }
            server = new SSOServerAdminImpl(env.getValue("SSOUser", null), properties);
        }
        CATServiceManager services = CATServiceManager.getInstance();
        services.register("com:lanvebex:plmsecssoserver:plmsecssosrvimpl:SSOServerAdminImpl", server);
        services.register("com:lanvebex:plmsecssoserver:plmsecssosrvimpl:SSOServerImpl", server);
        CATDocumentManager manager = new CATDocumentManager();
        manager.stack(view, view);
        for (String line; manager.top() != null && (line = in.readLine()) != null && !line.trim().equals("quit");)
        {
            try
            {
                command(manager.top(), line.trim().split(" ", 3));
            }
            catch (RuntimeException e)
            {
                out.println("[exception] " + e + (e.getCause() == null ? "" : ": " + e.getCause()));
            }
        }
    }

    private static void command(CATDialog dialog, String[] t)
    {
        if (t[0].equals("show"))
        {
            dialog.show("");
            return;
        }
        CATDialog widget = t.length > 1 ? dialog.find(t[1]) : null;
        String refusal = widget == null ? "no widget " + (t.length > 1 ? t[1] : "named")
            : !widget.usable() ? t[1] + " is hidden or disabled"
            : widget.act(t[0], t.length > 2 ? t[2] : "");
        if (refusal != null)
            out.println("[refused] " + refusal);
        else
            widget.fire(widget.notification);
    }
}
