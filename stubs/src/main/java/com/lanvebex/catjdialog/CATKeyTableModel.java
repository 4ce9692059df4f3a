// Stand-in for the web dialog framework: the model of a table whose rows are keys.
package com.lanvebex.catjdialog;

public abstract class CATKeyTableModel
{
    public abstract String getColumnTitle(int column);

    public abstract int getKeyCount();

    public abstract int getColumnCount();

    public abstract String getCell(String key, int column);

    /** Fills keys with the model's keys from offset on. */
    public abstract void getKeys(int offset, String[] keys);
}
