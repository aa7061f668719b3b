/*
 * Tests delete, restore and permanent delete in the example application, run once in a new
 * temporary directory as alice. Each test selects objects, starts the action from the Edit menu,
 * the Delete key or the table's pop-up menu, answers the confirmation, comment, log-in and
 * signature dialogs, then checks the model (isDeleted, children, revisions) and the view (table
 * rows, tree, selection, cursor). Every test first sets whether deleted objects are shown, because
 * that setting and all objects are shared across the class. popupItem and findPopupItem locate an
 * item in whatever pop-up menu is showing.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevisions;

/** Issue 13: delete, restore and permanent delete with the example application. */
public class DeleteTest
{
	/**
	 * The navigator panel returned at start-up; tests read its selection model to check what stays
	 * focused after an action.
	 */
	private static NavigatorPanel<IHierarchy> panel;

	@BeforeClass
	public static void start() throws Exception
	{
		// Starts with an empty temporary directory and the user name alice.
		panel = startNavigator("-d", newTempDir("nav").getPath(), "-userName", "alice");
	}

	/** The showing pop-up menu's item with this text. */
	private static JMenuItem popupItem(String text) throws Exception
	{
		// Waits until a showing pop-up holds the item, then looks it up once more to return it.
		waitFor(() -> findPopupItem(text) != null, 10000);
		return findPopupItem(text);
	}

	private static JMenuItem findPopupItem(String text)
	{
		// A Swing pop-up may be shown in its own window or inside its owner's window, so every
		// showing window is searched.
		for (Window w : Window.getWindows())
		{
			if (!w.isShowing())
				continue;
			JPopupMenu popup = find(w, JPopupMenu.class, p -> p.isShowing());
			if (popup != null)
			{
				JMenuItem item = find(popup, JMenuItem.class, m -> text.equals(m.getText()));
				if (item != null)
					return item;
			}
		}
		return null;
	}

	/** Edit > Delete marks the selected objects; a sealed one selected after another refuses it itself. */
	@Test
	public void editDeleteMarksTheItemAndTheTableFollows() throws Exception
	{
		// Deleted objects hidden: a deleted object drops out of the table and out of its folder's
		// children.
		Navigator.setViewDeletedObjects(false);
		IHierarchy projects = nodeAtPath("Example,Projects");
		IHierarchy notes = nodeAtPath("Example,Projects,Notes");
		IHierarchy sealed = nodeAtPath("Example,Projects,Sealed item");
		selectIn(projects, notes, sealed);
		clickMenu("Edit", "Delete");
		// Option 0 answers Yes to the delete confirmation; option 1 would be No, as in the next
		// test.
		pressOption(0);
		answerComment("no longer needed", true);
		// Notes is deleted, but Sealed item, selected after it, refuses with its own message, and
		// the table keeps its row.
		answerMessage("Sealed item is sealed");
		waitFor(() -> notes.isDeleted(), 10000);
		idle();
		assertFalse(sealed.isDeleted());
		assertTrue(tableNames().contains("Sealed item"));
		assertFalse(tableNames().contains("Notes"));
		assertTrue(tableNames().contains("Beta"));
		assertFalse(projects.getChildren().contains(notes));
	}

	@Test
	public void noInTheConfirmationChangesNothing() throws Exception
	{
		Navigator.setViewDeletedObjects(false);
		IHierarchy projects = nodeAtPath("Example,Projects");
		IHierarchy beta = nodeAtPath("Example,Projects,Beta");
		selectIn(projects, beta);
		clickMenu("Edit", "Delete");
		pressOption(1);
		idle();
		assertFalse(beta.isDeleted());
		assertTrue(tableNames().contains("Beta"));
		assertTrue(inTree(beta));
		// After No, the selection is still exactly Beta.
		assertEquals(Arrays.asList(beta), panel.getSelectionModel().getFocusCamVector());
	}

	@Test
	public void deleteKeyOnAFolderWithChildrenAsksForCascadeAndTheTreeFollows() throws Exception
	{
		Navigator.setViewDeletedObjects(false);
		IHierarchy projects = nodeAtPath("Example,Projects");
		IHierarchy alpha = nodeAtPath("Example,Projects,Alpha");
		selectIn(projects, alpha);
		assertTrue(inTree(alpha));
		JTable t = edt(() -> table());
		// The Delete key press is sent straight to the table with no modifiers, through
		// invokeLater so that the test thread stays free to answer the dialogs that follow.
		SwingUtilities.invokeLater(() -> {
			t.requestFocusInWindow();
			t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		pressOption(0);
		answerComment("project closed");
		// the cascade question: Yes, Yes to all, No, Cancel
		pressOption(0);
		waitFor(() -> alpha.isDeleted(), 10000);
		idle();
		assertFalse(tableNames().contains("Alpha"));
		assertFalse(inTree(alpha));
	}

	/** The root has no parent to refocus: its delete ends with the progress display off. */
	@Test
	public void deletingTheRootEndsTheProgressDisplay() throws Exception
	{
		Navigator.setViewDeletedObjects(false);
		IHierarchy root = nodeAtPath("Example");
		selectIn(root);
		try
		{
			clickMenu("Edit", "Delete");
			pressOption(0);
			answerComment("root closed");
			pressOption(0);
			waitFor(() -> root.isDeleted(), 10000);
			idle();
			// The default cursor shows that the progress display has ended.
			assertEquals(Cursor.DEFAULT_CURSOR, edt(() -> Navigator.getNavigator().getCursor().getType()).intValue());
		}
		finally
		{
			// The root is restored even when an assertion fails, so later tests still find a live
			// tree.
			root.undelete();
		}
	}

	/** The object asks for a log-in before it is deleted: an empty user name is refused, a user's log-in deletes it. */
	@Test
	public void popupDeleteOfAnObjectThatAsksForALogInDeletesItAfterTheLogIn() throws Exception
	{
		Navigator.setViewDeletedObjects(false);
		IHierarchy projects = nodeAtPath("Example,Projects");
		IHierarchy guarded = nodeAtPath("Example,Projects,Guarded item");
		IHierarchy beta = nodeAtPath("Example,Projects,Beta");
		selectIn(projects, guarded);
		clickMenu("Edit", "Delete");
		pressOption(0);
		answerComment("guarded, tried without a user");
		// The log-in dialog is recognised by its text field named userName.
		waitFor(() -> findInDialogs(JTextField.class, f -> "userName".equals(f.getName())) != null, 10000);
		// The user name is emptied before OK, which must be refused with "The user is unknown."
		// and leave the object as it was.
		edtRun(() -> findInDialogs(JTextField.class, f -> "userName".equals(f.getName())).setText(""));
		clickWhenShowing("OK", 10000);
		answerMessage("The user is unknown.");
		assertFalse(guarded.isDeleted());
		assertTrue(tableNames().contains("Guarded item"));

		// Beta is selected first so that the right click on Guarded item must itself move the
		// selection, as checked after the pop-up appears.
		selectIn(projects, beta);
		JTable t = edt(() -> table());
		int row = tableNames().indexOf("Guarded item");
		Rectangle cell = edt(() -> t.getCellRect(row, 0, true));
		// a right click on its row selects it and opens the table's pop-up menu
		SwingUtilities.invokeLater(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3)));
		// The menu text comes from the localization key edit.delete, so the lookup does not depend
		// on the English label.
		JMenuItem delete = popupItem(Navigator.getLocalization().getMenuLabel("edit.delete"));
		assertEquals(Arrays.asList(guarded), panel.getSelectionModel().getFocusCamVector());
		SwingUtilities.invokeLater(() -> delete.doClick());
		pressOption(0);
		answerComment("guarded, but no longer needed");
		// the object asks for the log-in of a user who may delete it
		clickWhenShowing("OK", 10000);
		waitFor(() -> guarded.isDeleted(), 10000);
		idle();
		assertFalse(tableNames().contains("Guarded item"));
	}

	/** With the table filtered, a select-all covers the rows shown, not every child of the paged folder. */
	@Test
	public void deleteAfterSelectingAllFilteredRowsMarksOnlyThoseRows() throws Exception
	{
		Navigator.setViewDeletedObjects(false);
		IHierarchy archive = nodeAtPath("Example,Archive");
		selectIn(archive);
		// The total child count before the delete, compared at the end.
		int before = edt(() -> archive.getTotalChildNum());
		IHierarchy entry = nodeAtPath("Example,Archive,Entry 059");
		Component view = (Component) panel.getViewPanel();
		// The first component of the view's tool bar is taken as the button that shows the filter
		// field.
		AbstractButton showFilter = edt(() -> (AbstractButton) find(view, JToolBar.class, t -> true).getComponent(0));
		edtRun(() -> showFilter.doClick());
		JTextField filter = edt(() -> find(view, JTextField.class, f -> f.isShowing()));
		try
		{
			edtRun(() -> filter.setText("Entry 05"));
			// "Entry 05" matches Entry 050 to Entry 059, so exactly 10 rows are shown.
			assertEquals(10, tableNames().size());
			key(table(), KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
			// Ctrl+A selects only the 10 shown rows, not every child of the folder.
			assertEquals(10, panel.getSelectionModel().getFocusCamVector().size());
			keyLater(table(), KeyEvent.VK_DELETE, 0);
			pressOption(0);
			answerComment("entries 50 to 59 closed", true);
			waitFor(() -> entry.isDeleted(), 10000);
			idle();
			// Exactly those 10 are deleted, so the total drops from before to before - 10.
			assertEquals(before - 10, (int) edt(() -> archive.getTotalChildNum()));
		}
		finally
		{
			// The filter is emptied and hidden again even on failure, so later tests see the
			// unfiltered table.
			edtRun(() -> {
				filter.setText("");
				showFilter.doClick();
			});
		}
	}

	@Test
	public void deleteWhileDeletedObjectsAreShownKeepsTheObjectListedAsDeleted() throws Exception
	{
		// Deleted objects shown: a deleted object stays in the table, marked in its type column,
		// and stays selected.
		Navigator.setViewDeletedObjects(true);
		IHierarchy archive = nodeAtPath("Example,Archive");
		IHierarchy entry = nodeAtPath("Example,Archive,Entry 003");
		selectIn(archive, entry);
		clickMenu("Edit", "Delete");
		pressOption(0);
		answerComment("obsolete");
		waitFor(() -> entry.isDeleted(), 10000);
		idle();
		int row = tableNames().indexOf("Entry 003");
		assertEquals("Item (deleted)", edt(() -> table().getValueAt(row, 1)));
		assertEquals(Arrays.asList(entry), panel.getSelectionModel().getFocusCamVector());
	}

	@Test
	public void theApplicationsOwnDeleteActionReplacesTheBuiltInDelete() throws Exception
	{
		Navigator.setViewDeletedObjects(false);
		IHierarchy projects = nodeAtPath("Example,Projects");
		IHierarchy sealed = nodeAtPath("Example,Projects,Sealed item");
		selectIn(projects, sealed);
		clickMenu("Edit", "Delete");
		// the example's delete action for sealed objects only tells that it does not delete
		waitFor(() -> findInDialogs(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains("is sealed")) != null, 10000);
		pressOption(0);
		assertFalse(sealed.isDeleted());
		assertTrue(tableNames().contains("Sealed item"));
	}

	@Test
	public void restoreShowsAMarkedObjectAsNormalAgain() throws Exception
	{
		Navigator.setViewDeletedObjects(true);
		IHierarchy archive = nodeAtPath("Example,Archive");
		IHierarchy entry = nodeAtPath("Example,Archive,Entry 001");
		// marked by the application
		entry.delete(IHierarchy.DELETE_NORMAL);
		assertTrue(entry.isDeleted());
		selectIn(archive, entry);
		// Entry 001 is in the first row, shown as deleted.
		assertEquals("Item (deleted)", edt(() -> table().getValueAt(0, 1)));
		clickMenu("Edit", "Restore");
		pressOption(0);
		answerComment("needed again");
		waitFor(() -> !entry.isDeleted(), 10000);
		idle();
		// Restoring writes a revision with the change code RE and the typed comment.
		assertEquals(Arrays.asList(IRevisions.RE), Arrays.asList(last((IRevisions) entry).getChanges()));
		assertEquals("needed again", last((IRevisions) entry).getComment());
		assertEquals("Entry 001", edt(() -> table().getValueAt(0, 0)));
		assertEquals("Item", edt(() -> table().getValueAt(0, 1)));
	}

	@Test
	public void permanentDeleteRemovesAMarkedObjectForGood() throws Exception
	{
		Navigator.setViewDeletedObjects(true);
		IHierarchy archive = nodeAtPath("Example,Archive");
		IHierarchy entry = nodeAtPath("Example,Archive,Entry 002");
		entry.delete(IHierarchy.DELETE_NORMAL);
		selectIn(archive, entry);
		clickMenu("Edit", "Delete Permanently");
		pressOption(0);
		waitFor(() -> archive.getTotalChildNum() == 599, 10000);
		idle();
		assertFalse(tableNames().contains("Entry 002"));
		// The object cannot be found by its path any more: it is removed, not just marked.
		assertNull(nodeAtPath("Example,Archive,Entry 002"));
	}

	@Test
	public void cancelledPermanentDeleteLeavesTheViewAsItWas() throws Exception
	{
		Navigator.setViewDeletedObjects(true);
		IHierarchy signed = nodeAtPath("Example,Signed records");
		IHierarchy record = nodeAtPath("Example,Signed records,Record 1");
		record.delete(IHierarchy.DELETE_NORMAL);
		selectIn(signed, record);
		clickMenu("Edit", "Delete Permanently");
		pressOption(0);
		// the signature dialog
		clickWhenShowing(Navigator.getLocalization().getBasicText("cancel"), 10000);
		// No dialog button may still be showing before the view is checked.
		waitFor(() -> findInDialogs(AbstractButton.class, b -> b.isShowing()) == null, 10000);
		idle();
		assertTrue(record.isDeleted());
		assertTrue(tableNames().contains("Record 1"));
		// After the cancelled signature the folder and the focused record are the same as before.
		assertSame(signed, panel.getSelectionModel().getParent());
		assertEquals(Arrays.asList(record), panel.getSelectionModel().getFocusCamVector());
	}
}
