package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.ActionAdapter;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Main menu: Actions.
 */
public final class MActions extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final String ACTIONS = "actions"; //$NON-NLS-1$
    
    private static final Icon ICON_ACTION_SMALL = 
        Icons.getIcon(MActions.class, "Actions_small"); //$NON-NLS-1$
    
    private static final Icon ICON_ACTION_SMALL_DISABLED = 
        Icons.getIcon(MActions.class, "Actions_small_dis"); //$NON-NLS-1$

    /**
     * Child actions in insertion order. Null entries may be present, and getSubActions keeps them
     * in place.
     */
    private List<Action> subActions;

    /**
     * Constructor.
     * 
     * @param isIcon <code>true</code> if menu item is rendered as icon button,
     *               <code>false</code> otherwise
     */
    public MActions(final boolean isIcon)
    {
        super();

        final Localization loc = Navigator.getLocalization();
        
        putValue(Action.NAME, loc.getMenuLabel(ACTIONS));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(ACTIONS));
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(ACTIONS)));

        // A small icon is set only for icon-button rendering; otherwise SMALL_ICON stays unset.
        if (isIcon)
        {
            putValue(SMALL_ICON, isIcon ? ICON_ACTION_SMALL : null);
        }

        subActions = new ArrayList<Action>();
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
        // The container entry is always enabled; pressing it does nothing, because its children
        // carry the work.
        setEnabled(true);
    }

    /**
     * Sets the sub actions commited via this class.
     *
     * @param theSubActions the sub actions.
     */
    public void setActions(final List<IAction> theSubActions)
    {
        // Appends rather than replaces, so repeated calls accumulate entries, duplicates included.
        // Each element is cast to IAction.
        final Iterator iterator = theSubActions.iterator();
        while (iterator.hasNext())
        {
            final Action action = (IAction) iterator.next();
            subActions.add(action);
        }
    }
    
    /**
     * Returns all child action commited to this parent node.
     *
     * @return the sub actions.
     */
    public List<IAction> getSubActions()
    {
        // Builds a new list on every call, with the same length and order as subActions. Nulls
        // stay null, IAction entries pass through unchanged, and plain Actions are wrapped in
        // ActionAdapter.
        List<IAction> subActionsAdapters = new ArrayList<IAction>();
        
        for (Action subAction : subActions)
        {
            if (subAction == null)
            {
                subActionsAdapters.add(null);
            }
            else
            {
                if (subAction instanceof IAction)
                {
                    subActionsAdapters.add((IAction)subAction);
                }
                else
                {
                    subActionsAdapters.add(new ActionAdapter(subAction));
                }
            }
        }

        return subActionsAdapters;
    }
    
    /**
     * {@inheritDoc}
     */
    public Icon getDisabledIcon(final String iconKey)
    {
        // Only the small icon has a disabled variant; every other key yields null.
        if (SMALL_ICON.equals(iconKey))
        {
            return ICON_ACTION_SMALL_DISABLED;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void disconnectFrom(final Object target)
    {
        // has no target object with respect
    }
}
