package com.talriro.navigator.ui;

import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.UtilityLocalization;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Settings Dialog.
 * <p>
 * This class makes all necessary initialisations.
 * 
 */

@SuppressWarnings("serial")
public final class SettingsDialog extends JDialog {
    /** Serialization id. */
    private static final long serialVersionUID = 0L;

    /** The note for the labels. */
    static final String STAR_NOTE = "(*)";

    /** The settings panel. */
    private SettingsPanel settingsPanel = new SettingsPanel();

    /** The delete settings panel. */
    private DeletedObjectSettingsPanel delSettingsPanel;

    /** The Constant cmd_ok. */
    private static final String cmd_ok = UtilityLocalization.getLocalization().getMenuLabel("edit.ok");

    /** The Constant cmd_apply. */
    private static final String cmd_apply = UtilityLocalization.getLocalization().getMenuLabel("edit.apply");

    /** The Constant cmd_cancel. */
    private static final String cmd_cancel = UtilityLocalization.getLocalization().getMenuLabel("edit.cancel");

    /**
     * Creates the dialog.
     * 
     * @param frame the frame of this dialog
     * @param title the title of the dialog
     * @param optionalDeletedObjectsFunctions true if optional deleted objects functions are enabled, false
     *        otherwise
     */
    public SettingsDialog(Frame frame, String title, boolean optionalDeletedObjectsFunctions) {
        // Modal: the caller's thread of control waits in show until the dialog is disposed.
        super(frame, title, true);

        // Initialise the delete settings panel.
        Settings settings = Navigator.getSettings();
        // The panel is created before jbInit, which may add it as a tab. It is always created,
        // even when the tab is hidden, because applySettings reads it.
        delSettingsPanel = new DeletedObjectSettingsPanel(settings.isShowDelObjects(), settings.getDelObjSettings());
        jbInit(optionalDeletedObjectsFunctions);

        // The panel gets the clamped value, so opening the dialog and pressing OK without edits is
        // not detected as a change.
        settingsPanel.setMaxSelection(settings.getRealMaximumSelectionLimit());
        settingsPanel.setOverlappedItems(settings.getOverlappedItems());
        settingsPanel.setHorizontalSplit(settings.isHorizontalSplit());
        pack();
    }

    /**
     * Make all necessary initialisations.
     * 
     * @param optionalDeletedObjectsFunctions true if optional deleted objects functions are enabled, false
     *        otherwise
     */
    private void jbInit(boolean optionalDeletedObjectsFunctions) {
        JButtonPanel pnButtons = new JButtonPanel();

        final JButton btOk = pnButtons.addButton(cmd_ok, true);
        final JButton btApply = pnButtons.addButton(cmd_apply);
        final JButton btCancel = pnButtons.addButton(cmd_cancel);

        pnButtons.equalizeButtonsToMax();

        btOk.setToolTipText(Navigator.getLocalization().getTip("edit.ok"));
        btApply.setToolTipText(Navigator.getLocalization().getTip("edit.apply"));
        btCancel.setToolTipText(Navigator.getLocalization().getTip("edit.cancel"));

        btOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog closes only when applying succeeds. An out-of-range value or Cancel
                // in the refresh question keeps it open.
                if (applySettings()) {
                    dispose();
                }
            }
        });

        // Close/cancel the settings dialog.
        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // Escape key triggers the cancel button.
        btCancel.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Escape goes through doClick so it runs exactly the same listeners as clicking
                // Cancel.
                btCancel.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Apply the settings.
        btApply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applySettings();
            }
        });

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(settingsPanel, Navigator.getLocalization().getLabel("settings.selection"));

        // When this tab is hidden, the panel still holds the values it was created with, so
        // applying writes those same values back.
        if (optionalDeletedObjectsFunctions) {
            tabbedPane.add(delSettingsPanel, Navigator.getLocalization().getLabel("settings.deleted.objects"));
        }

        JPanel pnNote = new JPanel();
        String info = Navigator.getLocalization().getLabel("settings.info");
        JLabel lbInfo = new JLabel(info);
        pnNote.add(lbInfo);

        JPanel pnTmp = new JPanel();
        pnTmp.setLayout(new BorderLayout());

        pnTmp.add(tabbedPane, BorderLayout.CENTER);
        pnTmp.add(pnNote, BorderLayout.SOUTH);

        // Build the dialog build by the settings panel.
        getContentPane().add(pnTmp, BorderLayout.CENTER);
        getContentPane().add(pnButtons, BorderLayout.SOUTH);
    }

    /**
     * Apply the settings from the settings panel to the model.
     * 
     * @return true, if these settings are applied, otherwise false
     */
    private boolean applySettings() {
        int max = settingsPanel.getMaxSelection();

        // The range check runs before any question is asked or any value changes.
        if (!isSettings2BeApplied(max)) {
            return false;
        }

        // Ask user only if settings are changed
        int answer = -1;
        if (isModelSettingsChanged()) {
            // Ask whether tree should be refreshed to adjust to settings.
            answer =
                    JOptionPane.showConfirmDialog(this, Navigator.getLocalization().getLabel("settings.refresh_question_msg"),
                            Navigator.getLocalization().getLabel("settings.refresh_question_title"), JOptionPane.YES_NO_CANCEL_OPTION);
        }

        // answer stays -1 when nothing relevant changed. Closing the question window returns
        // CLOSED_OPTION, which is also -1. Both apply without a refresh; only Cancel aborts.
        if (answer == JOptionPane.CANCEL_OPTION) {
            return false;
        }

        // Read the current settings from the model.
        Settings settings = Navigator.getSettings();

        // Save the settings into the model.
        settings.setMaximumSelection(max);
        settings.setOverlappedItems(settingsPanel.getOverlappedItems());
        settings.setHorizontalSplit(settingsPanel.isHorizontalSplit());
        settings.setShowDelObjects(delSettingsPanel.isShowDelObjects());
        settings.setDelObjSettings(delSettingsPanel.getSettings());

        // The model is refreshed only on an explicit Yes. No applies the settings without a
        // refresh.
        Navigator.setSettings(settings, answer == JOptionPane.YES_OPTION);

        return true;
    }

    /**
     * Checks if settings affecting the model are changed.
     * 
     * @return true if yes, otherwise false
     */
    private boolean isModelSettingsChanged() {
        Settings settings = Navigator.getSettings();
        // Compares against the clamped value, matching what the constructor put into the panel.
        // The split and delObjSettings are not checked, so changing only those applies without
        // asking.
        if (settings.getRealMaximumSelectionLimit() != settingsPanel.getMaxSelection()) {
            return true;
        }
        if (settings.getOverlappedItems() != settingsPanel.getOverlappedItems()) {
            return true;
        }
        if (settings.isShowDelObjects() != delSettingsPanel.isShowDelObjects()) {
            return true;
        }
        return false;
    }

    /**
     * Check whether the settings are allowed to apply.
     * 
     * @param max the maximum selection value.
     * @return true, if these settings can be applied, otherwise false
     */
    private boolean isSettings2BeApplied(int max) {
        Settings settings = Navigator.getSettings();
        // Both bounds are inclusive. With limits 10 and 500, 10 and 500 pass, while 9 and 501 are
        // rejected.
        if ((max < settings.getMinimumSelectionLimit()) || (max > settings.getMaximumSelectionLimit())) {
            JOptionPane.showMessageDialog(
                    this,
                    Navigator.getLocalization().getFormattedMessage(
                            "out.of.range",
                            new Object[] {
                                    new Integer(settings.getMinimumSelectionLimit()),
                                    new Integer(settings.getMaximumSelectionLimit()) }),
                    Navigator.getLocalization().getBasicText("error"),
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }
}
