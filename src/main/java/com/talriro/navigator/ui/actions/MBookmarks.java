/*
 * Action that acts only as the Bookmarks menu header. It takes its texts from a JMenu that the
 * localizer builds from English defaults and a resource key. Pressing it does nothing, and it is
 * always enabled. It has no target to release.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * Main menu: Bookmarks.
 */
public final class MBookmarks extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final String BOOKMARKS = "bookmarks"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public MBookmarks()
    {
        super();
        
        // English fallback texts, mnemonic 'A' and accelerator "A" that the localizer uses when no
        // localized value overrides them.
        final LocalizedMenuText lmt =
            new LocalizedMenuText(
                "Analyze Hierarchy",//$NON-NLS-1$
                'A',
                "Adds a bookmark to selected channel", //$NON-NLS-1$
                "A", //$NON-NLS-1$
                0);
        // The localizer's result is cast to JMenu, so this key must produce a menu rather than a
        // plain item, or the cast throws ClassCastException.
        final JMenu menu =
            (JMenu) Localizer.localizeMenu(
                NavigatorPanel.class, BOOKMARKS, lmt);

        // Only the menu's properties are copied into the action; the JMenu instance itself is not
        // kept.
        putValue(Action.NAME, menu.getText());
        putValue(Action.SHORT_DESCRIPTION, menu.getToolTipText());
        putValue(Action.ACCELERATOR_KEY, menu.getAccelerator());
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(menu.getMnemonic()));

    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        // no action, the item itself is never pressed
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        setEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    public Icon getDisabledIcon(final String iconKey)
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void disconnectFrom(final Object target)
    {
        // no action, nothing to do
    }
}
