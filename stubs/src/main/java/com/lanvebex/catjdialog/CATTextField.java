// Stand-in for the web dialog framework: a text field, masked when it is a password field.
package com.lanvebex.catjdialog;

public class CATTextField extends CATDialog
{
    private String text = "";
    private boolean password;
    private String expectedFormat;

    public CATTextField(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String iText)
    {
        text = iText;
    }

    public void setPassword(boolean iPassword)
    {
        password = iPassword;
    }

    /** A regular expression that the typed text must match, or null for any text. */
    public void setExpectedFormat(String iFormat)
    {
        expectedFormat = iFormat;
    }

    @Override
    String state()
    {
        return " text=" + (password ? "*".repeat(text.length()) : text);
    }

    @Override
    String act(String command, String value)
    {
        if (!command.equals("set"))
            return super.act(command, value);
        if (expectedFormat != null && !value.matches(expectedFormat))
            return value + " does not match " + expectedFormat;
        text = value;
        return null;
    }
}
