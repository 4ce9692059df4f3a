// Stand-in for the web dialog framework: a check box.
package com.lanvebex.catjdialog;

public class CATCheckBox extends CATDialog
{
    private boolean state;

    public CATCheckBox(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }

    public boolean getState()
    {
        return state;
    }

    public void setState(boolean iState)
    {
        state = iState;
    }

    @Override
    String state()
    {
        return " state=" + state;
    }

    @Override
    String act(String command, String value)
    {
        if (!command.equals("set") || !value.matches("true|false"))
            return super.act(command, value);
        state = Boolean.parseBoolean(value);
        return null;
    }
}
