/*
 * Always-enabled Swing action that opens the general help topics. Its localized accelerator falls
 * back to plain F1 with no modifiers. It carries a small and a large icon, passes the fixed
 * identifier "topics" to the navigator's help display, and has no target to release.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action to call up the help topic series.
 */
public final class HelpTopics extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final Icon ICON_HELP_CONTENT =
        Icons.getIcon(HelpTopics.class, "HelpTopics"); //$NON-NLS-1$
    
    private static final Icon ICON_HELP_CONTENT_SMALL =
        Icons.getIcon(HelpTopics.class, "HelpTopics_small"); //$NON-NLS-1$

    private static final String HELP_TOPICS = "help.topics"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public HelpTopics()
    {
        super();

        final Localization loc = Navigator.getLocalization();
        
        putValue(Action.NAME, loc.getMenuLabel(HELP_TOPICS));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(HELP_TOPICS));
        // Modifier mask 0 makes the default stroke bare F1, unlike the Shift+F1 and Alt+F1
        // defaults of the other help actions; only element 0 of the returned array is used.
        putValue(
                Action.ACCELERATOR_KEY, 
                loc.getAccelerators(
                        HELP_TOPICS, 
                        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false))[0]);
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(HELP_TOPICS)));
        
        // The small icon goes under Action.SMALL_ICON and the large one under
        // SWING_LARGE_ICON_KEY, so both sizes are available.
        putValue(Action.SMALL_ICON, ICON_HELP_CONTENT_SMALL);
        putValue(SWING_LARGE_ICON_KEY, ICON_HELP_CONTENT);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        // A fixed identifier that opens the topic overview regardless of the current selection.
        Navigator.displayHelpFor("topics"); //$NON-NLS-1$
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
        // no target 
    }
}
