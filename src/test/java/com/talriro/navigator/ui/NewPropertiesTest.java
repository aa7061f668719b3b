/*
 * Drives the example navigator's Swing UI to test creating objects and the edit dialog in its NEW,
 * UPDATE and VIEW modes. Each test selects nodes, opens the dialog from a menu, toolbar button or
 * popup, types into its fields and presses its buttons. It then checks the hierarchy, the table
 * and the tree. The helpers imported from NavigatorTestSupport do the clicking, waiting and
 * message answering. All tests share one navigator and its example hierarchy, so objects created,
 * changed or deleted by one test (Gamma, Draft, Offline, the deleted Notes) stay in place for any
 * test that runs after it.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.omg.CORBA.UserException;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.ui.actions.BNew;
import com.talriro.navigator.ui.actions.New;

/** Issue 12, jobs J16 (new object) and J17 (properties: the edit dialog in UPDATE and VIEW mode). */
public class NewPropertiesTest
{
	/** A job that hangs the event thread fails its test instead of stopping the run. */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Set once for the whole class; only the deleted-object test uses it directly, to refresh the
	 * current node.
	 */
	private static NavigatorPanel<IHierarchy> panel;

	@BeforeClass
	public static void start() throws Exception
	{
		panel = startExample("alice");
	}

	/** A test-only item whose save and reload fail while unreachable is set, as when its server can't be reached. */
	static class UnreachableItem extends ExampleNode
	{
		/**
		 * Switched on by the test only after the editor has opened, so the editor loads the item
		 * normally and only the later save and reload fail.
		 */
		boolean unreachable = false;

		UnreachableItem(String name)
		{
			super(ExampleNode.Kind.ITEM, name);
		}

		@Override
		public void update() throws UserException
		{
			// The message text is what the test waits for in each of the two message boxes; the
			// exception is unchecked, so it passes the UserException clause.
			if (unreachable)
				throw new IllegalStateException("server unreachable");
			super.update();
		}

		@Override
		public void fetchDetails() throws UserException
		{
			if (unreachable)
				throw new IllegalStateException("server unreachable");
			super.fetchDetails();
		}
	}

	/** The texts of the entries of a menu. */
	static List<String> texts(JMenu menu) throws Exception
	{
		// Swing components are read inside edt, and the list is returned from there to the test
		// thread.
		return edt(() -> {
			List<String> result = new ArrayList<String>();
			for (Component c : menu.getMenuComponents())
			{
				// Separators and other non-item components are skipped, so the list holds only
				// entry texts, in menu order.
				if (c instanceof JMenuItem)
					result.add(((JMenuItem) c).getText());
			}
			return result;
		});
	}

	@Test
	public void fileNewOffersThePrototypesAndCreatesTheObjectUnderTheParent() throws Exception
	{
		ExampleNode projects = nodeAtPath("Example,Projects");
		// Projects expanded in the tree, so that the new folder has to be added to it there
		selectIn(nodeAtPath("Example,Projects,Alpha"));
		selectIn(projects);
		JMenu newMenu = (JMenu) menuItem("File", "New");
		assertEquals(Arrays.asList("Item", "Folder"), texts(newMenu));
		// The prototype behind the Folder entry is taken from its New action, so the test can
		// check that the editor works on a different object.
		IHierarchy prototype = (IHierarchy) ((New) menuItem("File", "New", "Folder").getAction()).getValue(New.PROTOTYPE);

		clickMenu("File", "New", "Folder");
		NavigatorEditDialog d = editDialog();
		EditorPanel editor = d.getEditorPanel();
		assertEquals(EditorMode.NEW, editor.getMode());
		IHierarchy target = (IHierarchy) editor.getTarget();
		assertNotSame("the editor works on a clone", prototype, target);
		assertEquals("Folder", target.getClassLabel());
		assertSame(projects, target.getParent());
		// In NEW mode the Save button is relabelled, which shows the dialog knows it is creating.
		assertEquals("Create and Close", button(d, "btSave").getText());
		setText(fields(d).get(0), "Gamma");
		press(button(d, "btSave"));
		// The wait is in milliseconds; idle then lets the tree and table finish the updates that
		// follow the insert.
		waitFor(() -> !d.isShowing(), 10000);
		idle();

		// The very clone that was edited must be the object now found at the new path, not a copy
		// of it.
		assertSame(target, nodeAtPath("Example,Projects,Gamma"));
		assertTrue(tableNames().contains("Gamma"));
		assertTrue(shownInTree(target));
	}

	@Test
	public void toolbarAndPopupNewOfferThePrototypesAndCreateKeepsTheEditorOpen() throws Exception
	{
		ExampleNode beta = nodeAtPath("Example,Projects,Beta");
		selectIn(beta);
		// tool bar: the New button drops down one entry per prototype
		press(toolbarButton(BNew.class));
		// The drop-down is found as whichever popup of the navigator window is showing; it is
		// looked up only after it appears.
		waitFor(() -> find(Navigator.getNavigator(), JPopupMenu.class, p -> p.isShowing()) != null, 5000);
		JPopupMenu dropDown = edt(() -> find(Navigator.getNavigator(), JPopupMenu.class, x -> x.isShowing()));
		assertEquals(Arrays.asList("Item", "Folder"), edt(() -> {
			List<String> l = new ArrayList<String>();
			for (MenuElement e : dropDown.getSubElements())
				l.add(((JMenuItem) e).getText());
			return l;
		}));
		chooseMenuItem(menuItemIn(dropDown, "Item"));
		NavigatorEditDialog d = editDialog();
		waitFor(() -> !dropDown.isShowing(), 5000);
		assertEquals(EditorMode.NEW, d.getEditorPanel().getMode());
		IHierarchy first = (IHierarchy) d.getEditorPanel().getTarget();
		setText(fields(d).get(0), "Draft");
		// Create inserts and goes on with a fresh clone
		press(button(d, "btApply"));
		// Apply in NEW mode swaps in a fresh clone, so a change of target is the sign that the
		// first object was inserted.
		waitFor(() -> d.getEditorPanel().getTarget() != first, 10000);
		assertTrue(d.isShowing());
		assertSame(first, nodeAtPath("Example,Projects,Beta,Draft"));
		assertTrue(tableNames().contains("Draft"));
		press(button(d, "btCancel"));
		waitFor(() -> !d.isShowing(), 10000);
		// Beta is expected to hold only Draft, so Cancel on the second clone created nothing.
		assertEquals(1, beta.getTotalChildNum());

		// tree popup: the same entries under New
		JPopupMenu popup = treePopup(beta);
		assertEquals(Arrays.asList("Item", "Folder"), texts((JMenu) menuItemIn(popup, "New")));
		// The popup is hidden and awaited so it cannot catch clicks in later tests.
		edtRun(() -> popup.setVisible(false));
		waitFor(() -> !popup.isShowing(), 5000);
	}

	@Test
	public void anInvalidNameIsRefusedWithTheReasonAndNothingIsCreated() throws Exception
	{
		ExampleNode projects = nodeAtPath("Example,Projects");
		selectIn(projects);
		// The count is taken before and compared twice: once while the refused editor is still
		// open, and once after Cancel.
		int before = projects.getTotalChildNum();
		clickMenu("File", "New", "Item");
		NavigatorEditDialog d = editDialog();
		setText(fields(d).get(0), "Notes");
		press(button(d, "btSave"));
		// Waits for the validation message box and returns its text, which must carry the reason
		// for the refusal.
		String message = answerMessage("The data is not valid.");
		assertTrue(message, message.contains("The folder already holds an object named Notes."));
		assertTrue("the editor stays open", d.isShowing());
		assertEquals(before, projects.getTotalChildNum());
		press(button(d, "btCancel"));
		waitFor(() -> !d.isShowing(), 10000);
		assertEquals(before, projects.getTotalChildNum());
	}

	@Test
	public void propertiesApplyWritesBackAndCancelLeavesTheObject() throws Exception
	{
		ExampleNode alpha = nodeAtPath("Example,Projects,Alpha");
		ExampleNode budget = nodeAtPath("Example,Projects,Alpha,Budget");
		selectIn(alpha, budget);
		clickMenu("Edit", "Properties");
		NavigatorEditDialog d = editDialog();
		assertEquals(EditorMode.UPDATE, d.getEditorPanel().getMode());
		assertSame(budget, d.getEditorPanel().getTarget());
		assertEquals("Budget", fields(d).get(0).getText());

		// The second field holds the description, as the later check of getDescription shows.
		setText(fields(d).get(1), "approved");
		press(button(d, "btApply"));
		// Apply in UPDATE mode asks for a revision comment before it saves.
		answerComment("budget approved");
		waitFor(() -> "approved".equals(budget.getDescription()), 10000);
		idle();
		IRevision[] revisions = budget.getRevisions();
		// The comment just entered must be on the newest revision, the last one in the array.
		assertEquals("update() saved a revision", "budget approved", revisions[revisions.length - 1].getComment());
		assertTrue("Apply keeps the editor open", d.isShowing());
		int row = tableNames().indexOf("Budget");
		// Column 2 of the visible table shows the description, so the row found by name must show
		// the new text.
		assertEquals("approved", edt(() -> {
			JTable t = find(Navigator.getNavigator(), JTable.class, x -> x.isShowing());
			return String.valueOf(t.getValueAt(row, 2));
		}));

		setText(fields(d).get(1), "thrown away");
		press(button(d, "btCancel"));
		waitFor(() -> !d.isShowing(), 10000);
		// The text typed after Apply is dropped on Cancel; the object keeps the value written by
		// Apply.
		assertEquals("approved", budget.getDescription());
	}

	@Test
	public void aDeletedObjectOpensInViewModeWithoutSave() throws Exception
	{
		// an object the user may not write: a deleted one, shown with the deleted objects
		ExampleNode target = nodeAtPath("Example,Projects,Notes");
		// Deleted objects are shown so the deleted Notes stays listed; the finally block turns
		// this off again for the other tests.
		Navigator.setViewDeletedObjects(true);
		try
		{
			edt(() -> target.delete(IHierarchy.DELETE_NORMAL));
			assertTrue(target.isDeleted());
			ExampleNode projects = nodeAtPath("Example,Projects");
			selectIn(projects);
			// The refresh makes the table reload, so Notes is listed as deleted before it is
			// selected again.
			edtRun(() -> panel.refreshCurrentNode());
			selectIn(projects, target);
			clickMenu("Edit", "Properties");
			NavigatorEditDialog d = editDialog();
			assertEquals(EditorMode.VIEW, d.getEditorPanel().getMode());
			assertFalse(button(d, "btSave").isEnabled());
			assertFalse(button(d, "btApply").isEnabled());
			assertFalse(fields(d).get(0).isEditable());
			press(button(d, "btCancel"));
			waitFor(() -> !d.isShowing(), 10000);
		}
		finally
		{
			Navigator.setViewDeletedObjects(false);
		}
	}

	@Test
	public void propertiesOfTheRootSaveWithoutAnError() throws Exception
	{
		ExampleNode root = nodeAtPath("Example");
		selectIn(root);
		clickMenu("Edit", "Properties");
		NavigatorEditDialog d = editDialog();
		assertSame(root, d.getEditorPanel().getTarget());
		setText(fields(d).get(1), "the described root");
		press(button(d, "btSave"));
		answerComment("root described");
		// Either the dialog closes or a message box appears; the null check below tells which of
		// the two happened.
		waitFor(() -> !d.isShowing() || optionPane() != null, 10000);
		idle();
		assertNull("no error", edt(() -> optionPane() == null ? null : messageOf(optionPane())));
		assertFalse(d.isShowing());
		assertEquals("the described root", root.getDescription());
		assertEquals("root described", last(root).getComment());
	}

	@Test
	public void aSaveAndAReloadThatKeepFailingAreEachReportedOnce() throws Exception
	{
		ExampleNode alpha = nodeAtPath("Example,Projects,Alpha");
		UnreachableItem item = new UnreachableItem("Offline");
		edt(() -> {
			// The parent is set before insert, and the child is added to Alpha so the view lists
			// it.
			item.setParent(alpha);
			item.insert();
			alpha.addChild(item);
			return null;
		});
		selectIn(alpha, item);
		clickMenu("Edit", "Properties");
		NavigatorEditDialog d = editDialog();
		item.unreachable = true;
		try
		{
			setText(fields(d).get(1), "changed offline");
			press(button(d, "btApply"));
			answerComment("offline change");
			// the failed save, then the failed reload
			answerMessage("server unreachable");
			answerMessage("server unreachable");
			idle();
			// A third box would mean the failure was reported more than once.
			assertNull("no further error", edt(() -> optionPane() == null ? null : messageOf(optionPane())));
			assertTrue("the editor stays open", d.isShowing());
		}
		finally
		{
			item.unreachable = false;
			// Any dialog still open after a failed assertion is closed here, so later tests start
			// clean.
			closeLeftDialogs();
		}
	}

	/** An application that sets another editor panel into its open (non-modal) edit dialog and opens it again. */
	@Test
	public void anotherEditorPanelLeavesTheDialogWorking() throws Exception
	{
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		// The dialog is taken from the factory directly rather than through a menu, as an
		// application would take it.
		NavigatorEditDialog d = edt(() -> (NavigatorEditDialog) Navigator.getFactory().getEditDialog(plan, Navigator.getNavigator(), false));
		edtRun(() -> {
			d.setEditorPanel(Navigator.getFactory().getEditorPanel(plan));
			d.openOn(plan, EditorMode.UPDATE);
		});
		// editDialog finds this same showing dialog, so the first openOn worked with the replaced
		// panel.
		assertSame(d, editDialog());
		EditorPanel second = edt(() -> Navigator.getFactory().getEditorPanel(plan));
		edtRun(() -> {
			// A second panel is set while the dialog is already open, and the dialog is opened
			// again on it.
			d.setEditorPanel(second);
			d.openOn(plan, EditorMode.UPDATE);
		});
		assertSame(second, d.getEditorPanel());
		press(button(d, "btCancel"));
		waitFor(() -> !d.isShowing(), 10000);
	}
}
