// Stand-in for the web dialog framework: the grid constraint of a widget in its frame.
package com.lanvebex.catjdialog;

public class GC
{
    final int column, row, columnSpan, rowSpan, justification, resize;

    public GC(int iColumn, int iRow, int iColumnSpan, int iRowSpan, int iJustification, int iResize)
    {
        column = iColumn;
        row = iRow;
        columnSpan = iColumnSpan;
        rowSpan = iRowSpan;
        justification = iJustification;
        resize = iResize;
    }
}
