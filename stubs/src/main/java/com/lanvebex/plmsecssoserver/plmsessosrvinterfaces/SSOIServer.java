// Stand-in for the SSO server's interface: the user signed in to it.
package com.lanvebex.plmsecssoserver.plmsessosrvinterfaces;

public interface SSOIServer
{
    String getAuthenticatedUsername();
}
