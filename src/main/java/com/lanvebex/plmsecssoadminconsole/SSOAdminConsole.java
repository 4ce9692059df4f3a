/*
 * Runs an SSO administration dialog that checks the signed-in user against a configured
 * administrator name. It then either offers navigation and web-service publishing, or reduces its
 * main frame to a single back button. `init` drives the checks. It shows or hides the publish
 * controls depending on whether a service directory URI is set, loads the administrator name
 * (cached in static state shared by all instances), looks up the server admin service and compares
 * usernames. `publish` and `unpublish` report their outcome in the feedback label. The navigation
 * handlers stack named agents on the document manager, and `onBack` unstacks.
 */
package com.lanvebex.plmsecssoadminconsole;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.InternalServiceManager;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServerAdmin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class SSOAdminConsole extends CATUserDialog
{
    private static final String APPLICATION_NAME = "SSOAdminConsole";
    private final static String _ssoClientFileLocation = "resources/sso/SSOServer.properties";
    /**
     * Shared by every instance and filled only by the first successful load in
     * `getSSOAdminUsername`.
     */
    private static Properties ssoProp = new Properties ();
    /**
     * Static cache of the administrator name; null means it has not been loaded yet or the last
     * load failed.
     */
    private static String _ssoAdmin = null;
    private final static String SSO_ADMIN = "SSOAdministrator";

    public CATUserDialog _import;
    public CATButton _create;
    public CATLabel _createLbl;
    public CATLabel _importLbl;
    public CATButton _update;
    public CATLabel _updateLbl;
    public CATFrame _mainFrame;
    public CATLabel _labelPublish;
    public CATButton _buttonPublish;
    public CATLabel _labelUnpublish;
    public CATButton _buttonUnpublish;
    public CATLabel _labelFeedback;

    private static CATIMonitor mon =
        CATMonitorManager.get("ServiceDirectory");

    /**
     * Reads `CATJWSServiceDirectory` from the dialog's session environment, falling back to an
     * empty string when there is no environment; callers trim the result and treat empty as "no
     * directory configured".
     */
    private final String getDirectoryUri(CATDialog in)
    {
        CATEnvironment environment =
            in.getSession().getEnv();
        return (environment != null) ?
                        environment.getValue("CATJWSServiceDirectory", "") :
                        "";
    }

    private final void setLabelFeedback(String key, String defaultText)
    {
        // A blank URI is shown as "(unknown)" so the message still names a target.
        String uri = getDirectoryUri(_labelFeedback).trim();
        if (uri.length() == 0)
        {
            uri = "(unknown)";
        }

        String text =
            _labelFeedback.getNLS(key, defaultText);
        // Only the first "/p1" is replaced, and index + 3 skips exactly those three characters;
        // e.g. "publish failed on '/p1'" with URI "dirA" becomes "publish failed on 'dirA'".
        int index = text.indexOf("/p1");
        if (index != -1)
        {
            StringBuffer buf = new StringBuffer();
            buf.append(text.substring(0, index));
            buf.append(uri);
            buf.append(text.substring(index + 3));
            text = buf.toString();
        }
        _labelFeedback.setTitle(text);
    }

    /**
     * Button callback: on CATServiceException it shows the failure text and traces the exception
     * under "PublishFailure"; other exception types are not caught here.
     */
    public void publish(CATDialog in, CATNotification n, Object ob)
    {
        try
        {
            InternalServiceManager.publishSSOWebServices(
                            in.getSession());
            setLabelFeedback(
                    "Title.PublishSuccess",
                    "successful publish on '/p1'");
        }
        catch (CATServiceException e)
        {
            setLabelFeedback(
                    "Title.PublishFailure",
                    "publish failed on '/p1'");
            mon.traceException("PublishFailure", e);
        }
    }

    /**
     * Mirrors `publish`, tracing failures under "UnpublishFailure".
     */
    public void unpublish(CATDialog in, CATNotification n, Object ob)
    {
        try
        {
            InternalServiceManager.unpublishSSOWebServices(
                            in.getSession());
            setLabelFeedback(
                            "Title.UnpublishSuccess",
                            "successful unpublish on '/p1'");
        }
        catch (CATServiceException e)
        {
            setLabelFeedback(
                            "Title.UnpublishFailure",
                            "unpublish failed on '/p1'");
            mon.traceException("UnpublishFailure", e);
        }
    }

    public SSOAdminConsole(CATDialog iParent, String iName)
    {
        super(iParent, iName, APPLICATION_NAME);
    }

    public SSOAdminConsole()
    {
    }

    // Stacks the dialog agent for creating a new instance.
    public void onCreate(CATDialog iDialog,
        CATNotification iNotification, Object iObject)
    {
        CATDocumentManager.getDocumentManager(iDialog).stack("createInstance", "createInstance");
    }

    // Stacks the dialog agent for updating credentials.
    public void onUpdate(CATDialog iDialog,
            CATNotification iNotification, Object iObject)
    {
        CATDocumentManager.getDocumentManager(iDialog).stack("updateCredentials", "updateCredentials");
    }

    public void init(
        CATDialog iDialog,
        CATNotification iNotification,
        Object iObject)
    {
        String uri = getDirectoryUri(iDialog).trim();
        // The publish and unpublish controls are visible only when a non-blank directory URI is
        // configured.
        if (uri.length() == 0)
        {
            _labelPublish.setVisibility(false);
            _buttonPublish.setVisibility(false);
            _labelUnpublish.setVisibility(false);
            _buttonUnpublish.setVisibility(false);
        }
        else
        {
            _labelPublish.setVisibility(true);
            _buttonPublish.setVisibility(true);
            _labelUnpublish.setVisibility(true);
            _buttonUnpublish.setVisibility(true);
        }
        _labelFeedback.setTitle(" "); // Clean the message
        String sAuthenticatedUsername;
        // Reassigned on every `init`, but once a load succeeds `getSSOAdminUsername` returns the
        // cached value without rereading the file.
        _ssoAdmin = getSSOAdminUsername();
        // `init` does not return here; if the server lookup then succeeds, `equals(null)` is
        // false, so the not-authorized error is shown as well.
        if (_ssoAdmin == null) { // No user name available
        	displayError(iDialog, "ServiceException");
        }
        SSOIServerAdmin ssoServer = getSSOServer(iDialog);
        if (ssoServer != null) {
	        try {
	    	    sAuthenticatedUsername = ssoServer.getAuthenticatedUsername();
	    	    // The comparison is exact and case-sensitive, so the default name "Anonymous "
	    	    // with its trailing space matches only that exact string; a null username throws
	    	    // and lands in the catch below.
	    	    if (! sAuthenticatedUsername.equals(_ssoAdmin)) { // Administration is not authorized
	            	displayError(iDialog, "AdministrationNotAuthorized");
	            	// remove all components since the administration is not authorized
	            	showBackOnly(iDialog);
	            } // Administration is authorized
	        } catch (Exception e) { // A pb occured during service lookup
	        	// This catch covers any exception from the username call or the comparison, not
	        	// only lookup errors.
	        	e.printStackTrace();
	        	displayError(iDialog, "ServiceException");
	        	showBackOnly(iDialog);
	        }
        }
        else {
        	// A missing service gets the same treatment as a failed call: an error box plus the
        	// back-only frame.
        	displayError(iDialog, "ServiceException");
        	showBackOnly(iDialog);
        }
    }

    // Removes all components of the main frame and leaves only a back button.
    private void showBackOnly(CATDialog iDialog) {
    	@SuppressWarnings("rawtypes")
    	Enumeration e = this._mainFrame.getChildren();
    	// Each child of the main frame is asked to destroy itself; the new button is added only
    	// after this loop, so it is not among them.
    	while (e != null && e.hasMoreElements()) {
    		CATDialog child = (CATDialog) e.nextElement();
    		child.requestDestruction();
    	}
    	CATButton back = new CATButton(_mainFrame,"BackButton");
    	GC gc = new GC(0,0,1,1,5,5);
    	// The constraints are keyed by the same name the button was created with, which links them
    	// to the button.
    	_mainFrame.setConstraints("BackButton", gc);

    	// Set label for button
    	CATDialog appRes = CATDocumentManager.getDocumentManager(iDialog);
    	// The catalog must be set before `getNLS` so the title is resolved from this application's
    	// messages, with "Back" as the fallback.
    	appRes.setMessageCatalog("SSOAdminConsole");
    	back.setTitle(appRes.getNLS("BackButton.Title", "Back"));
    	// Activating the button calls `onBack` on this instance with a null object argument.
    	back.addCallback(back.getButtonActivatedNotification(), 
    			this, 
    			"onBack", null);
    }
    
    public void onBack(CATDialog iDialog, CATNotification iNotification, Object iObject) {
        // Unstack current dialog box and active the previous dialog box stacked before
    	CATDialog appRes = CATDocumentManager.getDocumentManager(iDialog);
    	// Pops the current dialog so the one stacked before it becomes active again.
    	appRes.unstack();
    }
    
    // Looks up the SSO server admin service through the service manager.
    protected static SSOIServerAdmin getSSOServer(CATDialog iDialog)
    {

        // Returns null, rather than throwing, when either the manager or the service is missing;
        // `init` relies on this null to show the error.
        CATServiceManager svcMgr = CATServiceManager.getInstance();
        if (svcMgr == null) {
        	System.out.println("Service manager instance not found !!!");
        	return null;
        }
        String interfaceName = "com:lanvebex:plmsecssoserver:plmsecssosrvimpl:SSOServerAdminImpl";
        // The found object is cast directly, so a service registered under this name with another
        // type would throw ClassCastException in the caller's try block.
        SSOIServerAdmin ssoServer =(SSOIServerAdmin)svcMgr.findService(interfaceName);
        if (ssoServer == null) {
        	return null;
        }
        return ssoServer;
    }
    
    // Gets the SSOAdministrator from the SSOServer.properties file found under the install path.
    public static String getSSOAdminUsername() {
    	// Lazy load: the file is looked up relative to the `CATInstallPath` environment value.
    	if (_ssoAdmin == null) {
    		InputStream in = null;
    		try {
    			String ressourcePath = CATSession.getCurrentSession().getEnv().getValue("CATInstallPath", "");
    			System.out.println("SSO ressourcePath="+ressourcePath);
    			File myfile = CATUtilities.searchFile(ressourcePath, _ssoClientFileLocation);
    			System.out.println("SSO myfile Path="+myfile.getPath());
    			in = new FileInputStream(myfile);
    		}   		    		
    		catch (Exception fnfe) {
    			System.out.println(_ssoClientFileLocation 
    					+ " was not found in resourcepath! "
    					+ "The SSO Repository can not be instanciate ");
    			
    			return null;
    		}
    		// Try-with-resources closes the stream whether or not loading succeeds.
    		try (InputStream stream = in) {
    			ssoProp.load(stream);
    			// A file without the `SSOAdministrator` key yields "Anonymous ", and that default
    			// is cached like a real name.
    			_ssoAdmin = ssoProp.getProperty(SSO_ADMIN, "Anonymous ");
    	    	return _ssoAdmin;
    		}
    		catch (IOException ioe) {
    			System.out.println("The following file could not be loaded " + _ssoClientFileLocation
    					+ ". The SSO Repository could not be initialized.");
    			ioe.printStackTrace();
    			// On a read failure the cache stays null, so a later call rereads the file.
    			return null;
    		}
    	}
    	return _ssoAdmin;
    }
    
    private void displayError(CATDialog iDialog, String messageKey) {
    	CATError error = new CATError(APPLICATION_NAME, messageKey);
        // The error text is resolved from this application's catalog using `messageKey`.
        CATDocumentManager.getDocumentManager(iDialog).errorBox(error, APPLICATION_NAME, 2);
    }
    
    public void export(CATDialog iDialog,
            CATNotification iNotification, Object iObject)
    {
    	// Follows the same stacking pattern as `onCreate` and `onUpdate`, using the agent name
    	// "ExportCredentials".
    	CATDocumentManager.getDocumentManager(iDialog).stack("ExportCredentials", "ExportCredentials");
    }
}
