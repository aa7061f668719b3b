/*
 * Changes the navigator's general settings through the Edit menu's settings dialog and checks that
 * page size, split orientation and the style of deleted objects take effect once OK and the
 * refresh question are answered. The navigator starts once, on a fresh temporary directory, and
 * the tests rely on name order. The second test expects a page size still at its start value of
 * 100, and the third changes it. Helpers find the dialogs by what they contain, such as a tabbed
 * pane, an Integer list or a colour chooser, and read renderer output on the EDT.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talriro.input.CamIntInputField;
import com.talriro.navigator.hierarchy.IHierarchy;

/**
 * Issue 13: deleted objects shown in their own style or hidden, and the settings dialog (Edit >
 * General Properties), applied at once. The tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsDialogTest
{
	private static NavigatorPanel<IHierarchy> panel;

	@BeforeClass
	public static void start() throws Exception
	{
		panel = startNavigator("-d", newTempDir("nav").getPath(), "-userName", "alice");
	}

	// ------------------------------------------------------------------ helpers

	/** The renderer's component for the table row of the object (first column), or null when not listed. */
	private static Component tableCell(IHierarchy h) throws Exception
	{
		// Rows are matched by comparing the object's toString with column 0. prepareRenderer
		// returns the component as it would be painted, so its font and colours show the applied
		// style.
		return edt(() -> {
			JTable t = table();
			for (int r = 0; r < t.getRowCount(); r++)
				if (h.toString().equals(t.getValueAt(r, 0)))
					return t.prepareRenderer(t.getCellRenderer(r, 0), r, 0);
			return null;
		});
	}

	private static int tableRows() throws Exception
	{
		return edt(() -> table().getRowCount());
	}

	/** Waits for a showing dialog holding a component that matches, and returns the dialog. */
	private static <T extends Component> JDialog dialogWith(Class<T> type, Predicate<T> match) throws Exception
	{
		waitFor(() -> findInDialogs(type, c -> c.isShowing() && match.test(c)) != null, 10000);
		// Searches again with the same predicate, because waitFor only reports that a match
		// exists; the match's window ancestor is the dialog.
		return (JDialog) SwingUtilities.getWindowAncestor(findInDialogs(type, c -> c.isShowing() && match.test(c)));
	}

	private static JDialog openSettings() throws Exception
	{
		clickMenu("Edit", Navigator.getLocalization().getMenuLabel("edit.general"));
		return dialogWith(JTabbedPane.class, t -> true);
	}

	private static void showDeletedTab(JDialog settings) throws Exception
	{
		edtRun(() -> find(settings, JTabbedPane.class, t -> true).setSelectedIndex(1));
	}

	/** Sets "show deleted objects" in the dialog's second tab. */
	private static void setShowDeleted(JDialog settings, boolean show) throws Exception
	{
		showDeletedTab(settings);
		String label = Navigator.getLocalization().getLabel("settings.show.deleted.objects");
		JCheckBox cb = edt(() -> find(settings, JCheckBox.class, c -> label.equals(c.getText())));
		// Clicks only when the box differs from the wanted state, so calling it twice with the
		// same value changes nothing.
		if (cb.isSelected() != show)
			edtRun(() -> cb.doClick());
	}

	/** OK in the settings dialog, Yes to the refresh question. */
	private static void okAndRefresh(JDialog settings) throws Exception
	{
		press(settings, "OK");
		// Option 0 answers the refresh question with Yes. Without that answer the dialog does not
		// close and the new settings are not shown.
		pressOption(0);
		waitFor(() -> !settings.isShowing(), 10000);
		idle();
	}

	// ------------------------------------------------------------------ tests

	@Test
	public void a_deletedObjectsAreListedInTheDeletedStyleWhenShownAndHiddenOtherwise() throws Exception
	{
		IHierarchy projects = nodeAtPath("Example,Projects");
		IHierarchy notes = nodeAtPath("Example,Projects,Notes");
		IHierarchy beta = nodeAtPath("Example,Projects,Beta");
		IHierarchy sealed = nodeAtPath("Example,Projects,Sealed item");
		notes.delete(IHierarchy.DELETE_NORMAL);
		beta.delete(IHierarchy.DELETE_NORMAL);
		assertTrue(notes.isDeleted() && beta.isDeleted());

		JDialog settings = openSettings();
		setShowDeleted(settings, true);
		okAndRefresh(settings);
		// Selecting an object in Projects again fills the table, so the refreshed listing can be
		// inspected.
		selectIn(projects, sealed);
		DeletedObjectSettings style = Navigator.getSettings().getDelObjSettings();
		Component cell = tableCell(notes);
		assertNotNull("Notes is listed", cell);
		assertEquals(style.getFont(), cell.getFont());
		assertEquals(style.getBackground(), cell.getBackground());
		assertEquals(style.getForeground(), cell.getForeground());
		// A listed object that is not deleted must not use the deleted style, so the style check
		// cannot pass just because every row looks the same.
		assertNotEquals(style.getFont(), tableCell(nodeAtPath("Example,Projects,Guarded item")).getFont());
		assertTrue(inTree(beta));
		// The renderer is asked for an unselected cell, so its background is the non-selection
		// colour set from the deleted style.
		DefaultTreeCellRenderer label = edt(() -> (DefaultTreeCellRenderer) tree().getCellRenderer()
			.getTreeCellRendererComponent(tree(), beta, false, false, true, 0, false));
		assertEquals(style.getFont(), label.getFont());
		assertEquals(style.getForeground(), label.getForeground());
		assertEquals(style.getBackground(), label.getBackgroundNonSelectionColor());

		settings = openSettings();
		setShowDeleted(settings, false);
		okAndRefresh(settings);
		selectIn(projects, sealed);
		assertNull("Notes is hidden", tableCell(notes));
		assertFalse(inTree(beta));
	}

	@Test
	public void b_aPageSizeOutsideTheLimitsIsRefusedAndNothingChanges() throws Exception
	{
		int before = Navigator.getSettings().getRealMaximumSelectionLimit();
		JDialog settings = openSettings();
		// The maximum field is found by its text, which equals the current real limit.
		CamIntInputField max = edt(() -> find(settings, CamIntInputField.class, f -> f.getText().equals("" + before)));
		// One more than the allowed maximum is out of range, so OK shows a message instead of
		// closing the dialog.
		edtRun(() -> max.setText("" + (Navigator.getSettings().getMaximumSelectionLimit() + 1)));
		press(settings, "OK");
		// the out-of-range message, then the dialog stays open
		pressOption(0);
		assertTrue(settings.isShowing());
		assertEquals(before, Navigator.getSettings().getRealMaximumSelectionLimit());
		press(settings, "Cancel");
		waitFor(() -> !settings.isShowing(), 10000);
		assertEquals(before, Navigator.getSettings().getRealMaximumSelectionLimit());
	}

	@Test
	public void c_settingsDialogAppliesPageSizeSplitAndDeletedObjectStyleAtOnce() throws Exception
	{
		IHierarchy archive = nodeAtPath("Example,Archive");
		IHierarchy entry = nodeAtPath("Example,Archive,Entry 005");
		entry.delete(IHierarchy.DELETE_NORMAL);

		JDialog settings = openSettings();
		// Expects the page size still at 100, its value when this test runs.
		CamIntInputField max = edt(() -> find(settings, CamIntInputField.class, f -> f.getText().equals("100")));
		edtRun(() -> max.setText("50"));
		String split = Navigator.getLocalization().getLabel("settings.horizontal.split");
		edtRun(() -> find(settings, JCheckBox.class, c -> split.equals(c.getText())).doClick());
		setShowDeleted(settings, true);

		// the font through the font chooser: size 20, bold (the second style)
		press(settings, Navigator.getLocalization().getLabel("settings.font"));
		JDialog chooser = dialogWith(JList.class, l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(0) instanceof Integer);
		edtRun(() -> {
			// The size list is the one whose elements are Integers; the style list is the one with
			// 4 entries, and index 1 in it is bold.
			find(chooser, JList.class, l -> l.getModel().getElementAt(0) instanceof Integer).setSelectedValue(Integer.valueOf(20), false);
			find(chooser, JList.class, l -> l.getModel().getSize() == 4).setSelectedIndex(1);
		});
		press(chooser, "OK");
		waitFor(() -> !chooser.isShowing(), 10000);

		// the background through the colour chooser, closed by its default (OK) button
		press(settings, Navigator.getLocalization().getLabel("settings.background"));
		JDialog colours = dialogWith(JColorChooser.class, c -> true);
		Color orange = new Color(255, 200, 0);
		edtRun(() -> {
			find(colours, JColorChooser.class, c -> true).setColor(orange);
			// Pressing the root pane's default button closes the chooser the way OK does and keeps
			// the chosen colour.
			colours.getRootPane().getDefaultButton().doClick();
		});
		waitFor(() -> !colours.isShowing(), 10000);

		okAndRefresh(settings);

		assertEquals(50, Navigator.getSettings().getRealMaximumSelectionLimit());
		// The split pane that holds the tree on its left (top) side is the main one; after the
		// split setting is toggled it is vertical.
		JSplitPane pane = edt(() -> find(Navigator.getNavigator(), JSplitPane.class,
			p -> SwingUtilities.isDescendingFrom(tree(), p.getLeftComponent())));
		assertEquals(JSplitPane.VERTICAL_SPLIT, pane.getOrientation());
		selectIn(archive, nodeAtPath("Example,Archive,Entry 001"));
		// With a page size of 50, the Archive listing shows exactly 50 rows.
		assertEquals(50, tableRows());
		Component cell = tableCell(entry);
		// Only size and style come from the chooser, so the expected font keeps the renderer's
		// family.
		assertEquals(new Font(cell.getFont().getFamily(), Font.BOLD, 20), cell.getFont());
		assertEquals(orange, cell.getBackground());
	}
}
