// Stand-in for the SSO server's administration interface.
package com.lanvebex.plmsecssoserver.plmsessosrvinterfaces;

import com.lanvebex.plmsecssobase.SSOCredential;
import com.lanvebex.plmsecssobase.SSOCredentialDescriptor;

public interface SSOIServerAdmin
{
    String getAuthenticatedUsername();

    String[] getAllRegisteredApplication();

    SSOCredentialDescriptor[] getApplicationDescriptors(String iApplication);

    /** The users who hold at least one application instance. */
    String[] getAllSSOUsers();

    String[] getUserApplicationInstancesBySSOUsername(String iUser, String iApplication);

    SSOCredential[] getUserCredentialsBySSOUsername(String iUser, String iApplication, String iInstance);

    void setUserCredentialsBySSOUsername(String iUser, String iApplication, String iInstance,
        SSOCredential[] iCredentials, boolean iIsDefault);

    /** The user's default instance of the application type, or "" when there is none. */
    String getDefaultInstanceNameBySSOUsername(String iUser, String iApplication);

    void setDefaultInstanceNameBySSOUsername(String iUser, String iApplication, String iInstance);

    void unsetUserCredentials(String iUser, String iApplication, String iInstance);

    /** The credentials of the users as text that importCredentials reads back. */
    String exportUserCredentials(String[] iUsers);

    void importCredentials(String iText);
}
