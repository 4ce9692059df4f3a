// Stand-in for the web dialog framework: a combo box of items, shown through its translator.
package com.lanvebex.catjdialog;

import java.util.Arrays;

public class CATComboBox extends CATDialog
{
    private String[] items = new String[0];
    private int selection = -1;
    private CATITranslator translator;

    public CATComboBox(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }

    /** Replaces the items and selects the first one. */
    public void setItemList(String[] iItems)
    {
        items = iItems.clone();
        selection = items.length > 0 ? 0 : -1;
    }

    public int getItemCount()
    {
        return items.length;
    }

    /** The selected item as it was given, or null when none is selected. */
    public String getSelection()
    {
        return selection < 0 ? null : items[selection];
    }

    public int getSelectionIndex()
    {
        return selection;
    }

    public void setSelection(int iIndex)
    {
        selection = iIndex;
    }

    public void setItemTranslator(CATITranslator iTranslator)
    {
        translator = iTranslator;
    }

    @Override
    String state()
    {
        StringBuilder shown = new StringBuilder(" items=");
        for (int i = 0; i < items.length; i++)
        {
            String item = translator == null ? items[i] : translator.translate(this, items[i]);
            shown.append(i > 0 ? ", " : "").append(i == selection ? "[" + item + "]" : item);
        }
        return shown.toString();
    }

    @Override
    String act(String command, String value)
    {
        int index = Arrays.asList(items).indexOf(value);
        if (!command.equals("set") || index < 0)
            return super.act(command, value);
        selection = index;
        return null;
    }
}
