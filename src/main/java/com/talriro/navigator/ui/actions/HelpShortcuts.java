/*
 * Always-enabled Swing action that opens the help page about keyboard shortcuts. The localized
 * accelerator falls back to Alt+F1. The action passes a fixed help identifier to the navigator and
 * holds no target.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action to show up a help page concerning short cuts.
 */
public final class HelpShortcuts extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final String HELP_SHORTCUTS = "help.shortcuts"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public HelpShortcuts()
    {
        super();

        final Localization loc = Navigator.getLocalization();
        
        putValue(Action.NAME, loc.getMenuLabel(HELP_SHORTCUTS));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(HELP_SHORTCUTS));
        // Alt+F1 is only the default handed to getAccelerators; element 0 of the result is used,
        // so at least one stroke must come back.
        putValue(
                Action.ACCELERATOR_KEY, 
                loc.getAccelerators(
                        HELP_SHORTCUTS, 
                        KeyStroke.getKeyStroke(
                                KeyEvent.VK_F1, 
                                InputEvent.ALT_MASK, 
                                false))[0]);
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(HELP_SHORTCUTS)));
        
        // The small icon slot gets the shared empty icon from ActionProvider instead of being left
        // empty.
        putValue(Action.SMALL_ICON, ActionProvider.EMPTY_ICON);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        // A fixed identifier, independent of any selection, so the same page opens every time.
        Navigator.displayHelpFor("com.talriro.navigator.ui.ShortcutsinNavigator"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        // Enabled unconditionally because the page does not depend on navigator state.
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
        // no target
    }
}
