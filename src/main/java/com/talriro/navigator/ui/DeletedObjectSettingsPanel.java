/*
 * Lets the user edit how deleted objects are shown: a check box for showing them and three buttons
 * that open a font chooser and two color choosers. The constructor works on a new
 * DeletedObjectSettings built from the given settings and fills three preview labels from it. Each
 * chooser starts from its preview's current value and, when confirmed, updates both the preview
 * and that settings object. Callers read the outcome through getSettings and isShowDelObjects once
 * the surrounding dialog is done.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.FontChooser;
import com.talriro.jfc.utility.SomeUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * This panel contains buttons to change the font, background and foreground
 * settings used for deleted objects and the check box to display
 * or not the deleted objects.
 */
public final class DeletedObjectSettingsPanel extends JPanel {

	private static final long serialVersionUID = 0L;

	private DeletedObjectSettings delObjSettings;

	private JCheckBox cbShow = new JCheckBox(Navigator.getLocalization().getLabel("settings.show.deleted.objects"));

	private JButton btFont = new JButton(Navigator.getLocalization().getLabel("settings.font"));
	private JButton btBgColor = new JButton(Navigator.getLocalization().getLabel("settings.background"));
	private JButton btFgColor = new JButton(Navigator.getLocalization().getLabel("settings.foreground"));

	private JLabel jLabelFont = new JLabel();
	private JLabel jLabelBack = new JLabel();
	private JLabel jLabelFore = new JLabel();

	public DeletedObjectSettingsPanel(boolean show, DeletedObjectSettings settings) {
		super();

		// Edits go to this instance, built from the argument, and getSettings returns it.
		delObjSettings = new DeletedObjectSettings(settings);

		cbShow.setHorizontalTextPosition(SwingConstants.RIGHT);
		// The mnemonic is the first character of the localized label, so that label must not be
		// empty.
		cbShow.setMnemonic(Navigator.getLocalization().getLabel("settings.show.deleted.objects.mnemo").charAt(0));

		btFont.setForeground(SystemColor.windowText);
		btFont.setPreferredSize(new Dimension(150, 23));
		btFont.setMnemonic(Navigator.getLocalization().getLabel("settings.font.mnemo").charAt(0));
		btFont.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btFont_actionPerformed();
			}
		});

		btBgColor.setForeground(SystemColor.windowText);
		btBgColor.setPreferredSize(new Dimension(150, 23));
		btBgColor.setMnemonic(Navigator.getLocalization().getLabel("settings.background.mnemo").charAt(0));
		btBgColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btBgColor_actionPerformed();
			}
		});

		btFgColor.setForeground(SystemColor.windowText);
		btFgColor.setPreferredSize(new Dimension(170, 23));
		btFgColor.setMnemonic(Navigator.getLocalization().getLabel("settings.foreground.mnemo").charAt(0));
		btFgColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btFgColor_actionPerformed();
			}
		});

		cbShow.setSelected(show);

		Dimension dimLabel = new Dimension(50, 24);

		jLabelFont.setPreferredSize(dimLabel);
		// The font preview shows the word Test in the chosen font, while the two color previews
		// show their color as the label background.
		jLabelFont.setText("Test");
		jLabelFont.setOpaque(true);
		jLabelFont.setForeground(SystemColor.windowText);
		jLabelFont.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jLabelFont.setMinimumSize(dimLabel);
        // The font sample and the color swatches start from delObjSettings.
        jLabelFont.setFont(delObjSettings.getFont());

		jLabelBack.setPreferredSize(dimLabel);
		jLabelBack.setOpaque(true);
		jLabelBack.setForeground(SystemColor.windowText);
		jLabelBack.setBackground(delObjSettings.getBackground());
		jLabelBack.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jLabelBack.setMinimumSize(dimLabel);

		jLabelFore.setPreferredSize(dimLabel);
		jLabelFore.setForeground(SystemColor.windowText);
		// The foreground color is previewed as this label's background, and
		// btFgColor_actionPerformed reads it back from there.
		jLabelFore.setBackground(delObjSettings.getForeground());
		jLabelFore.setOpaque(true);
		jLabelFore.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jLabelFore.setMinimumSize(dimLabel);

		setLayout(new GridBagLayout());

		Insets is = new Insets(5, 5, 5, 5);

		JPanel pnShow=new JPanel();
		JLabel lbStar=new JLabel("(*)");
		pnShow.add(lbStar);
		pnShow.add(cbShow);
		// The show option sits alone in row 0; buttons fill column 0 of rows 1 to 3, with their
		// previews in column 3 of the same rows.
		add(pnShow, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, is, 0, 0));
		add(btFont, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, is, 0, 0));
		add(jLabelFont, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, is, 0, 0));

		add(btBgColor, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, is, 0, 0));
		add(jLabelBack, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, is, 0, 0));

		add(btFgColor, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, is, 0, 0));
		add(jLabelFore, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, is, 0,  0));

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	public DeletedObjectSettings getSettings() {
		return delObjSettings;
	}

	public boolean isShowDelObjects() {
		return cbShow.isSelected();
	}

	private void btFont_actionPerformed() {
		// The chooser's owner is the enclosing JDialog, found by walking up from this panel, and
		// it starts from the preview's current font.
		FontChooser ch = new FontChooser((JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this), Navigator.getLocalization().getLabel("settings.font.title"), true, jLabelFont.getFont());
		ch.pack();
		SomeUtilities.centerDialog(ch);
		ch.setVisible( true );
		// A null getFont is taken as no choice; otherwise the panel's new font updates both the
		// preview and the settings.
		if (ch.getFont() != null) {
			jLabelFont.setFont(ch.getPanel().getNewFont());
			jLabelFont.repaint();

			delObjSettings.setFont(ch.getPanel().getNewFont());
		}
	}

	private void btBgColor_actionPerformed() {
		// Starts from the swatch color; a null result means the dialog was cancelled and nothing
		// changes.
		Color color = JColorChooser.showDialog(this, Navigator.getLocalization().getLabel("settings.background.title"), jLabelBack.getBackground());
		if (color != null) {
			jLabelBack.setBackground(color);
			jLabelBack.repaint();

			delObjSettings.setBackground(color);
		}
	}

	private void btFgColor_actionPerformed() {
		// Reads the current foreground from jLabelFore's background, where the constructor put it.
		Color color = JColorChooser.showDialog(this, Navigator.getLocalization().getLabel("settings.foreground.title"), jLabelFore.getBackground());
		if (color != null) {
			jLabelFore.setBackground(color);
			jLabelFore.repaint();

			delObjSettings.setForeground(color);
		}
	}

	/**
	 * To allocate more space, override 'getInsets' .
	 */
	public Insets getInsets() {
		// Layout uses these fixed 30-pixel insets on every side, in place of the insets of the
		// 10-pixel empty border set in the constructor.
		return new Insets(30, 30, 30, 30);
	}
}
