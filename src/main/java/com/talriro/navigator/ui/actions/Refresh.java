/*
 * Provides a Refresh action that asks the navigator panel to reload its current parent node. It
 * has F5 as the default accelerator, stays enabled regardless of selection, and has no disabled
 * icons.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class Refresh
    extends CamAbstractAction
{   

    private static final long serialVersionUID = 0L;
    private static final Icon ICON_REFRESH = Icons.getIcon(Refresh.class, "Refresh");
    private static final Icon ICON_REFRESH_SMALL = Icons.getIcon(Refresh.class, "Refresh_small");
    private static final String EDIT_REFRESH = "edit.refresh";
    private NavigatorPanel<IHierarchy> np;

    public Refresh(NavigatorPanel<IHierarchy> aNp)
    {
        Localization loc = Navigator.getLocalization();
        putValue(Action.NAME, loc.getMenuLabel(EDIT_REFRESH));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(EDIT_REFRESH));
        // The first localized accelerator is used, with plain F5 (no modifiers) passed as the
        // default.
        putValue(Action.ACCELERATOR_KEY, loc.getAccelerators(EDIT_REFRESH,
                KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false))[0]);
        putValue(Action.MNEMONIC_KEY, (int)loc.getMnemonic(EDIT_REFRESH));
        putValue(Action.SMALL_ICON, ICON_REFRESH_SMALL);
        putValue(Action.LARGE_ICON_KEY, ICON_REFRESH);
        np = aNp;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // Delegates the whole reload to the panel, so np must still be connected.
        np.refreshCurrentParent();
    }

    public void enable()
    {
        // Refreshing needs no selection, so the action is enabled unconditionally.
        setEnabled(true);
    }

    public Icon getDisabledIcon(String iconKey)
    {
        // No disabled icons are defined, so every key gets null.
        return null;
    }

    /**
     * Drops the panel reference only when the given target is the very same panel.
     */
    public void disconnectFrom(Object target)
    {
        if(np == target)
            np = null;
    }
}
