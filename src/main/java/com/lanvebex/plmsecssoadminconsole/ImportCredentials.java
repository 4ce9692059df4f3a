package com.lanvebex.plmsecssoadminconsole;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATUploadButton;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServer;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServerAdmin;

import java.io.ByteArrayOutputStream;

/**
 * Dialog that uploads a .creddif file and passes its text to the server's credential import.
 */
public class ImportCredentials extends CATUserDialog {
	
	/**
	 * Tracing at level 1 goes to the monitor named "SSOServerImpl".
	 */
	private static CATIMonitor mon = CATMonitorManager.get("SSOServerImpl");
	
	public ImportCredentials( CATDialog iParent, String iName ) {
		
		super(iParent, iName, "ImportCredentials");	
		
	}
	
	public ImportCredentials() {}
	
	public CATUploadButton _upLoadButton ;
	
	public CATFrame _mainFrame ;
    
    public void onUpload(    CATDialog iSrcObject
							, CATNotification iNotification
							, Object iUserData) {
    	
		System.out.println("Upload Button") ;
		
		// As a memory stream was set in the initUpload, all data uploaded by the end user
		// are actually written to this stream.

		ByteArrayOutputStream dataBuffer = (ByteArrayOutputStream)_upLoadButton.getTargetStream(); 
		
		// The bytes are decoded with the platform default charset. The stream is the one that
		// initUpload installed; it is emptied so that the next upload holds only its own file.
		String result = new String(dataBuffer.toByteArray()) ;
		dataBuffer.reset() ;
		
		// The uploaded content holds credentials, so only its size is traced
		if (mon.isTracing(1))
			mon.traceText ("\nResultat de l'upload : " +
        				   result.length() + " caracteres" +
        				   "\n\n") ;
		
		SSOIServerAdmin mgr =  SSOAdminConsole.getSSOServer(iSrcObject);
		
		if (mgr != null) {
			try {
				// A failed import is traced and shown to the user.
				mgr.importCredentials(result) ;
			}
			catch(Exception e) {
				if (mon.isTracing(1))
				mon.traceText (e.toString()) ;
				CATError error = new CATError("ImportCredentials", "ServiceException") ;
				CATDocumentManager.getDocumentManager(iSrcObject).
				 errorBox(error, "", 2);
			}
		}
		
	}
	
    public void init(    CATDialog iSrcObject
							, CATNotification iNotification
							, Object iUserData) {
    	
    }
    
    public void initUpload(    CATDialog iSrcObject
							, CATNotification iNotification
							, Object iUserData) {
    	
    	String  adminString 
    		= SSOAdminConsole.getSSOAdminUsername() ;
    	
    	// retrieving the WSI is a way to test if the Configuration is OK to proceed with the 
    	// dialog
		SSOIServer mgr = getSSOServer();
				
		if(mgr == null) {
			return ;
		}
		
		try {
			// Only the configured admin user may import. For other users the upload button is
			// replaced by a back button wired to cancel.
			if (!mgr.getAuthenticatedUsername().equals(adminString)) {        

				CATError error = new CATError("ImportCredentials", "AuthorizationFailed") ;
				CATDocumentManager.getDocumentManager(iSrcObject).
				 errorBox(error, "", 2);
				
			    _upLoadButton.requestDestruction() ;
			    
				CATButton back = new CATButton(_mainFrame, "BackButton") ;
				GC constraint 
				= new GC(0, 0, 1, 1, 5, 5) ;
				_mainFrame.setConstraints("BackButton", constraint) ;

				back.setTitle(CATDocumentManager.
						getDocumentManager(iSrcObject).getNLS("ImportCredentials" + ".BackButton.Title", "back")) ;
		
				back.addCallback (  back.getButtonActivatedNotification()
						, this
						, "cancel"
						, null ) ;
		        
				
				return ;
				
			}

			// We set the setTargetStream in order that all uploaded data
		    // can be written to memory.		    
		    _upLoadButton.setTargetStream(new ByteArrayOutputStream());
		    // creddif is the extension of the exported file.
		    // We limit the file type going uploaded to the file of that type
		    _upLoadButton.setAcceptedExtensions(new String[]{"creddif"});
						
			
		}
		catch(Exception e) {
			// Any failure here leaves the upload button without a target stream.
			e.printStackTrace();
		}
	}
	
    public void cancel(    CATDialog iSrcObject
			, CATNotification iNotification
			, Object iUserData) {

		CATDocumentManager.getDocumentManager(iSrcObject).unstack() ;

	}	
    
    /**
     * Returns null when the service manager or the service is missing; both cases print the same
     * line.
     */
    private SSOIServer getSSOServer() {

		CATServiceManager servMgr = CATServiceManager.getInstance();
		if(servMgr == null) {
			System.out.println("Service manager instance not found !!!") ;
			return null ;
		}
		// The service found under this name must implement SSOIServer, or the cast throws
		// ClassCastException.
		SSOIServer ssoServer =(SSOIServer) servMgr.findService("com:lanvebex:plmsecssoserver:plmsecssosrvimpl:SSOServerImpl");
		if(ssoServer == null) {
			System.out.println("Service manager instance not found !!!") ;
			return null ;
		}
		else
			return ssoServer ;	
    }
}
