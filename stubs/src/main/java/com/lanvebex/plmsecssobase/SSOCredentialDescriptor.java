// Stand-in for the SSO server's base classes: how a credential of an application type is entered.
package com.lanvebex.plmsecssobase;

public class SSOCredentialDescriptor
{
    private final String name;
    private final String defaultValue;
    private final boolean hidden;
    private final boolean password;
    private final String validator;

    public SSOCredentialDescriptor(String iName, String iDefaultValue, boolean iHidden, boolean iPassword, String iValidator)
    {
        name = iName;
        defaultValue = iDefaultValue;
        hidden = iHidden;
        password = iPassword;
        validator = iValidator;
    }

    public String getName()
    {
        return name;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public boolean getHiddenState()
    {
        return hidden;
    }

    public boolean getPasswordState()
    {
        return password;
    }

    /** A regular expression that a value must match, or null. */
    public String getValidator()
    {
        return validator;
    }
}
