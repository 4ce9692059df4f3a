// Stand-in for the web dialog framework's document manager: the root of a window's dialogs,
// which builds each dialog from its view and stacks it, and shows message and error boxes.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CATDocumentManager extends CATDialog
{
    public CATDocumentManager()
    {
        super(null, "DocumentManager");
    }

    public static CATDocumentManager getDocumentManager(CATDialog iDialog)
    {
        CATDialog d = iDialog;
        while (!(d instanceof CATDocumentManager))
            d = d.parent;
        return (CATDocumentManager) d;
    }

    /** Builds the dialog of the view and shows it on top of the others. */
    public void stack(String iView, String iName)
    {
        build(iView, this, iName);
        CATHost.out.println("[dialog] " + iName);
    }

    /** Drops the dialog on top and shows the one below it. */
    @Override
    public void unstack()
    {
        CATDialog top = top();
        if (top != null)
            top.requestDestruction();
        if (top() != null)
            CATHost.out.println("[dialog] " + top().name);
    }

    /** The dialog on top, or null when none is left. */
    CATDialog top()
    {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    public void errorBox(CATError iError, String iTitle, int iStyle)
    {
        CATHost.out.println("[error] " + iTitle + ": "
            + getSession().getMessageCatalog().get(iError.catalog, iError.key));
    }

    public void MessageBox(String iTitle, String iMessage, int iStyle)
    {
        CATHost.out.println("[message] " + iTitle + ": " + iMessage);
    }

    /**
     * Reads the view, one line each: "dialog CLASS INIT...", "TYPE NAME PARENT [CALLBACK]" for a
     * widget ("-" as parent for the dialog itself) and "view VIEW NAME PARENT" for an embedded
     * dialog; then fires the dialog's init callbacks.
     */
    private CATUserDialog build(String iView, CATDialog iParent, String iName)
    {
        InputStream view = getClass().getResourceAsStream("/" + iView + ".ine");
        if (view == null)
            throw new IllegalArgumentException("no view " + iView);
        CATUserDialog dialog = null;
        String[] inits = {};
        Map<String, CATDialog> widgets = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(view, StandardCharsets.UTF_8)))
        {
            for (String line; (line = reader.readLine()) != null;)
            {
                String[] t = line.trim().split("\\s+");
                if (t[0].equals("dialog"))
                {
                    dialog = (CATUserDialog) Class.forName(t[1]).getConstructor(CATDialog.class, String.class)
                        .newInstance(iParent, iName);
                    inits = Arrays.copyOfRange(t, 2, t.length);
                    widgets.put("-", dialog);
                }
                else if (t.length > 2)
                {
                    boolean embedded = t[0].equals("view");
                    String name = embedded ? t[2] : t[1];
                    CATDialog parent = widgets.get(embedded ? t[3] : t[2]);
                    CATDialog widget = embedded ? build(t[1], parent, name)
                        : (CATDialog) Class.forName(CATDialog.class.getPackageName() + "." + t[0])
                            .getConstructor(CATDialog.class, String.class).newInstance(parent, name);
                    widget.setTitle(widget.getNLS(name + ".Title", ""));
                    if (!embedded && t.length > 3)
                        widget.addCallback(widget.notification, dialog, t[3], null);
                    for (Field field : dialog.getClass().getFields())
                        if (field.getName().equals(name))
                            field.set(dialog, widget);
                    widgets.put(name, widget);
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("bad view " + iView, e);
        }
        for (String init : inits)
            dialog.call(dialog, init, new CATNotification(), null);
        return dialog;
    }
}
