/*
 * One-step back navigation for a navigator panel. Outside code stores a single hierarchy node with
 * setBookmark. Pressing the action selects that node in the panel, then clears it and disables
 * itself. enable allows the action only while a node is stored and it is not already the focused
 * component. A large icon and a matching disabled variant supplied through getDisabledIcon give it
 * its look.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The go back action
 */
public final class GoBack extends CamAbstractAction
{

    private static final long serialVersionUID = 0L;

    private static final Icon ICON_BACK = Icons.getIcon(GoBack.class, "GoBack"); //$NON-NLS-1$

    private static final Icon ICON_BACK_DISABLED = 
        Icons.getIcon(GoBack.class, "GoBack_dis"); //$NON-NLS-1$

    private NavigatorPanel<IHierarchy> np;
    /**
     * Single remembered node, null when there is nothing to go back to; each setBookmark replaces
     * the previous value, so there is no deeper history.
     */
    private IHierarchy bookmark;

    /**
     * Constructor.
     * 
     * @param aNp
     *            the configuration panel
     */
    public GoBack(final NavigatorPanel<IHierarchy> aNp)
    {
        super();
        final Localization loc = Navigator.getLocalization();

        // No name is put; the action carries only this tooltip and the large icon.
        putValue(Action.SHORT_DESCRIPTION, loc.getTip("back")); //$NON-NLS-1$

        putValue(SWING_LARGE_ICON_KEY, ICON_BACK);

        np = aNp;
    }

    /**
     * sets the bookmark returned on action
     * 
     * @param crtBookmark the bookmark to return
     */
    public void setBookmark(final IHierarchy crtBookmark)
    {
        bookmark = crtBookmark;
    }

    /**
     * gets the bookmark returned on action
     * 
     * @return the bookmark
     */
    public IHierarchy getBookmark()
    {
        return bookmark;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        // The stored node is selected before it is cleared; clearing first would pass null to
        // select.
        np.select(bookmark);
        setBookmark(null);
        setEnabled(false);
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        final HierarchySelectionModel<IHierarchy> selectionModel =
            np.getSelectionModel();
        // With no selection model the enabled state is left exactly as it was.
        if (selectionModel != null)
        {
            final IHierarchy comp = selectionModel.getFocusedComponent();
            // Uses identity: if the bookmark is node B and B is already focused, the action is
            // disabled; if A is focused, it is enabled.
            setEnabled(bookmark != null && comp != bookmark);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Icon getDisabledIcon(final String iconKey)
    {
        // iconKey is dereferenced, so callers must pass a non-null key; only the large-icon key
        // has a disabled variant.
        if (iconKey.equals(SWING_LARGE_ICON_KEY))
        {
            return ICON_BACK_DISABLED;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void disconnectFrom(final Object target)
    {
        if (np == target)
        {
            np = null;
        }
    }
}
