// Stand-in for the SSO server's base classes: one credential of an application instance.
package com.lanvebex.plmsecssobase;

public class SSOCredential
{
    private SSOCredentialDescriptor descriptor;
    private String applicationID;
    private String applicationType;
    private String name;
    private String owner;
    private String value;

    public SSOCredentialDescriptor getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(SSOCredentialDescriptor iDescriptor)
    {
        descriptor = iDescriptor;
    }

    /** Sets the name of the application instance. */
    public void setCredentialApplicationID(String iApplicationID)
    {
        applicationID = iApplicationID;
    }

    public void setCredentialApplicationType(String iApplicationType)
    {
        applicationType = iApplicationType;
    }

    public String getCredentialName()
    {
        return name;
    }

    public void setCredentialName(String iName)
    {
        name = iName;
    }

    public void setOwner(String iOwner)
    {
        owner = iOwner;
    }

    public String getCredentialValue()
    {
        return value;
    }

    public void setCredentialValue(String iValue)
    {
        value = iValue;
    }
}
