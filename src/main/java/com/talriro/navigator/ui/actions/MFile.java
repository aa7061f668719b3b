/*
 * Action that acts only as the File menu header, with a localized label, tooltip and mnemonic.
 * Pressing it does nothing, it is always enabled, and there is no target to disconnect.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Main menu: type File.
 */
public final class MFile extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final String FILE = "file"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public MFile()
    {
        super();

        final Localization loc = Navigator.getLocalization();
        
        // All three values are read under the single key "file".
        putValue(Action.NAME, loc.getMenuLabel(FILE));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(FILE));
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(FILE)));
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
        // Always enabled, since the header does not depend on any selection.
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
