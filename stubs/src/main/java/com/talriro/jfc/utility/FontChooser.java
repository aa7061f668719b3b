/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to choose a font (family, style, size) with a preview. After it is closed getFont() gives
 * the chosen font, or null when the user cancelled.
 */
public class FontChooser extends JDialog
{
	private static final long serialVersionUID = 0L;

	private final FontPanel panel;

	/** True once the dialog was closed by OK, Cancel, Escape or its close box */
	private boolean closed;

	/** The font chosen with OK; null when cancelled */
	private Font chosenFont;

	/**
	 * @param owner the owner, may be null
	 * @param title the title of the dialog
	 * @param modal true: setVisible(true) returns when the dialog is closed
	 * @param initialFont the font selected at first
	 */
	public FontChooser(JDialog owner, String title, boolean modal, Font initialFont)
	{
		super(owner, title, modal);
		panel = new FontPanel(initialFont);

		Localization loc = UtilityLocalization.getLocalization();
		JButtonPanel buttons = new JButtonPanel();
		JButton btOk = buttons.addButton(loc.getMenuLabel("edit.ok"), true);
		JButton btCancel = buttons.addButton(loc.getMenuLabel("edit.cancel"));
		buttons.equalizeButtonsToMax();
		btOk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close(panel.getNewFont());
			}
		});
		ActionListener cancel = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close(null);
			}
		};
		btCancel.addActionListener(cancel);
		getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close(null);
			}
		});

		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * @return while the dialog is open its own font; once closed the chosen font, null when cancelled
	 */
	@Override
	public Font getFont()
	{
		return closed ? chosenFont : super.getFont();
	}

	/**
	 * @return the panel with the font selection
	 */
	public FontPanel getPanel()
	{
		return panel;
	}

	private void close(Font font)
	{
		chosenFont = font;
		setVisible(false);
		dispose();
		closed = true;
	}

	/**
	 * The selection lists of family, style and size with a preview of the font they make.
	 */
	public static class FontPanel extends JPanel
	{
		private static final long serialVersionUID = 0L;

		private static final int[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 28, 32, 36, 48, 72 };

		/** The Font style constants in the order of the style list */
		private static final int[] STYLES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

		private final JList<String> familyList;
		private final JList<String> styleList;
		private final JList<Integer> sizeList;
		private final JLabel preview;

		/**
		 * @param initialFont the font selected at first; null for the label font
		 */
		public FontPanel(Font initialFont)
		{
			super(new BorderLayout(0, 10));
			Font font = (initialFont != null) ? initialFont : UIManager.getFont("Label.font");
			Localization loc = UtilityLocalization.getLocalization();

			TreeSet<String> families = new TreeSet<String>(Arrays.asList(
					GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
			families.add(font.getFamily());
			familyList = new JList<String>(families.toArray(new String[families.size()]));

			styleList = new JList<String>(new String[] { loc.getLabel("font.plain"), loc.getLabel("font.bold"),
					loc.getLabel("font.italic"), loc.getLabel("font.bold_italic") });

			TreeSet<Integer> sizes = new TreeSet<Integer>();
			for (int size : SIZES)
				sizes.add(size);
			sizes.add(font.getSize());
			List<Integer> sizeValues = new ArrayList<Integer>(sizes);
			sizeList = new JList<Integer>(sizeValues.toArray(new Integer[sizeValues.size()]));

			familyList.setSelectedValue(font.getFamily(), false);
			for (int i = 0; i < STYLES.length; i++)
			{
				if (STYLES[i] == font.getStyle())
					styleList.setSelectedIndex(i);
			}
			sizeList.setSelectedValue(font.getSize(), false);

			JPanel lists = new JPanel(new BorderLayout(10, 0));
			lists.add(listPanel(loc.getLabel("font.family"), familyList, 200), BorderLayout.CENTER);
			JPanel right = new JPanel(new GridLayout(1, 2, 10, 0));
			right.add(listPanel(loc.getLabel("font.style"), styleList, 100));
			right.add(listPanel(loc.getLabel("font.size"), sizeList, 60));
			lists.add(right, BorderLayout.EAST);

			preview = new JLabel(loc.getLabel("font.preview"), SwingConstants.CENTER);
			preview.setPreferredSize(new Dimension(300, 60));
			preview.setBorder(BorderFactory.createEtchedBorder());

			add(lists, BorderLayout.CENTER);
			add(preview, BorderLayout.SOUTH);
			setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

			ListSelectionListener update = new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					preview.setFont(getNewFont());
				}
			};
			familyList.addListSelectionListener(update);
			styleList.addListSelectionListener(update);
			sizeList.addListSelectionListener(update);
			preview.setFont(getNewFont());
		}

		/**
		 * Scrolls the lists to their selections once they are laid out.
		 */
		@Override
		public void addNotify()
		{
			super.addNotify();
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					familyList.ensureIndexIsVisible(familyList.getSelectedIndex());
					sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
				}
			});
		}

		/**
		 * @return the font made of the selected family, style and size
		 */
		public Font getNewFont()
		{
			int style = STYLES[Math.max(0, styleList.getSelectedIndex())];
			Integer size = sizeList.getSelectedValue();
			return new Font(familyList.getSelectedValue(), style, (size != null) ? size : 12);
		}

		private static JPanel listPanel(String title, JList<?> list, int width)
		{
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JScrollPane scroll = new JScrollPane(list);
			scroll.setPreferredSize(new Dimension(width, 160));
			JPanel p = new JPanel(new BorderLayout(0, 3));
			p.add(new JLabel(title), BorderLayout.NORTH);
			p.add(scroll, BorderLayout.CENTER);
			return p;
		}
	}
}
