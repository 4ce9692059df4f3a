// Stand-in for the web dialog framework: a table of the keys of its model, with a selection.
package com.lanvebex.catjdialog;

import java.util.Arrays;
import java.util.List;

public class CATTable extends CATDialog
{
    private CATKeyTableModel model;
    private String[] selectedKeys = new String[0];
    private boolean multipleSelection;
    private int selectionMode;

    public CATTable(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }

    public void setKeyModel(CATKeyTableModel iModel)
    {
        model = iModel;
    }

    public String[] getSelectedKeys()
    {
        return selectedKeys.clone();
    }

    public void setSelectedKeys(String[] iKeys)
    {
        selectedKeys = iKeys.clone();
    }

    public void setMultipleSelection(boolean iMultiple)
    {
        multipleSelection = iMultiple;
    }

    public void setSelectionMode(int iMode)
    {
        selectionMode = iMode;
    }

    private List<String> keys()
    {
        String[] keys = new String[model == null ? 0 : model.getKeyCount()];
        if (model != null)
            model.getKeys(0, keys);
        return Arrays.asList(keys);
    }

    @Override
    String state()
    {
        if (model == null)
            return "";
        StringBuilder shown = new StringBuilder(" columns=");
        for (int column = 0; column < model.getColumnCount(); column++)
            shown.append(column > 0 ? "|" : "").append(model.getColumnTitle(column));
        shown.append(" rows=");
        List<String> selected = Arrays.asList(selectedKeys);
        for (String key : keys())
        {
            StringBuilder row = new StringBuilder();
            for (int column = 0; column < model.getColumnCount(); column++)
                row.append(column > 0 ? "|" : "").append(model.getCell(key, column));
            shown.append(selected.contains(key) ? "[" + row + "] " : row + " ");
        }
        return shown.toString().stripTrailing();
    }

    @Override
    String act(String command, String value)
    {
        String[] keys = value.split(",");
        if (!command.equals("set") || !keys().containsAll(Arrays.asList(keys)))
            return super.act(command, value);
        selectedKeys = keys;
        return null;
    }
}
