package com.lanvebex.plmsecssoadminconsole;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATCheckBox;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATITranslator;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.plmsecssobase.SSOCredential;
import com.lanvebex.plmsecssobase.SSOCredentialDescriptor;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServerAdmin;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;


/**
 * Dialog that creates a named instance of an application type on the SSO server and registers one
 * credential per descriptor of that type for a given owner.
 */
public class CreateInstance extends CATUserDialog  {

	/**
	 * Also names the message catalog used for titles and the catalog passed to every CATError
	 * raised here.
	 */
	private static final String APPLICATION_NAME = "createInstance";
	
	/*
	 * Create the .ine IHM
	 * 
	 */
	
	public CreateInstance( CATDialog iParent, String iName ) {
		
		super(iParent, iName, APPLICATION_NAME );

		
	}
	
	public CreateInstance( ) {}
	
	
	//    | Liste des informations                                                 |
    //    +------------------------------------------------------------------------+	
	

	/**
	 * The combo box that contains the list of the application type that can be found on the Java
	 *  Server
	 */
	
	public CATComboBox _applicationName ;

	/**
	 * The text field used to set a specif name for the instance
	 */
	
	public CATTextField _instanceName ;

	/**
	 * The frame that contain all the credential that can be set for a same application instance
	 */
	
	public CATWebPartFrame _webPartFrame ;
	
	/**
	 * The frame that contain all the credential that can be set for a same application instance
	 */
	
	public CATFrame _credentialFrame ;

	/**
	 * The check box that allows the user to set an instance as default for a specif application
	 */
	
	public CATCheckBox _default ;
	
	/**
	 * The create button, used to create a new instance
	 */
	
	public CATButton createButton ;
	
	/**
	 * The member frame
	 */
	
	public CATFrame _mainFrame ;
	
	/**
	 * The user name that owns credentials
	 */
	
	public CATTextField _user ;
	
	//    | Methodes de creation des informations                                  |
    //    +------------------------------------------------------------------------+	



	// Creation d'une nouvelle instance
	
	/**
	 * Creates a new instance with the values set by the user
	 * 
	 * @param iSrcObject
	 * @param iNotification
	 * @param iUserData
	 */
	
	public void createInstance( CATDialog iSrcObject
			, CATNotification iNotification
			, Object iUserData ) {
		
		// Retrieving all the field needed
		
		String applicationName = _applicationName.getSelection() ;
		String instanceName = _instanceName.getText() ;

		// Selection of the application and of the name are mandatory
		
		if (applicationName != null && !applicationName.equals("")) {
			if (instanceName != null && !instanceName.equals("")) {
				
				// Retrieving the Server
				SSOIServerAdmin mgr = SSOAdminConsole.getSSOServer(iSrcObject) ;
				
				if (mgr != null) {

					try {
						
						// Retrieving all the credential needed for the givven application
						SSOCredentialDescriptor[] credentialDescriptors
					 	= mgr.getApplicationDescriptors(applicationName) ;

						// An application with no descriptors is refused before anything is sent to
						// the server; the stale credential fields are cleared first.
						if (credentialDescriptors.length == 0) {
							resetCredentialFrame() ;
							displayError(iSrcObject, "ApplicationDescriptionFailure") ;
							return ;
						}
						// Creation of an array of SSOCredential from an array of SSOCredentialDescriptor
						SSOCredential[] credentials = new SSOCredential[credentialDescriptors.length] ;
						
						// credentials[i] is built from descriptor i, and initInstanceFrame names
						// the fields "text" + i after the same index, so the two loops must walk
						// the descriptors in the same order.
						for (int i = 0 ; i < credentialDescriptors.length ; i ++) {
							credentials[i] = new SSOCredential() ;
							credentials[i].setDescriptor(credentialDescriptors[i]) ;
						}

						String username = _user.getText() ;
						
						// Updating the SSOCredential, filling it with the values of the field and the other
						// information that can be get from the username, application name etc
						for (int i = 0 ; i < credentials.length ; i ++) {
							// The lookup uses the descriptor index, not the row number. Hidden
							// descriptors never get a field, so fEdit is null for them and their
							// default value is sent instead.
							CATTextField fEdit =  (CATTextField) _credentialFrame.getChild("text" + i) ;
							
							credentials[i].setCredentialApplicationID(instanceName) ;
							credentials[i].setCredentialApplicationType(applicationName) ;
							credentials[i].setCredentialName(credentials[i].getDescriptor().getName()) ;
							credentials[i].setOwner(username) ;
							
							String value = null ;
							if (fEdit != null)
								value = fEdit.getText() ;
							else
								value = credentials[i].getDescriptor().getDefaultValue() ;
								
							credentials[i].setCredentialValue(value) ;
						}
						
						// Registering the SSOCredential in the java server via the mgr
						mgr.setUserCredentialsBySSOUsername(username, applicationName, instanceName
										, credentials, _default.getState()) ;

						// Order matters: the success message comes first, then the fields are
						// rebuilt for the still selected application, and only then is the
						// instance name cleared for the next creation.
						displaySuccess(iSrcObject, "CreationSuccess");
						resetCredentialFrame() ;
						initInstanceFrame(iSrcObject, iNotification, iUserData) ;
						
						_instanceName.setText("") ;
					}
					catch (Exception ex) {
						// Declaring that an error (still not defined) has occured
						ex.printStackTrace();
						displayError(iSrcObject, "ServiceException") ;
					}
				}
				else {
					displayError(iSrcObject, "FindServiceException") ;
				}
				// Each path shows exactly one message and then leaves.
				return ;
			}
			else {
				displayError(iSrcObject, "InstanceNameEmpty") ;
				return ;
			}
		}
		else {
			displayError(iSrcObject, "ApplicationNameEmpty") ;
			return ;
		}
		
	}
	
	// Callback a lappel de lexecution de la boite de dialogue
	//  Rempli la liste des applications declarees
	/**
	 * Initialise the list of the application fo the SSO java server
	 * 
	 */
	
	public void initApplicationTypeList( CATDialog iSrcObject
			, CATNotification iNotification
			, Object iUserData ) {
		
		// The "default" box is checked again each time the dialog is initialised.
		_default.setState(true) ;
		
		String  adminString 
			= SSOAdminConsole.getSSOAdminUsername() ;
		
        SSOIServerAdmin mgr = SSOAdminConsole.getSSOServer(iSrcObject) ;

        if (mgr == null) {
        	displayError(iSrcObject, "FindServiceException") ;
        	return ;
        }

        try {

        	// Only the configured admin user may use this dialog. A null authenticated name throws
        	// here and is reported as ServiceException.
        	if (!mgr.getAuthenticatedUsername().equals(adminString)) {
	        	displayError(iSrcObject, "AuthorizationFailed") ;
	        	// Initializing a special frame in order to avoid execution of further functionality;
	        	// both an error message and a special frame containing a back button are displayed 
	        	Enumeration children = _mainFrame.getChildren() ;
				// Every widget of the main frame is destroyed, so only the back button below
				// remains usable.
				while(children != null && children.hasMoreElements()) {
					CATDialog child = (CATDialog) children.nextElement() ;
					
					// requesting destruction of the former component
					child.requestDestruction() ;
				}

				// Creating the back Button
				CATButton back = new CATButton(_mainFrame, "BackButton") ;
				// The back button takes the single cell at column 0, row 0 of the emptied frame.
				GC constraint 
				= new GC(0, 0, 1, 1, 5, 5) ;
				_mainFrame.setConstraints("BackButton", constraint) ;

				CATDialog documentManager 
					= CATDocumentManager.getDocumentManager(iSrcObject) ;

				// The catalog must be set before getNLS so the title is read from this dialog's
				// catalog.
				documentManager.setMessageCatalog(APPLICATION_NAME) ;
    	        
				back.setTitle(documentManager.getNLS("BackButton.Title", ""));
				
				back.addCallback (  back.getButtonActivatedNotification()
						, this
						, "onOK"
						, null ) ;
        	}
        	else {
	        	// Retrieving application name from server
	        	String[] applicationTable = mgr.getAllRegisteredApplication() ;

	        	// Initalizing vector value from the required table

	            // Ajout de la chaine vide
	        	String[] table = new String[applicationTable.length + 1] ;
	        	
	        	for (int i = 0 ; i < applicationTable.length ; i ++) {
	        		table[i] = applicationTable[i] ;
	        	}

	        	// A blank entry is added so the combo can show "no application". After sorting it
	        	// is first, e.g. {"B","A"} becomes {"A","B",""} and then {"","A","B"}.
	        	table[table.length - 1] = "" ;
	        	
	            Arrays.sort(table) ;

	            _applicationName.setItemList(table);
	            
	            // Each value is load into hashtable 
	            // Each key is an applicationName
	            // Each value is the corresponding nls value for that key
	          
	            Hashtable translatorTable = new Hashtable() ;

	            CATSession session = CATSession.getCurrentSession() ;

	        	// Starts at 1 to skip the blank entry that sorting placed at index 0.
	        	for (int i = 1 ; i < table.length ; i ++) {
	        		// Retrieving the localized value corresponding to the application name
	        		String nls = session.getMessageCatalog().get(table[i] + "_credentialSet", "applicationType.name") ;
	        
	        		// Only non-empty translations are stored; names without one are shown raw by
	        		// CATApplicationTranslator.
	        		if (nls != null && !nls.equals("")) {
	        			translatorTable.put(table[i], nls) ;
	        		}
	        	}
	        	
	        	// Creating the new iTranslator for the OptionMenu
	        	CATITranslator iTranslator = new CATApplicationTranslator(translatorTable) ;
	        	
	        	_applicationName.setItemTranslator(iTranslator) ;
	        	
	        	// initApplicationTypeList is followed by a call to initInstanceFrame to initiate the frame
	        	initInstanceFrame(iSrcObject, iNotification, iUserData) ;
        	}
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        	displayError(iSrcObject, "ServiceException") ;
        }
	}
	
	/**
	 * Initialise the frame by retrieving the credential needed for the selected application, and is call
	 * each time a new application is selected
	 * 
	 */
	
	public void initInstanceFrame(   CATDialog iSrcObject
						, CATNotification iNotification
						, Object iUserData) {
		
		// Also runs each time the selected application changes. It rebuilds the label and field
		// pairs for that application's descriptors.
		String  applicationName 
			= _applicationName.getSelection() ;
		
		
		// A blank selection disables Create and hides the web part, so createInstance cannot run
		// without an application.
		if (applicationName != null && !applicationName.equals("")) {
			// Displaying the Web should be displayed when an application name si selected , i.e. after
			// the initialisation of the combo Box
			_webPartFrame.setVisibility(true) ;

			createButton.setEnable(true) ;
			
			// Resetting the frame from remaining credential of the previous application type
			resetCredentialFrame();
			
			// Retrieving the Server
			SSOIServerAdmin mgr =  SSOAdminConsole.getSSOServer(iSrcObject);

			if (mgr != null) {
				// Retrieving the session to be able to have acess to the local value
				CATSession session = CATSession.getCurrentSession() ;

				try { 	
					// Retrieving the different credential descriptor of the ischecked application
					SSOCredentialDescriptor[] table = mgr.getApplicationDescriptors(applicationName) ;

					// With no descriptors the loop below builds nothing.
					if (table.length == 0) {
						resetCredentialFrame() ;
					}
					
					// We have to count the number of field displayed
					int rowNumber = 0 ;
				
					// Declaring the variable that will hold either a new edit widget or the present edit
					// widget corresponding to the present value of the password 
					for (int i = 0 ; i < table.length ; i ++) {
						SSOCredentialDescriptor descriptor = table[i] ;
						
						// Hidden descriptors get no widgets and take no row, but widget names
						// still use i. For example, descriptors [shown, hidden, shown] give text0
						// on row 0 and text2 on row 1.
						if (!descriptor.getHiddenState()) {
							// if the credential is hidden, it won't be represented in the final result
					
							// Creating a label for the field
							
							// Retrieving prevoiusly created label, if already existing
							CATLabel label = (CATLabel) _credentialFrame.
											getChild("label" + i) ;
							
							// An existing label with this name is reused, so its position is set
							// only when it is first created.
							if (label == null) {
								// No label created before with the same name, creating a new label
								label = new CATLabel (_credentialFrame, "label" + i) ;

								// the constraint associated to the frame place where it is added to the border are set :
								// row :
								// column :
								// row span were the frame will take place
								// column span were the frame will take place
								// how will be placed the frame
								// how will expand the frame.
								GC constraint 
									= new GC(0, rowNumber, 1, 1, 5, 0) ;
	
								_credentialFrame.setConstraints(label, constraint) ;
								
							}
							
							// Set the title of the label with the NLS corresponding to the nls key
							// descriptor.getName()
							String key = descriptor.getName() ;
							
							// format : credential name is always written in the messageresource of the web part, key
							String label_title = session.getMessageCatalog().get(applicationName + "_credentialSet", "SSOCredential." + key) ;
							
							// Falls back to the raw descriptor name when the catalog has no entry.
							if (label_title != null && !label_title.equals("")) {
								label.setTitle(label_title) ;
							}
							else {
								label.setTitle(key) ;
							}
							
							// displaying the name of the instance in the edit Text field
							
							CATTextField fEdit =  (CATTextField) _credentialFrame.getChild("text" + i) ;
							
							// Masking and the expected format are applied only when the field is
							// created. A reused field keeps its earlier settings.
							if (fEdit == null) {
								fEdit = new CATTextField(_credentialFrame, "text" + i) ;
								
								// Only a 1 passwd descriptor state, the edit container contain stars instead of real text 
								if (descriptor.getPasswordState())
									fEdit.setPassword(true) ;
								else
									fEdit.setPassword(false) ;
								
								fEdit.setExpectedFormat(descriptor.getValidator()) ;
								
								// the constraint associated to the frame place where it is added to the border are set 
								GC constraint 
									= new GC(1, rowNumber, 1, 1, 4, 1) ;
	
								_credentialFrame.setConstraints(fEdit, constraint) ;					
							}
							
							// rowNumber ends as the count of visible descriptors.
							rowNumber ++ ;
						} // end if (descriptor.getHiddenState())
					} // end for
										
					if (rowNumber > 0)
						_credentialFrame.setRowResizable(rowNumber - 1, 1) ;
				}
				catch (Exception ex) {
					ex.printStackTrace();
					displayError(iSrcObject, "ServiceException") ;
				}
			}
			else {
				displayError(iSrcObject, "FindServiceException") ;
			}
		} // end if (applicationName...)
		else {
			// The Create button is disable as long as no application name can't be validated
			createButton.setEnable(false) ;
			
			// Hiding the web part while it is empty
			_webPartFrame.setVisibility(false) ;
		}
	}
	
	/**
	 * Requests destruction of every child of the credential frame and clears the resize weight of
	 * one row per child. With 2 visible descriptors there are 4 children, so rows 0 to 3 are
	 * cleared.
	 */
	private void resetCredentialFrame() {
		Enumeration children = _credentialFrame.getChildren() ;
		int count = 0 ;
		while(children != null && children.hasMoreElements()) {
		// requesting destruction of the former component
			_credentialFrame.setRowResizable(count, 0) ;
			count ++ ;
			
			CATDialog child = (CATDialog) children.nextElement() ;

			child.requestDestruction() ;
			
		
		}
	}
	
	/**
	 * Shows an error box whose text is iMessageErrorKey looked up in this dialog's catalog.
	 */
	private void displayError(CATDialog iSrcObject, String iMessageErrorKey) {
		
		
		CATError error = new CATError(APPLICATION_NAME, iMessageErrorKey) ;
		CATDocumentManager.getDocumentManager(iSrcObject).
		 errorBox(error, APPLICATION_NAME, 2);
	}

	
	/**
	 * The message is looked up in this dialog's catalog. A missing key yields an empty message.
	 */
	private void displaySuccess(CATDialog iSrcObject, String iMessageKey) {
		
		CATDialog documentManager 
			= CATDocumentManager.getDocumentManager(iSrcObject) ;
		
		documentManager.setMessageCatalog(APPLICATION_NAME) ;

		String msg = documentManager.getNLS(iMessageKey, "");

		CATDocumentManager.getDocumentManager(iSrcObject).
			MessageBox(APPLICATION_NAME,msg, 0);
	}

	/*
	 * Callback a lappel de lexecution du OK
	 */
	public void onOK( CATDialog iSrcObject
							, CATNotification iNotification
							, Object iUserData) {
		
		// Making the CATDocumentManager stack mechanism unstack the actual dialog
		CATDocumentManager.getDocumentManager(iSrcObject).unstack() ;

	}
	
	/*
	 * Callback a lappel de lexecution du cancel
	 */
	
	public void onCancel( CATDialog iSrcObject
			, CATNotification iNotification
			, Object iUserData) {
		
		// Cancel closes the dialog the same way as OK; nothing is saved.
		onOK(iSrcObject, iNotification, iUserData) ;

	}
	
		//Classe qui internalise la table de traduction JAVA en JDIALOG
    private class CATCredentialTranslator implements CATITranslator {
	
	    /**
	     * Returns this fixed text for every tag, or the tag itself when the text is null or empty.
	     */
	    String _nls = null ;
	
	    public CATCredentialTranslator(String iNLS) {		
	 	    _nls = iNLS ;
	    }
	
	    public String translate(CATDialog iDialog, String iTag) {
	
		    if (_nls != null && !_nls.equals(""))
			    return _nls ;
		    else
			    return iTag ;	
		
	    }	
    }
    
    
    //Classe qui internalise la table de traduction JAVA en JDIALOG
    private class CATApplicationTranslator implements CATITranslator {
	
	    Hashtable _table = null ;	
	
	    public CATApplicationTranslator(Hashtable iTable) {
		
		    _table = iTable ;
		
	    }
	
	    public String translate(CATDialog iDialog, String iTag) {

	    	    	
		    // A tag missing from the table is returned unchanged, so the blank combo entry stays
		    // blank.
		    String nls = (String) _table.get(iTag) ;
		
		    if (nls != null && !nls.equals(""))
			    return nls ;
		    else
			    return iTag ;	
		
	    }	
    }	
}
