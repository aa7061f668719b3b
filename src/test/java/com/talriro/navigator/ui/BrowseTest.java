/*
 * Exercises browsing the example hierarchy in the main window: lazy reading of tree children, the
 * table view with its selection, keys and popup, the preview, the status bar, paging through a
 * 600-entry folder, refresh and Go back. One navigator is started for all tests, and start()
 * switches the preview on. Each test first selects its node through helpers and then reads the
 * tree, the table, the preview values and the labels of the status bar. The settings a test
 * changes are put back in finally blocks.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.talriro.input.CamStringInputField;
import com.talriro.navigator.abstractions.PreviewPanel;
import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;

/**
 * Issue 11: browsing the example's hierarchy in the main window (tree, table view, expand/collapse,
 * preview, status bar, paging, refresh, go back).
 */
public class BrowseTest
{
	private static NavigatorPanel<IHierarchy> np;

	/** Whether the children of "Projects" had been read when the window first showed. */
	private static boolean projectsReadAtStart;

	private static PreviewPanel preview;

	@BeforeClass
	public static void start() throws Exception
	{
		np = startNavigator("-f", "example/example.properties", "-h", "example/help.properties", "-d", newTempDir("nav").getPath());
		// This is recorded before any test expands a node, so the first test can show that
		// children are read only on demand.
		projectsReadAtStart = edt(() -> node("Projects").isChildrenCached());
		// the preview starts hidden (no settings yet): the user shows it
		assertNull(edt(() -> find(np, PreviewPanel.class, p -> true)));
		// With no stored settings the preview starts hidden, so the tool button has to show it for
		// the preview tests.
		edtRun(() -> toolButton("Show or hide the preview").doClick());
		preview = edt(() -> find(np, PreviewPanel.class, p -> true));
		assertNotNull(preview);
	}

	// ------------------------------------------------------------------------------ jobs

	@Test
	public void treeReadsChildrenOnExpandAndSelectionDrivesThePanels() throws Exception
	{
		// This uses the value taken in start(), since expanding Projects in any test would make it
		// cached.
		assertFalse("children read before the node was expanded", projectsReadAtStart);
		IHierarchy projects = node("Projects");
		edtRun(() -> tree().expandPath(path(projects)));
		idle();
		assertTrue(edt(() -> projects.isChildrenCached()));
		// A row index above 0 means Alpha became a visible row under the expanded Projects.
		assertTrue(edt(() -> tree().getRowForPath(path(node("Projects", "Alpha"))) > 0));

		select("Projects");
		// The table lists the children in their stored order, with folders and items mixed.
		assertEquals(Arrays.asList("Alpha", "Beta", "Notes", "Guarded item", "Sealed item"), column(0));
		assertEquals("Projects", edt(() -> find(np, CamStringInputField.class, f -> true).getText()));
		assertEquals("Projects", previewValue("Object name"));
		// Five children give five entries, which fit on one page, so the next-page button stays
		// disabled.
		assertTrue(statusTexts().contains("Entries: 5"));
		assertFalse(edt(() -> toolButton("Scroll forward to the next page").isEnabled()));
		select("Archive");
		// Archive has more entries than one page holds, so its next-page button is enabled.
		assertTrue(edt(() -> toolButton("Scroll forward to the next page").isEnabled()));
		assertEquals("Archive", edt(() -> find(np, CamStringInputField.class, f -> true).getText()));
	}

	@Test
	public void tableListsChildrenAndOpensAndLeavesThem() throws Exception
	{
		select("Projects");
		assertEquals(Arrays.asList("Name", "Kind", "Description", "Touches"), edt(() -> {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < table().getColumnCount(); i++)
				names.add(table().getColumnName(i));
			return names;
		}));
		assertEquals("Folder", edt(() -> table().getValueAt(0, 1)));

		// a click and a Ctrl+click select two items, which become the focus
		clickRow(2, 0);
		clickRow(3, InputEvent.CTRL_DOWN_MASK);
		assertEquals("[Notes, Guarded item]", String.valueOf(np.getSelectionModel().getFocusCamVector()));
		assertTrue(statusTexts().contains("Selected: 2"));

		// the right button opens the pop-up menu on the row under it, the tool bar shows the filter
		JPopupMenu popup = edt(() -> ((NavigatorSelectionTableViewPanel) np.getViewPanel()).getTable().getPopupMenu());
		edtRun(() -> {
			Rectangle r = table().getCellRect(4, 0, true);
			// The right press hits row 4, Sealed item, and also moves the focus to that row.
			table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		idle();
		assertTrue(edt(() -> popup.isVisible()));
		assertEquals("Sealed item", np.getSelectionModel().getFocusedComponent().toString());
		assertTrue(edt(() -> popupItem(popup, "Properties").isEnabled()));
		edtRun(() -> popup.setVisible(false));
		// The first component of the view panel's tool bar shows the filter field.
		edtRun(() -> ((AbstractButton) find((Component) np.getViewPanel(), JToolBar.class, t -> true).getComponent(0)).doClick());
		assertTrue(edt(() -> find((Component) np.getViewPanel(), JTextField.class, f -> f.isShowing()) != null));

		// Enter opens the selected folder, Backspace goes up again
		clickRow(0, 0);
		key(table(), KeyEvent.VK_ENTER);
		assertEquals("Alpha", np.getSelectionModel().getParent().toString());
		assertEquals(Arrays.asList("Plan", "Budget"), column(0));
		key(table(), KeyEvent.VK_BACK_SPACE);
		assertEquals("Projects", np.getSelectionModel().getParent().toString());

		// a double-click opens it too
		doubleClick(table(), 1);
		assertEquals("Beta", np.getSelectionModel().getParent().toString());
	}

	@Test
	public void defaultActionOfAnItemWithoutChoiceIsItsEditor() throws Exception
	{
		select("Projects");
		// This is set up before the double-click so the editor opened by it is caught; its title
		// is then read from the reference.
		AtomicReference<String> editor = closeNextDialog("Cancel");
		// Row 2, Notes, is an item with no choice of action, so a double-click opens its editor.
		doubleClick(table(), 2);
		waitFor(() -> editor.get() != null, 10000);
		assertEquals("Editor: Item", editor.get());
	}

	@Test
	public void expandCollapseActionTogglesTheFocusedNode() throws Exception
	{
		select("Signed records");
		TreePath p = edt(() -> path(node("Signed records")));
		// The state is read first and Enter is pressed twice, so the test passes whatever the
		// node's state at the start.
		boolean before = edt(() -> tree().isExpanded(p));
		key(tree(), KeyEvent.VK_ENTER);
		assertEquals(!before, edt(() -> tree().isExpanded(p)));
		key(tree(), KeyEvent.VK_ENTER);
		assertEquals(before, edt(() -> tree().isExpanded(p)));
	}

	@Test
	public void previewIsShownAndHiddenByItsButtonAndShowsTheFocus() throws Exception
	{
		select("Projects");
		assertTrue(edt(() -> preview.isShowing()));
		edtRun(() -> toolButton("Show or hide the preview").doClick());
		idle();
		assertFalse(edt(() -> preview.isShowing()));
		// Hiding the preview is also stored in the settings, and showing it again sets the setting
		// back.
		assertFalse(Navigator.getSettings().isPreviewShown());
		edtRun(() -> toolButton("Show or hide the preview").doClick());
		idle();
		assertTrue(edt(() -> preview.isShowing()));
		assertTrue(Navigator.getSettings().isPreviewShown());

		clickRow(2, 0);
		assertEquals("Notes", previewValue("Object name"));
		IHierarchy notes = node("Projects", "Notes");
		assertEquals(String.valueOf(notes.getId()), previewValue("Object ID"));
		assertEquals(notes.getOwner().getLoginName(), previewValue("Owner"));
		assertEquals(notes.getDivision().getName(), previewValue("Division"));
		String user = Navigator.getFactory().getPermissionAdapter().getCurrentUser().getLoginName();
		assertEquals(user, previewValue("Current user:"));
		// The preview lists the current user's rights on the focused object; here the user has all
		// four.
		assertEquals("[rwcd]", previewValue(user + " Rights"));
	}

	@Test
	public void statusBarCountsEntriesAndSelectionAndShowsProgress() throws Exception
	{
		select("Projects");
		assertTrue(statusTexts().toString(), statusTexts().containsAll(Arrays.asList("Page 1/1", "Entries: 5", "Selected: 0")));
		clickRow(0, 0);
		// A Shift+click on row 2 after a click on row 0 selects rows 0 to 2, which is three.
		clickRow(2, InputEvent.SHIFT_DOWN_MASK);
		assertTrue(statusTexts().contains("Selected: 3"));

		// with all rows selected (Ctrl+A in the tree), all children of a paged folder count, and
		// counting them leaves the folder on its page
		select("Archive");
		edtRun(() -> toolButton("Scroll forward to the next page").doClick());
		// Ctrl+A in the tree selects every child of Archive, so 600 count as selected although a
		// page shows 100, and the folder stays on page 2.
		edtRun(() -> tree().dispatchEvent(new KeyEvent(tree(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
			InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a')));
		idle();
		assertTrue(statusTexts().toString(), statusTexts().containsAll(Arrays.asList("Page 2/7", "Selected: 600")));
		edtRun(() -> toolButton("Scroll forward to the next page").doClick());
		idle();
		assertTrue(statusTexts().toString(), statusTexts().contains("Page 3/7"));
		// With the default overlap of 1, each page starts at the last entry of the one before:
		// pages 1 to 3 start at 1, 100 and 199.
		assertEquals("Entry 199", edt(() -> table().getValueAt(0, 0)));

		edtRun(() -> Navigator.startProgressDisplay("Reading"));
		assertTrue(statusTexts().contains("Reading"));
		// While the progress display runs, the window shows the wait cursor, and stopping it
		// restores the default cursor.
		assertEquals(Cursor.WAIT_CURSOR, edt(() -> Navigator.getNavigator().getCursor().getType()).intValue());
		edtRun(() -> Navigator.stopProgressDisplay());
		assertFalse(statusTexts().contains("Reading"));
		assertEquals(Cursor.DEFAULT_CURSOR, edt(() -> Navigator.getNavigator().getCursor().getType()).intValue());
	}

	@Test
	public void pagingScrollsThroughALargeFolder() throws Exception
	{
		select("Archive");
		// 600 entries at 100 per page with an overlap of 1 make seven pages, starting at 1, 100,
		// 199, 298, 397, 496 and 595.
		assertTrue(statusTexts().toString(), statusTexts().containsAll(Arrays.asList("Page 1/7", "Entries: [1...100]/600")));
		assertEquals("Entry 001", edt(() -> table().getValueAt(0, 0)));
		// The first page shows 100 rows.
		assertEquals(100, edt(() -> table().getRowCount()).intValue());
		assertFalse(edt(() -> toolButton("Scroll back to the previous page").isEnabled()));

		edtRun(() -> toolButton("Scroll forward to the next page").doClick());
		idle();
		assertTrue(statusTexts().toString(), statusTexts().containsAll(Arrays.asList("Page 2/7", "Entries: [100...199]/600")));
		assertEquals("Entry 100", edt(() -> table().getValueAt(0, 0)));
		assertTrue(edt(() -> toolButton("Scroll back to the previous page").isEnabled()));

		// the last page holds the rest; a click on the folder shows its first page again
		for (int i = 0; i < 5; i++)
			edtRun(() -> toolButton("Scroll forward to the next page").doClick());
		idle();
		assertTrue(statusTexts().toString(), statusTexts().containsAll(Arrays.asList("Page 7/7", "Entries: [595...600]/600")));
		assertEquals(Arrays.asList("Entry 595", "Entry 596", "Entry 597", "Entry 598", "Entry 599", "Entry 600"), column(0));
		assertFalse(edt(() -> toolButton("Scroll forward to the next page").isEnabled()));
		// Clicking the already selected folder in the tree goes back to its first page.
		click(tree(), edt(() -> tree().getSelectionPath()));
		assertTrue(statusTexts().contains("Page 1/7"));
		assertEquals("Entry 001", edt(() -> table().getValueAt(0, 0)));

		// an application that lets pages share 5 items: the status bar follows the pages
		Navigator.getSettings().setDefaultOverlappedItems(5);
		try
		{
			click(tree(), edt(() -> tree().getSelectionPath()));
			assertTrue(statusTexts().toString(), statusTexts().containsAll(Arrays.asList("Page 1/7", "Entries: [1...100]/600")));
			edtRun(() -> toolButton("Scroll forward to the next page").doClick());
			idle();
			assertTrue(statusTexts().toString(), statusTexts().containsAll(Arrays.asList("Page 2/7", "Entries: [96...195]/600")));
			assertEquals("Entry 096", edt(() -> table().getValueAt(0, 0)));
		}
		finally
		{
			// Restoring the overlap of 1 and reloading in finally keeps the later tests on normal
			// paging.
			Navigator.getSettings().setDefaultOverlappedItems(1);
			click(tree(), edt(() -> tree().getSelectionPath()));
		}
	}

	@Test
	public void refreshReloadsTheCurrentParent() throws Exception
	{
		select("Projects", "Beta");
		// Beta starts empty, so any row after the refresh comes from the insert below.
		assertEquals(0, edt(() -> table().getRowCount()).intValue());
		// another user files an object: the application's store has it, the view does not yet
		edtRun(() -> {
			ExampleNode added = new ExampleNode(ExampleNode.Kind.ITEM, "Filed elsewhere");
			try
			{
				added.setParent(node("Projects", "Beta"));
				added.insert();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// The table is unchanged until a refresh is asked for.
		assertEquals(0, edt(() -> table().getRowCount()).intValue());
		// F5 in the tree reloads the current parent, and Beta stays the parent.
		key(tree(), KeyEvent.VK_F5);
		assertEquals(Arrays.asList("Filed elsewhere"), column(0));
		assertEquals("Beta", np.getSelectionModel().getParent().toString());
	}

	@Test
	public void goBackReturnsOnceAfterGoingToABookmark() throws Exception
	{
		select("Projects", "Alpha");
		clickMenu("Bookmarks", "Add Bookmark");
		// the user works on an item elsewhere, then goes to the bookmark
		select("Projects");
		// Row 2, Notes, is focused before the jump, so Go back must restore both the parent and
		// this focus.
		clickRow(2, 0);
		clickMenu("Bookmarks", "Alpha");
		waitFor(() -> "Alpha".equals(String.valueOf(np.getSelectionModel().getParent())), 5000);
		AbstractButton back = edt(() -> toolButton("Go back"));
		assertTrue(edt(() -> back.isEnabled()));

		edtRun(() -> back.doClick());
		waitFor(() -> "Notes".equals(String.valueOf(np.getSelectionModel().getFocusedComponent())), 5000);
		assertEquals("Projects", np.getSelectionModel().getParent().toString());
		// The restored focus is also the row selected in the table.
		assertEquals("Notes", edt(() -> table().getValueAt(table().getSelectedRow(), 0)));
		// One step back uses up the history, so the button is disabled again.
		assertFalse(edt(() -> back.isEnabled()));
	}

	// ------------------------------------------------------------------------------ helpers

	static List<String> statusTexts() throws Exception
	{
		return edt(() -> {
			List<String> texts = new ArrayList<String>();
			collectLabels(Navigator.getStatusBar(), texts);
			return texts;
		});
	}

	private static void collectLabels(Container c, List<String> texts)
	{
		// Labels are collected in component order, and the method descends only into containers
		// that are not labels.
		for (Component x : c.getComponents())
		{
			if (x instanceof JLabel)
				texts.add(((JLabel) x).getText());
			else if (x instanceof Container)
				collectLabels((Container) x, texts);
		}
	}

	/** The button of the main tool bar with the given tool tip. */
	static AbstractButton toolButton(String tip)
	{
		// The tool bar found first in the navigator panel is taken as the main tool bar, and a
		// missing button fails the test with its tool tip in the message.
		JToolBar bar = find(Navigator.getNavigatorPanel(), JToolBar.class, t -> true);
		AbstractButton b = find(bar, AbstractButton.class, x -> tip.equals(x.getToolTipText()));
		assertNotNull("no tool bar button " + tip, b);
		return b;
	}

	static JMenuItem popupItem(JPopupMenu popup, String text)
	{
		JMenuItem item = find(popup, JMenuItem.class, x -> text.equals(x.getText()));
		assertNotNull("no pop-up item " + text, item);
		return item;
	}
}
