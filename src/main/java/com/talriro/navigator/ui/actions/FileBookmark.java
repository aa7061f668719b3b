/*
 * Swing action that asks a navigator panel to add a file bookmark for its current selection. Its
 * name, tooltip, accelerator and mnemonic are taken from a menu item that the localizer builds
 * from English defaults and a resource key. enable walks the panel's focus list and allows the
 * action only when every focused item is bookmarkable. Like the other panel-bound actions, it
 * drops its panel reference when disconnected from that same instance.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Action to add a FileBookmark.
 */
public final class FileBookmark extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Resource key that, together with NavigatorPanel.class, selects the localized texts for this
     * entry.
     */
    private static final String FILE_BOOKMARK = "file_bookmark"; //$NON-NLS-1$

    private NavigatorPanel<IHierarchy> np;
   
    /**
     * Constructor.
     * 
     * @param aNp the configuration panel
     */
    public FileBookmark(final NavigatorPanel<IHierarchy> aNp)
    {
        super();

        // English fallback texts, mnemonic 'F' and the "CONTROL SHIFT D" accelerator string that
        // the localizer uses when no localized value overrides them.
        final LocalizedMenuText lmt =
            new LocalizedMenuText(
                "File Link...", 'F', //$NON-NLS-1$ //$NON-NLS-2$
                "Add a bookmark to a definable bookmark folder", //$NON-NLS-1$
                "CONTROL SHIFT D",  //$NON-NLS-1$
                1);
        // The menu item serves only as a carrier: its localized properties are copied into the
        // action's own keys, and the item itself is not kept.
        final JMenuItem mi =
            Localizer.localizeMenu(
                NavigatorPanel.class, FILE_BOOKMARK, lmt);

        putValue(Action.NAME, mi.getText());
        putValue(Action.SHORT_DESCRIPTION, mi.getToolTipText());
        putValue(Action.ACCELERATOR_KEY, mi.getAccelerator());
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(mi.getMnemonic()));

        // The small icon slot is filled with the shared empty icon from ActionProvider rather than
        // left unset.
        putValue(Action.SMALL_ICON, ActionProvider.EMPTY_ICON);

        np = aNp;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        np.addFileBookmark();
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        final HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        // The focus list holds every focused item, so a multi-selection is checked item by item.
        final List<IHierarchy> selItems = selectionModel.getFocusCamVector();

        // enabled only if all selected components are bookmarkable
        boolean isFileBmkPossible = true;
        // Starts true, so an empty focus list leaves the action enabled; the loop stops at the
        // first item that is not bookmarkable, so for items [yes, no, yes] it ends after index 1
        // with false.
        int i = 0;
        while (isFileBmkPossible && i < selItems.size())
        {
            isFileBmkPossible = selItems.get(i).isBookmarkable();
            ++i;
        }
        setEnabled(isFileBmkPossible);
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
        if (np == target)
        {
            np = null;
        }
    }
}
