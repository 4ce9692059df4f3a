package com.lanvebex.plmsecssoadminconsole;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATKeyTableModel;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATMessageBox;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServerAdmin;

import java.util.Arrays;
import java.util.Enumeration;

/**
 * User dialog used to export the credentials of the users persisted in the Single Sign On Server
 * instance.
 * 
 *
 */

public class ExportCredentials extends CATUserDialog {
	
	private static final String SSO_GET_USER_LIST = "SSO_GET_USER_LIST" ;
	/**
	 * Catalog used for error boxes and for the back button title.
	 */
	private static final String APPLICATION_NAME = "exportCredentials" ;

	/**
	 * Create the .ine IHM
	 * 
	 */
	
	public ExportCredentials(CATDialog iParent, String iName) {
		
		super(iParent, iName, "ExportCredentials");	
		
	}
	
	public ExportCredentials() {}
	
    public CATFrame _mainFrame ;
    
    public CATTable _list ;
    public CATLabel _result ;

    /**
     * Export all the credentials of the users that are selected in a text and dislpay this text
     * to let the user export all the data directly
     * 
     * @param iSource
     * @param iNotification
     * @param iUserData
     */
    
    public void onExport(    CATDialog iSource
							, CATNotification iNotification
							, Object iUserData) {
    	
		SSOIServerAdmin mgr = SSOAdminConsole.getSSOServer(iSource) ;
		
		if(mgr == null) {
			displayError(iSource, "FindServiceException") ;
			return ;		
		}
		
		if (mgr != null) {
			String[] table = _list.getSelectedKeys() ;
			
			// With no user selected the export silently does nothing.
			if (table == null || table.length <= 0) {
				return ;
			}
			try {
				String result = mgr.exportUserCredentials(table) ;
				
				// An empty export opens no window and shows no message.
				if (result != null && !result.equals("")) {
					CATSession session = CATSession.getCurrentSession() ;
					CATSessionManager manager 
								= CATSessionManager.getSessionManager(session) ;
		            
					String httpServer = (String)session.getProperty("HTTP.Server");
					String contextPath = (String)session.getProperty("HTTP.ContextPath");
					
					// URL of the export file; its content is given by the SSOExport session property
					String urldef= httpServer + contextPath + "/SSOExport/Export.creddif";
		            							
					// The export text must be stored in the session before the window requests the
					// URL, which serves the SSOExport property. Each export overwrites the
					// previous one.
					session.setProperty("SSOExport", result);
		            							
		            manager.newURLWindow(
		            	null
		            	, urldef, null );							

				}
				
			}
			catch(Exception e) {
				// The cause is not printed; only ServiceException is shown.
				displayError(iSource, "ServiceException") ;
			}
		}
	
	}
    
    public void onExit(    CATDialog iSource
						, CATNotification iNotification
						, Object iUserData) {
    	
		CATDocumentManager.getDocumentManager(iSource).unstack() ;
    	
    }

    public void initUserList(    CATDialog iSource
								, CATNotification iNotification
								, Object iUserData) {

    	String  adminString 
    		= SSOAdminConsole.getSSOAdminUsername() ;
    	
    	// retrieving the WSI is a way to test if the Configuration is OK to proceed with the 
    	// dialog
		SSOIServerAdmin mgr = SSOAdminConsole.getSSOServer(iSource) ;
		
		if(mgr == null) {
			displayError(iSource, "FindServiceException") ;
			return ;		
		}
		
		try {
			// Only the configured admin user may export. Otherwise the frame is emptied and a back
			// button is added.
			if (!mgr.getAuthenticatedUsername().equals(adminString)) {
				new CATMessageBox(iSource, "ErrorBox")  ;
				
				CATError error = new CATError(APPLICATION_NAME, "AuthorizationFailed") ;
				CATDocumentManager.getDocumentManager(iSource).
				 errorBox(error, "", 2);

				// Destroys every widget of the main frame so the export controls can no longer be
				// used.
				Enumeration children = _mainFrame.getChildren() ;
				
				while(children != null && children.hasMoreElements()) {
					CATDialog child = (CATDialog) children.nextElement() ;
					
					child.requestDestruction() ;
				}
								

				CATButton back = new CATButton(_mainFrame, "BackButton") ;
				GC constraint 
				= new GC(0, 0, 1, 1, 5, 5) ;
				_mainFrame.setConstraints("BackButton", constraint) ;

				CATDialog documentManager 
					= CATDocumentManager.getDocumentManager(iSource) ;

				documentManager.setMessageCatalog(APPLICATION_NAME) ;

				back.setTitle(documentManager.getNLS("BackButton.Title", ""));
				
				back.addCallback (  back.getButtonActivatedNotification()
						, this
						, "onExit"
						, null ) ;
		
				return ;				
			}
	        
			
						
			// The array is sorted in place, so users are listed alphabetically.
			String[] userList = mgr.getAllSSOUsers() ;
			
			Arrays.sort(userList) ;

			SSOUserListModel model = new SSOUserListModel(iSource, userList) ;
			
			_list.setKeyModel(model) ;
			
			// Several users can be selected and exported in one call.
			_list.setMultipleSelection(true) ;
			_list.setSelectionMode(1) ;

			_result.setTitle("") ;
		
		}
		catch(Exception e) {
			e.printStackTrace();
			displayError(iSource, "ServiceException") ;
		}
	
	}
	
	private void displayError(CATDialog iSrcObject, String iMessageErrorKey) {
		
		
		CATError error = new CATError(APPLICATION_NAME, iMessageErrorKey) ;
		CATDocumentManager.getDocumentManager(iSrcObject).
		 errorBox(error, APPLICATION_NAME, 2);
	}

	
	private void displaySuccess(CATDialog iSrcObject, String iMessageKey) {
		
		CATDialog documentManager 
			= CATDocumentManager.getDocumentManager(iSrcObject) ;
		
		documentManager.setMessageCatalog(APPLICATION_NAME) ;

		String msg = documentManager.getNLS(iMessageKey, "");

		CATDocumentManager.getDocumentManager(iSrcObject).
			MessageBox(APPLICATION_NAME,msg, 0);
	}

	// Returns the default value for the instance name for that user,
	//  and corresponding to that instance type
	/**
	 * @param iParent
	 * 		the CATDialog calling the method
	 * @param iUsername
	 * 		the name of the user for that the default instance name has to be retrieved
	 * @param iApplicationName
	 * 		the name of the application type of each instance retrieved
	 * @return
	 * 		the name of the default instance for that user, and applicationName, it return an empty
	 * 		string in the case of the inability to retrieve such a name
	 */
	
	private String  getDefaultIntanceName(CATDialog iParent
										, String iUsername
										, String iApplicationName) {
		
		// Returns "" when the server cannot be found or the call throws. Otherwise the server's
		// result is returned as is.
		SSOIServerAdmin mgr = SSOAdminConsole.getSSOServer(iParent) ;
		
		if (mgr == null) {
			displayError(iParent, "FindServiceException") ;
			return "";
		}
		
		try{
			return mgr.getDefaultInstanceNameBySSOUsername(iUsername, iApplicationName) ;
		}
		catch(Exception e) {
			e.printStackTrace();
			return "" ;
		}

	}


	/**
	 * Special class used to dislay in the list containing all the users of the Single Sign On Server
	 * information feeded by the server itself.
	 *
	 */
	
	class SSOUserListModel extends CATKeyTableModel {
	
		String[] _users ;
		String _columnName ;
		
	    SSOUserListModel( CATDialog iParent, String[] userList ) {
	    		        
	        _users = new String[0] ;
	        _columnName = "" ;
	        CATDialog documentManager 
			= CATDocumentManager.getDocumentManager(iParent) ;
	
	        documentManager.setMessageCatalog(APPLICATION_NAME) ;
			
	        _columnName = documentManager.getNLS("Users", "Users");
	        _users = userList ;
	    }        
	    
	    public String getColumnTitle(int column) {
	    	
		    return _columnName ;
		
	    }
	
	    public int getKeyCount() {
	        return _users.length;
	    }
	    
	    public int getColumnCount() {
	
		    return 1 ;
		
	    }	
	    
	    public String getCell(String key, int col) {
		    
	    	return key ;
	    	
	    }
	
	    /**
	     * Copies users starting at offset until either array ends; slots past the end stay
	     * untouched. With 5 users, offset 3 and 4 slots, keys[0..1] get users 3 and 4, and
	     * keys[2..3] are unchanged.
	     */
	    public void getKeys(int offset, String[] keys) {
	    	
		    for (int i = 0; ((i < keys.length) && (i + offset < _users.length)); i++) {
	            keys[i] = _users[i + offset];
	        }
	
	    }

	}	
	
}
