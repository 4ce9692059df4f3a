// Stand-in for the web dialog framework's widget: a named node of the dialog tree with a title,
// a visibility, an enable state, a message catalog and callbacks.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class CATDialog
{
    private record Callback(CATNotification notification, Object target, String method, Object data) {}

    CATDialog parent;
    final String name;
    final List<CATDialog> children = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private String catalog;
    String title = "";
    boolean visible = true;
    boolean enabled = true;
    /** The notification of the user's action on this widget: a click, a selection, an upload. */
    final CATNotification notification = new CATNotification();

    public CATDialog(CATDialog iParent, String iName)
    {
        parent = iParent;
        name = iName;
        if (parent != null)
            parent.children.add(this);
    }

    public CATSession getSession()
    {
        return CATSession.getCurrentSession();
    }

    public String getNLS(String key, String defaultText)
    {
        CATDialog d = this;
        while (d.catalog == null && d.parent != null)
            d = d.parent;
        String text = d.catalog == null ? null : getSession().getMessageCatalog().get(d.catalog, key);
        return text == null ? defaultText : text;
    }

    public void setMessageCatalog(String iCatalog)
    {
        catalog = iCatalog;
    }

    public CATDialog getChild(String iName)
    {
        for (CATDialog child : children)
            if (child.name.equals(iName))
                return child;
        return null;
    }

    public Enumeration<CATDialog> getChildren()
    {
        return Collections.enumeration(new ArrayList<>(children));
    }

    public void requestDestruction()
    {
        if (parent != null)
            parent.children.remove(this);
        parent = null;
    }

    public void setVisibility(boolean iVisible)
    {
        visible = iVisible;
    }

    public void setTitle(String iTitle)
    {
        title = iTitle;
    }

    public void setEnable(boolean iEnabled)
    {
        enabled = iEnabled;
    }

    public void unstack()
    {
        CATDocumentManager.getDocumentManager(this).unstack();
    }

    public void addCallback(CATNotification n, Object target, String method, Object data)
    {
        callbacks.add(new Callback(n, target, method, data));
    }

    /** Calls each callback added for the notification, as the framework does on a user's action. */
    void fire(CATNotification n)
    {
        for (Callback c : new ArrayList<>(callbacks))
            if (c.notification == n)
                call(c.target, c.method, n, c.data);
    }

    void call(Object target, String method, CATNotification n, Object data)
    {
        try
        {
            target.getClass().getMethod(method, CATDialog.class, CATNotification.class, Object.class)
                .invoke(target, this, n, data);
        }
        catch (InvocationTargetException e)
        {
            throw new IllegalStateException(method + " failed", e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("no callback " + method, e);
        }
    }

    /** The first widget of that name in this widget's tree, embedded dialogs included. */
    CATDialog find(String iName)
    {
        for (CATDialog child : children)
        {
            CATDialog found = iName.equals(child.name) ? child : child.find(iName);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Whether a user can reach this widget: it and all its parents are visible and enabled. */
    boolean usable()
    {
        return visible && enabled && (parent == null || parent.usable());
    }

    /** The widget's state as the start's show command prints it. */
    String state()
    {
        return "";
    }

    /** Applies a user's command to this widget; returns why it is refused, or null. */
    String act(String command, String value)
    {
        return command.equals("click") ? null : "cannot " + command + " " + name + " to '" + value + "'";
    }

    void show(String indent)
    {
        if (!visible)
            return;
        CATHost.out.println(indent + getClass().getSimpleName() + " " + name + " '" + title + "'"
            + state() + (enabled ? "" : " (disabled)"));
        for (CATDialog child : children)
            child.show(indent + "  ");
    }
}
