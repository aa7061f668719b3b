package com.talriro.navigator.ui;

import com.talriro.input.CamIntInputField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * SettingsPanel class.
 */
public class SettingsPanel extends JPanel {
    /** Serialization id. */
    private static final long serialVersionUID = 0L;

    /** The label max selection. */
    private JLabel lbMaxSelection = new JLabel(Navigator.getLocalization().getLabel("settings.max"));

    /** The label overlapped items. */
    private JLabel lbOverlappedItems = new JLabel(Navigator.getLocalization().getLabel("settings.overlapped.items"));

    /** The UI text-field for max selection. */
    private CamIntInputField ciifMaxSelection;

    /** The UI text-field for overlapped items. */
    private CamIntInputField ciifOverlappedItems;

    /** The UI check-box for selecting horizontal split. */
    private JCheckBox cbSplit = new JCheckBox(Navigator.getLocalization().getLabel("settings.horizontal.split"));

    /**
     * Creates the panel and initialise it.
     */
    public SettingsPanel() {
        // Get the max width of these two text labels to make the spacing equal.
        int maxW = Math.max(lbMaxSelection.getPreferredSize().width, lbOverlappedItems.getPreferredSize().width);
        // Both labels get the width of the wider one and a fixed height of 23, so the two input
        // fields line up.
        Dimension dim = new Dimension(maxW, 23);

        lbMaxSelection.setMinimumSize(dim);
        lbMaxSelection.setPreferredSize(dim);
        lbMaxSelection.setMaximumSize(dim);

        lbOverlappedItems.setMinimumSize(dim);
        lbOverlappedItems.setPreferredSize(dim);
        lbOverlappedItems.setMaximumSize(dim);

        // Input fields are half the label width. For a label width of 120, they are 60 by 23.
        Dimension dim2 = new Dimension(dim.width / 2, dim.height);
        Settings settings = Navigator.getSettings();
        // The range is taken from the settings once, at construction. Later changes to the limits
        // do not reach this field.
        ciifMaxSelection = new CamIntInputField(settings.getMinimumSelectionLimit(), settings.getMaximumSelectionLimit());
        ciifMaxSelection.setMinimumSize(dim2);
        ciifMaxSelection.setPreferredSize(dim2);
        ciifMaxSelection.setMaximumSize(dim2);

        // Overlapped items can only be entered as 0 or 1.
        ciifOverlappedItems = new CamIntInputField(0, 1);
        ciifOverlappedItems.setMinimumSize(dim2);
        ciifOverlappedItems.setPreferredSize(dim2);
        ciifOverlappedItems.setMaximumSize(dim2);
        // When disabled, the field still holds the value set by the dialog, and getOverlappedItems
        // still returns it.
        ciifOverlappedItems.setEnabled(settings.isOverlappedItemsUsed());

        lbMaxSelection.setAlignmentX(LEFT_ALIGNMENT);
        ciifMaxSelection.setAlignmentX(LEFT_ALIGNMENT);

        ciifOverlappedItems.setAlignmentX(LEFT_ALIGNMENT);

        JLabel lbStar1 = new JLabel(SettingsDialog.STAR_NOTE);

        JPanel pnSelection = new JPanel();
        pnSelection.setLayout(new BoxLayout(pnSelection, BoxLayout.X_AXIS));

        pnSelection.add(lbStar1);
        pnSelection.add(Box.createRigidArea(new Dimension(5, 0)));
        pnSelection.add(lbMaxSelection);
        pnSelection.add(Box.createRigidArea(new Dimension(5, 0)));
        pnSelection.add(ciifMaxSelection);

        JLabel lbStar2 = new JLabel(SettingsDialog.STAR_NOTE);

        JPanel pnOverlappedItems = new JPanel();
        pnOverlappedItems.setLayout(new BoxLayout(pnOverlappedItems, BoxLayout.X_AXIS));

        pnOverlappedItems.add(lbStar2);
        pnOverlappedItems.add(Box.createRigidArea(new Dimension(5, 0)));
        pnOverlappedItems.add(lbOverlappedItems);
        pnOverlappedItems.add(Box.createRigidArea(new Dimension(5, 0)));
        pnOverlappedItems.add(ciifOverlappedItems);

        JPanel pnMiddle = new JPanel();
        pnMiddle.setLayout(new BoxLayout(pnMiddle, BoxLayout.Y_AXIS));

        pnSelection.setAlignmentX(LEFT_ALIGNMENT);
        pnOverlappedItems.setAlignmentX(LEFT_ALIGNMENT);
        cbSplit.setAlignmentX(LEFT_ALIGNMENT);

        // Make the margin of the check-box smaller.
        cbSplit.setMargin(new Insets(-2, -2, -2, -2));
        pnMiddle.add(pnSelection);
        pnMiddle.add(Box.createRigidArea(new Dimension(0, 20)));
        pnMiddle.add(pnOverlappedItems);
        pnMiddle.add(Box.createRigidArea(new Dimension(0, 20)));
        pnMiddle.add(cbSplit);

        JPanel pnTmp = new JPanel();
        pnTmp.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        // A single GridBag cell with default constraints centres pnMiddle at its preferred size
        // instead of stretching it.
        pnTmp.add(pnMiddle, gbc);
        setLayout(new BorderLayout());

        add(pnTmp, BorderLayout.CENTER);

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Sets the maximum selection.
     * 
     * @param value the new maximum selection
     */
    public void setMaxSelection(int value) {
        ciifMaxSelection.setValue(value);
    }

    /**
     * Gets the maximum selection.
     * 
     * @return the maximum selection
     */
    public int getMaxSelection() {
        return ciifMaxSelection.intValue();
    }

    /**
     * Set horizontal split.
     * 
     * @param split true if split is needed, false otherwise
     */
    public void setHorizontalSplit(boolean split) {
        cbSplit.setSelected(split);
    }

    /**
     * Checks if is horizontal split.
     * 
     * @return true if horizontal split is chosen, false otherwise
     */
    public boolean isHorizontalSplit() {
        return cbSplit.isSelected();
    }

    /**
     * Sets the overlapped items.
     * 
     * @param overlappedItems the new overlapped items
     */
    public void setOverlappedItems(int overlappedItems) {
        ciifOverlappedItems.setValue(overlappedItems);
    }

    /**
     * Gets the overlapped items.
     * 
     * @return the overlapped items
     */
    public int getOverlappedItems() {
        return ciifOverlappedItems.getValue();
    }
}
