// Stand-in for the web dialog framework: a frame laying out its widgets on a grid.
package com.lanvebex.catjdialog;

import java.util.HashMap;
import java.util.Map;

public class CATFrame extends CATDialog
{
    final Map<Object, GC> constraints = new HashMap<>();
    final Map<Integer, Integer> rowWeights = new HashMap<>();

    public CATFrame(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }

    public void setConstraints(String iName, GC iConstraint)
    {
        constraints.put(iName, iConstraint);
    }

    public void setConstraints(CATDialog iWidget, GC iConstraint)
    {
        constraints.put(iWidget.name, iConstraint);
    }

    public void setRowResizable(int iRow, int iWeight)
    {
        rowWeights.put(iRow, iWeight);
    }
}
