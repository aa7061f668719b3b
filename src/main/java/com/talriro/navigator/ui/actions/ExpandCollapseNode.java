/*
 * Swing action that expands or collapses the focused node of a navigator panel by handing the work
 * to the panel itself. It is enabled only while the focused hierarchy component reports itself as
 * a parent. The label and mnemonic come from the shared navigator localization under one key. The
 * panel reference is kept until disconnectFrom receives that same panel instance, and both
 * actionPerformed and enable read it, so they rely on the panel still being connected.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * This class provides functionality to expand/collapse a hierarchy tree node.
 */
public final class ExpandCollapseNode extends CamAbstractAction
{
    /**
     * A zero serial version UID.
     */
    private static final long serialVersionUID = 0L;
    
    /**
     * Single localization key used for both the menu label and the mnemonic.
     */
    private static final String EXPAND_COLLAPSE = "defaultAction.expandCollapse"; //$NON-NLS-1$
    
    private static final Localization loc = Navigator.getLocalization();

    private NavigatorPanel<IHierarchy> np;

    /**
     * Constructor.
     * 
     * @param aNp the configuration panel
     */
    public ExpandCollapseNode(final NavigatorPanel<IHierarchy> aNp)
    {
        super();
        
        putValue(Action.NAME, loc.getMenuLabel(EXPAND_COLLAPSE));
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(EXPAND_COLLAPSE)));

        np = aNp;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        np.expandCollapseNode();
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        final HierarchySelectionModel<IHierarchy> selectionModel =
            np.getSelectionModel();
        // The focused component is dereferenced without a null check, so a focused component must
        // exist here; a leaf, whose isParent returns false, disables the action.
        boolean isExpandable = selectionModel.getFocusedComponent().isParent();

        setEnabled(isExpandable);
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
        // Identity comparison: only the exact panel given to the constructor releases the
        // reference, and any other target leaves it in place.
        if (np == target)
        {
            np = null;
        }
    }
}
