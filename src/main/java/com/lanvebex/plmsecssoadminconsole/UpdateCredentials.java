package com.lanvebex.plmsecssoadminconsole;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATITranslator;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATMessageBox;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.plmsecssobase.SSOCredential;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServerAdmin;

import java.util.Hashtable;

/**
 * Construction de la boite de dialogue de mise a jour des credentials.
 *
 */
public class UpdateCredentials extends CATUserDialog {

	//Associe le nom de chaque credential
	//au nom de son champ de saisie
	private Hashtable credentialsName = new Hashtable();

  	private static final String SSO_GET_USER_LIST =
  		"SSO_GET_USER_LIST";
  	/**
  	 * Passed to the superclass constructor and reused by displayError and displaySuccess as the
  	 * message catalog name for errors and as the message box title.
  	 */
  	private static final String APPLICATION_NAME =
  	  	"updateCredentials";

    /**
     * Each handler reads its current choices from these widgets: the application and instance
     * combos, and the first selected key of _UserList as the SSO username.
     */
    public CATComboBox  _applicationName;
  	public CATComboBox _instanceName;
  	public CATFrame _credentialFrame;
	public CATFrame _mainFrame;
	public CATWebPartFrame _webPartFrame;
	public CATButton deleteButton;
	/**
	 * Single selection is enforced in initSSOUserComboBox, so keys[0] is the only selected user
	 * wherever the selected keys are read.
	 */
	public CATTable _UserList;

  	public UpdateCredentials(CATDialog iParent, String iName){
  		super(iParent, iName, APPLICATION_NAME);
    }

	public UpdateCredentials(){}

  	/**
  	 * Fills the application list only the first time, while the combo is still empty, so later
  	 * calls keep the items and the translator already set. Every successful call then rebuilds the
  	 * instance list for the current selections.
  	 */
  	public void initApplicationComboBox (CATDialog dialog,
  			CATNotification info, Object argument) {

  		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
		if (server == null) {
  			displayError(dialog, "FindServiceException");
  			return;
  		}

  		try {
  			if (_applicationName.getItemCount() == 0) {
  				String[] list = server.getAllRegisteredApplication();
  				// One extra slot holds a blank entry, so the combo can show that no application is
  				// chosen.
  				String[] panelList = new String[list.length+1];
  				for (int i=0;i<list.length;i++)
  					panelList[i] = list[i];
				panelList[panelList.length-1] = "";
				// The empty string sorts before any non-empty string, so the blank entry lands at
				// index 0. For example {"B","A",""} becomes {"","A","B"}.
				java.util.Arrays.sort(panelList);
  				_applicationName.setItemList(panelList);

  				Hashtable translateTable = new Hashtable();
	  	  		CATSession session = CATSession.getCurrentSession();
		  	    String title;
				// Starts at 1 to skip the blank entry, which the sort placed at index 0.
				for (int i=1; i<panelList.length; i++) {
    				// The display title comes from the catalog "<application>_credentialSet" under
    				// key "applicationType.name". Applications with no title are left out of the
    				// table and keep their raw name through the translator fallback.
    				title = session.getMessageCatalog().get(
					                  panelList[i] + "_credentialSet",
							  "applicationType.name");
    				if (title != null && !title.equals(""))
						translateTable.put(panelList[i], title);
				}
				CATITranslator translator = new CATApplicationTranslator(
					                        translateTable);
				_applicationName.setItemTranslator(translator);
    		}

			// Cascades so the instance list always matches the current application and user.
			initInstanceComboBox(dialog, info, argument);
    	} catch (Exception e) {
    		e.printStackTrace();
    		displayError(dialog, "ServiceException");
    	}
  	}

	/**
	 * Entry point of the cascade. It checks that the server's authenticated user is the console
	 * administrator, then loads the sorted SSO user list, preselects the first user, and fills the
	 * application and instance combos. On a mismatch it shows an authorization error and replaces
	 * the page with a back button.
	 */
	public void initSSOUserComboBox(CATDialog dialog,
                                        CATNotification info,
                                        Object argument) {
  		String authentifiedUserName = SSOAdminConsole.getSSOAdminUsername();
		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
		if (server == null) {
			displayError(dialog, "FindServiceException");
			return;
		}

		try {

			String username = server.getAuthenticatedUsername();
			// On mismatch, nothing after this block runs: no user list is loaded and no combo is
			// filled.
			if (!username.equals(authentifiedUserName)) {
				new CATMessageBox(dialog, "ErrorBox");
				CATError error = new CATError("updateCredentials", "AuthorizationFailed");
				CATDocumentManager docManager = CATDocumentManager.getDocumentManager(dialog);
				docManager.errorBox(error, "", 2);

        //On detruit la "webpage"
        java.util.Enumeration children = _mainFrame.getChildren();
        // Destroys every child of the main frame so only the back button built below remains.
        while (children != null && children.hasMoreElements()) {
        	CATDialog elt = (CATDialog) children.nextElement();
        	elt.requestDestruction();
        }

        //On affiche un bouton de retour.
        CATButton _back_button = new CATButton(_mainFrame, "BackButton");
        GC gc = new GC(0, 0, 1, 1, 5, 5);
        _mainFrame.setConstraints("BackButton", gc);
        CATDialog docManager_session = CATDocumentManager.getDocumentManager(dialog);
        docManager_session.setMessageCatalog("updateCredentials");
        String title = docManager_session.getNLS("BackButton.Title", "");
        _back_button.setTitle(title);
        // The back button routes to onOK, which unstacks this dialog from the document manager.
        _back_button.addCallback(_back_button.getButtonActivatedNotification(),
                          this, "onOK", null);

				return;
			}

			String[] list = server.getAllSSOUsers();
			java.util.Arrays.sort(list);

			// The list model is the inner class of ExportCredentials, so an ExportCredentials
			// instance is created only to serve as its enclosing object.
			ExportCredentials.SSOUserListModel listModel =
				new ExportCredentials().new SSOUserListModel(dialog, list);
			_UserList.setKeyModel(listModel);
			_UserList.setSelectionMode(1);
			_UserList.setMultipleSelection(false);
			// Preselects the first user in sorted order, if any, so the instance and credential
			// lookups have a username.
			if (list.length > 0)
				_UserList.setSelectedKeys(new String[]{list[0]});

			// Runs after the preselection, so the instance lookup already finds a username.
			initApplicationComboBox(dialog, info, argument);
		} catch (Exception e) {
			e.printStackTrace();
			displayError(dialog, "ServiceException");
		}
  	}

  	/**
  	 * Rebuilds the instance list for the selected application and user. If either is missing, the
  	 * list holds only a blank entry. Otherwise it holds the server's instances plus a blank,
  	 * sorted, with the user's default instance shown with a " (*)" suffix. Both paths clear the
  	 * credential fields.
  	 */
  	public void initInstanceComboBox (CATDialog dialog,
                                        CATNotification info,
                                        Object argument) {

  		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
  		if (server == null) {
  			displayError(dialog, "FindServiceException");
  			return;
  		}
  		String[] panelList;
  		String  selection  = _applicationName.getSelection();
		String username = null;
		String[] keys = _UserList.getSelectedKeys();
		if (keys != null && keys.length > 0)
			username = keys[0];
		if (selection == null ||
		    selection.equals("") ||
			username == null ||
			username.equals("")) {
  			panelList = new String[1];
  			panelList[0] = "";
  			_instanceName.setItemList(panelList);
  			resetCredentialFrame();
  		}
  		else {
			try {
  				String[] list =
        				server.getUserApplicationInstancesBySSOUsername(username, selection);
  				panelList = new String[list.length+1];
  				for (int i=0;i<list.length;i++)
  					panelList[i] = list[i];
  				panelList[panelList.length-1] = "";
				java.util.Arrays.sort(panelList);
  				_instanceName.setItemList(panelList);
				// The default is set after the item list, and only when the server reports a
				// non-blank one. For example, with default "prod" the item "prod" displays as
				// "prod (*)".
				CATTranslator translator = new CATTranslator("");
				_instanceName.setItemTranslator(translator);
				String defaultInst= getDefaultIntanceName(dialog,
                                                                  username,
                                                                  selection);
				if (defaultInst != null && !defaultInst.equals(""))
					translator.setDefault(defaultInst);
  				// Clears the fields of the previously shown instance, since the new selection may
  				// not match them.
  				resetCredentialFrame();
    		} catch (Exception e) {
    			e.printStackTrace();
		    		displayError(dialog, "ServiceException");
    		}
    	}
  	}
  	/**
  	 * Requests destruction of every child of the credential frame. For each child it also sets the
  	 * row at the same index back to not resizable, undoing the stretch applied in
  	 * initCredentialFrame.
  	 */
  	private void resetCredentialFrame() {
  		java.util.Enumeration children = _credentialFrame.getChildren();
	    int i = 0;
	    while (children != null && children.hasMoreElements()) {
	    	_credentialFrame.setRowResizable(i, 0);
	    	i++;
	    	CATDialog elt = (CATDialog) children.nextElement();
	    	elt.requestDestruction();
	    }
  	}

  	/**
  	 * Shows the credentials of the selected user, application and instance. With any selection
  	 * blank, it hides the web part frame, disables Delete and returns. Otherwise it clears the
  	 * frame and builds one label and text field row per visible credential.
  	 */
  	public void initCredentialFrame (CATDialog dialog,
                                           CATNotification info,
                                           Object argument) {

  		String application = _applicationName.getSelection();
  		String Instance =_instanceName.getSelection();
		String username = null;
		String[] keys = _UserList.getSelectedKeys();
		if (keys != null && keys.length > 0)
			username = keys[0];

  		if (application == null ||
			Instance == null ||
  		   	application.equals("") ||
  		   	Instance.equals("")    ||
			username == null ||
			username.equals("")) {
				_webPartFrame.setVisibility(false);
				deleteButton.setEnable(false);
  			      	return;
  		}
		deleteButton.setEnable(true);
		_webPartFrame.setVisibility(true);
  		// Cleared before the server is contacted, so a lookup failure leaves an empty frame rather
  		// than stale values.
  		resetCredentialFrame();

  		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
  		if (server == null) {
  			displayError(dialog, "FindServiceException");
  			return;
  		}

  		CATSession session = CATSession.getCurrentSession();
  		int i = 0;

  		try {
        SSOCredential[] credentials =
        	server.getUserCredentialsBySSOUsername(username, application, Instance);

		    for (int j=0; j<credentials.length; j++) {

				// Hidden credentials get no row, so the grid row i can lag behind the credential
				// index j. For example, with credential 0 hidden, "label1" and "Value1" go to row
				// 0.
				if (credentials[j].getDescriptor().getHiddenState())
					continue;

  				// Widgets are named after j, not i, so a credential keeps the same widget name
  				// whatever rows precede it. An existing child is reused with its original
  				// constraints.
  				CATLabel credentialLabel = (CATLabel)_credentialFrame.getChild("label"+j);
  				if (credentialLabel == null) {
  					credentialLabel = new CATLabel(_credentialFrame, "label"+j);
                	GC constraints = new GC(0, i, 1, 1, 5, 0);
                	_credentialFrame.setConstraints(credentialLabel, constraints);
            	}
		    	String credentialName = credentials[j].getCredentialName();
  		    	String label = session.getMessageCatalog().get(
                    application + "_credentialSet",
                    "SSOCredential." + credentialName);
	    		if (label != null && ! label.equals(""))
  					credentialLabel.setTitle(label);
  		    	else
  					credentialLabel.setTitle(credentialName);

      			CATTextField textField = (CATTextField) _credentialFrame.getChild("Value"+j);
      			if (textField == null) {
					// The mapping from credential name to field name is recorded only when a field
					// is created. onUpdateButton relies on it to read values back.
					credentialsName.put(credentials[j].getCredentialName(), "Value"+j);
			        textField = new CATTextField(_credentialFrame, "Value"+j);
					textField.setExpectedFormat(credentials[j].getDescriptor().getValidator());
					textField.setPassword(credentials[j].getDescriptor().getPasswordState());
			    	GC constraints = new GC(1, i, 1, 1, 4, 1);
		    		_credentialFrame.setConstraints(textField, constraints);
	    		}
				textField.setText(credentials[j].getCredentialValue());
				i++;
			}
			// Only the last visible row is stretchable. With no visible credentials, no row is
			// changed.
			if (i > 0)
				_credentialFrame.setRowResizable(i-1, 1);
	    } catch (Exception e) {
		   e.printStackTrace();
   		   displayError(dialog, "ServiceException");
   		}

  	}

  	/**
  	 * Stores the selected instance as the user's default for this application, then refreshes the
  	 * display. The instance list is rebuilt to move the " (*)" marker and the credentials are
  	 * reloaded.
  	 */
  	public void setAsDefault (CATDialog dialog,
                                    CATNotification info,
                                    Object argument) {

		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
		if (server == null) {
  			displayError(dialog, "FindServiceException");
  			return;
		}
  		try {
  			String  selection  = _applicationName.getSelection();
  			String  Instance =_instanceName.getSelection();
			String username = null;
			String[] keys = _UserList.getSelectedKeys();
			if (keys != null && keys.length > 0)
				username = keys[0];
  			if (selection == null ||
	  		    Instance == null ||
	  		   	selection.equals("") ||
	  		   	Instance.equals("")  ||
				username == null ||
			        username.equals("")) return;
			server.setDefaultInstanceNameBySSOUsername(username, selection, Instance);
			// The selection is restored by position, which relies on the rebuilt list keeping the
			// same items in the same sorted order.
			int index = _instanceName.getSelectionIndex();
			initInstanceComboBox(dialog, info, argument);
			_instanceName.setSelection(index);
			initCredentialFrame(dialog, info, argument);
			displaySuccess(dialog, "SetAsDefaultSuccess");
  		} catch (Exception e) {
  			e.printStackTrace();
  			displayError(dialog, "ServiceException");
  		}
	}

  	/**
  	 * Saves edited values. It fetches the current credentials from the server again and overwrites
  	 * each value whose text field is found through credentialsName. The whole array is then sent
  	 * back, with a flag telling whether this instance is the user's default.
  	 */
  	public void onUpdateButton (CATDialog dialog,
                                    CATNotification info,
                                    Object argument) {

  		String  selection  = _applicationName.getSelection();
  		String  Instance =_instanceName.getSelection();
		String username = null;
		String[] keys = _UserList.getSelectedKeys();
		if (keys != null && keys.length > 0)
			username = keys[0];

  		if (selection == null ||
                    Instance == null  ||
		    selection.equals("")  ||
		    Instance.equals("")   ||
		    username == null      ||
		    username.equals(""))
			return;

		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
		if (server == null) {
			displayError(dialog, "FindServiceException");
  			return;
		}

  		try {
        SSOCredential[] credentials =
        	server.getUserCredentialsBySSOUsername(username, selection, Instance);

		for (int j=0; j<credentials.length; j++) {
			String textFieldName = (String)credentialsName.get(credentials[j].getCredentialName());
			CATTextField component = (CATTextField) _credentialFrame.getChild(textFieldName);
			if (component != null && component instanceof CATTextField) {
				credentials[j].setCredentialValue(component.getText());
			}
		}

			// getDefaultIntanceName returns "" on failure, and a non-blank selected instance never
			// equals "", so a failed lookup sends false.
			server.setUserCredentialsBySSOUsername(username, selection, Instance, credentials,
			(Instance.equals(getDefaultIntanceName(dialog, username, selection))));
			displaySuccess(dialog, "UpdateSuccess");
  			// After saving, the fields are cleared and the instance list rebuilt, so the user must
  			// pick an instance again to see values.
  			resetCredentialFrame();
  			initInstanceComboBox(dialog, info, argument);
    	} catch (Exception e) {
    		e.printStackTrace();
    		displayError(dialog, "ServiceException");
    	}
  	}

	/**
	 * Returns "" when the server cannot be found or the call throws. Callers therefore treat "" as
	 * meaning there is no default.
	 */
	private String getDefaultIntanceName(CATDialog dialog,
                                                  String ssoUsername,
                                                  String applicationName) {
		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
		if (server == null) {
		      displayError(dialog, "FindServiceException");
		      return "";
		}
		try {
			return server.getDefaultInstanceNameBySSOUsername(ssoUsername, applicationName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Instance translator: marks only the item equal to _default with " (*)" and leaves every
	 * other item unchanged.
	 */
	private class CATTranslator implements CATITranslator {
		String _default = "";

		public CATTranslator (String def) {
			_default = def;
		}
		public void setDefault(String def) {
			_default = def;
		}
		public String translate(CATDialog dialog, String itemToTranslate) {
			if (itemToTranslate.equals(_default)) {
			    return itemToTranslate + " (*)";
      }
			return itemToTranslate;
		}
	}

	/**
	 * Application translator: shows the catalog title collected in initApplicationComboBox, or the
	 * raw item when no non-empty title was stored.
	 */
	private class CATApplicationTranslator implements CATITranslator {
		Hashtable _table = null;

		public CATApplicationTranslator (Hashtable table) {
			_table = table;
		}
		public String translate(CATDialog dialog, String itemToTranslate) {
			String title = (String) _table.get(itemToTranslate);
			if (title == null || title.equals(""))
			    return itemToTranslate;
			return title;
		}
	}

	/**
	 * Closes the dialog by unstacking it from the document manager; the back button and onCancel
	 * both end here.
	 */
	public void onOK(CATDialog dialog, CATNotification info, Object argument) {
		CATDocumentManager.getDocumentManager(dialog).unstack();
	}

	public void onCancel(CATDialog dialog, CATNotification info, Object argument) {
		onOK(dialog, info, argument);
	}

	/**
	 * Removes the selected user's credentials for the selected application instance. It returns
	 * silently when any selection is blank.
	 */
	public void deleteInstance(CATDialog dialog,
                                    CATNotification info,
                                    Object argument) {

		String  instanceName = _instanceName.getSelection();
		String  applicatioName = _applicationName.getSelection();
		String  username = null;
		String[] keys = _UserList.getSelectedKeys();
		if (keys != null && keys.length > 0)
			username = keys[0];
		if (instanceName == null ||
		    applicatioName == null ||
		    username == null ||
		    instanceName.equals("") ||
		    applicatioName.equals("") ||
		    username.equals("")) return;

		SSOIServerAdmin server = SSOAdminConsole.getSSOServer(dialog);
		if (server == null) {
			displayError(dialog, "FindServiceException");
  			return;
		}

		try {
			server.unsetUserCredentials(username, applicatioName, instanceName);
			displaySuccess(dialog, "DeleteSuccess");
			// Rebuilding the instance list also clears the credential frame, so the deleted values
			// stop showing at once.
			initInstanceComboBox(dialog, info, argument);
		} catch (Exception e) {
			e.printStackTrace();
			displayError(dialog, "ServiceException");
		}
	}

	/**
	 * The error text is looked up by key in the APPLICATION_NAME catalog, for example
	 * "ServiceException" after any failed server call.
	 */
	private void displayError(CATDialog dialog, String error) {
		CATError merror = new CATError(APPLICATION_NAME, error);
		CATDocumentManager.getDocumentManager(dialog).errorBox(merror, APPLICATION_NAME, 2);

	}

	/**
	 * The message text comes from the "updateCredentials" catalog, with "" as the fallback when
	 * the key is missing.
	 */
	private void displaySuccess(CATDialog dialog, String message) {
		CATDialog docManager_session = CATDocumentManager.getDocumentManager(dialog);
		docManager_session.setMessageCatalog("updateCredentials");
		String text = docManager_session.getNLS(message, "");
		CATDocumentManager.getDocumentManager(dialog).MessageBox(APPLICATION_NAME, text, 0);
	}

}
