/*
 * Tests cut, copy and paste from the Edit menu and keyboard, drag and drop in the tree and table
 * with a real mouse, and the example's Touch action and menu, all against one example application
 * started as alice. Small helpers read state for the assertions: children copies a folder's child
 * list, infoBar reads the status text where refusal reasons appear, rowPoint turns a table row
 * into a screen point, and drag moves the system mouse between two such points. Because the
 * application is shared, objects a test moves stay moved for later tests. A copy is never inserted
 * directly: it opens the insert editor, and only its save adds the object.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.talriro.input.CamStringInputField;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.example.ExampleAction;
import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;

/**
 * Issue 12, jobs J18 (cut, copy and paste), J19 (drag and drop, switched on by the example's
 * properties), J25 (application actions) and J26 (application menus).
 */
public class CutCopyPasteDndActionsTest
{
	/** A job that hangs the event thread fails its test instead of stopping the run. */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Runs once, so every test works on the one running application and the objects earlier tests
	 * moved.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		startExample("alice");
	}

	private static List<IHierarchy> children(IHierarchy folder) throws Exception
	{
		// The children are copied into a new list, so the caller gets a snapshot taken at that
		// moment and not a list that later moves could change.
		return edt(() -> new ArrayList<IHierarchy>(folder.getChildren()));
	}

	private static String infoBar() throws Exception
	{
		// The info bar is taken to be the first non-editable CamStringInputField in the navigator
		// window; refusal reasons such as a folder moved into itself are read from it.
		return edt(() -> find(Navigator.getNavigator(), CamStringInputField.class, f -> !f.isEditable()).getText());
	}

	/** The screen point of the table row showing the name. */
	private static Point rowPoint(String name) throws Exception
	{
		// A name missing from the table fails here with that name in the message instead of giving
		// row -1 to getCellRect.
		int row = tableNames().indexOf(name);
		assertTrue(name + " in the table", row >= 0);
		return edt(() -> {
			JTable t = find(Navigator.getNavigator(), JTable.class, x -> x.isShowing());
			// The point lies 10 pixels in from the left edge of the first column, halfway down the
			// row, then converts from table to screen coordinates because Robot moves in screen
			// coordinates.
			Rectangle b = t.getCellRect(row, 0, true);
			Point pt = new Point(b.x + 10, b.y + b.height / 2);
			SwingUtilities.convertPointToScreen(pt, t);
			return pt;
		});
	}

	/** Drags with the mouse (holding Ctrl for a copy) and drops. */
	private static void drag(Point from, Point to, boolean copy) throws Exception
	{
		assertNotNull(from);
		assertNotNull(to);
		Robot r = new Robot();
		// Every Robot event is followed by a 20 ms pause.
		r.setAutoDelay(20);
		r.mouseMove(from.x, from.y);
		if (copy)
			r.keyPress(KeyEvent.VK_CONTROL);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty intermediate moves, each 2 pixels right of the straight line: from x 100 to x
		// 300, step 5 lands at 100 + 200 * 5 / 20 + 2 = 152.
		for (int i = 1; i <= 20; i++)
			r.mouseMove(from.x + (to.x - from.x) * i / 20 + 2, from.y + (to.y - from.y) * i / 20);
		// The last move lands exactly on the target, without the 2-pixel offset, then waits 200 ms
		// before the release.
		r.mouseMove(to.x, to.y);
		r.delay(200);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Ctrl is let go only after the button is released, so the drop still happens as a copy.
		if (copy)
			r.keyRelease(KeyEvent.VK_CONTROL);
	}

	@Test
	public void cutAndPasteMovesTheSelectedObjects() throws Exception
	{
		ExampleNode projects = nodeAtPath("Example,Projects");
		ExampleNode beta = nodeAtPath("Example,Projects,Beta");
		ExampleNode notes = nodeAtPath("Example,Projects,Notes");
		ExampleNode guarded = nodeAtPath("Example,Projects,Guarded item");
		selectIn(projects, notes, guarded);
		clickMenu("Edit", "Cut");
		selectIn(beta);
		clickMenu("Edit", "Paste");
		// Both moved objects must have Beta as parent before the model and table are checked.
		waitFor(() -> notes.getParent() == beta && guarded.getParent() == beta, 10000);
		idle();
		assertTrue(children(beta).containsAll(Arrays.asList(notes, guarded)));
		assertFalse(children(projects).contains(notes));
		assertTrue(tableNames().containsAll(Arrays.asList("Notes", "Guarded item")));
		// After a cut is pasted, Paste is switched off, so the same objects cannot be moved a
		// second time.
		assertFalse("the moved objects are pasted once", menuItem("Edit", "Paste").isEnabled());
	}

	@Test
	public void copyAndPasteInsertsACopyThroughTheInsertEditor() throws Exception
	{
		ExampleNode alpha = nodeAtPath("Example,Projects,Alpha");
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		ExampleNode beta = nodeAtPath("Example,Projects,Beta");
		selectIn(alpha, plan);
		clickMenu("Edit", "Copy");
		selectIn(beta);
		clickMenu("Edit", "Paste");
		// Pasting a copy does not insert it at once: an editor opens in INSERT mode on a new
		// object whose parent is already Beta.
		NavigatorEditDialog d = editDialog();
		assertEquals(EditorMode.INSERT, d.getEditorPanel().getMode());
		IHierarchy copy = (IHierarchy) d.getEditorPanel().getTarget();
		assertNotSame(plan, copy);
		assertSame(beta, copy.getParent());
		// In insert mode the save button reads "Insert and Close" and Apply is off.
		assertEquals("Insert and Close", button(d, "btSave").getText());
		assertFalse(button(d, "btApply").isEnabled());
		// The editor's first two fields show the copied name and description of Plan.
		assertEquals(Arrays.asList("Plan", "second draft"),
			Arrays.asList(fields(d).get(0).getText(), fields(d).get(1).getText()));
		press(button(d, "btSave"));
		waitFor(() -> !d.isShowing(), 10000);
		idle();
		assertTrue(children(beta).contains(copy));
		assertTrue(tableNames().contains("Plan"));
		assertSame("the original stays", alpha, plan.getParent());
		assertTrue(children(alpha).contains(plan));
	}

	/** Ctrl+C and Ctrl+V on the table reach the Edit menu's Copy and Paste, not Swing's cell-text transfer. */
	@Test
	public void ctrlCAndCtrlVInTheTableCopyAndPasteTheSelectedObject() throws Exception
	{
		ExampleNode signed = nodeAtPath("Example,Signed records");
		ExampleNode record = nodeAtPath("Example,Signed records,Record 1");
		ExampleNode beta = nodeAtPath("Example,Projects,Beta");
		selectIn(signed, record);
		key(table(), KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		selectIn(beta);
		// Ctrl+V goes through keyLater, as do other keys in these tests that open a dialog, and
		// the editor is then taken from editDialog.
		keyLater(table(), KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		NavigatorEditDialog d = editDialog();
		IHierarchy copy = (IHierarchy) d.getEditorPanel().getTarget();
		assertEquals("Record 1", fields(d).get(0).getText());
		assertSame(beta, copy.getParent());
		press(button(d, "btSave"));
		waitFor(() -> !d.isShowing(), 10000);
		idle();
		assertTrue(children(beta).contains(copy));
	}

	@Test
	public void pasteRefusesAFolderIntoItselfWithTheReason() throws Exception
	{
		ExampleNode projects = nodeAtPath("Example,Projects");
		ExampleNode alpha = nodeAtPath("Example,Projects,Alpha");
		ExampleNode sealed = nodeAtPath("Example,Projects,Sealed item");
		// Alpha and Sealed item are cut together and pasted into Alpha: Sealed item moves, while
		// Alpha itself is refused and the reason goes to the info bar.
		selectIn(projects, alpha, sealed);
		clickMenu("Edit", "Cut");
		selectIn(alpha);
		clickMenu("Edit", "Paste");
		// Sealed item reaching Alpha shows that the paste has run.
		waitFor(() -> sealed.getParent() == alpha, 10000);
		idle();
		assertSame("Alpha is not moved into itself", projects, alpha.getParent());
		assertEquals("Alpha cannot be moved into itself or into a folder it holds.", infoBar());
	}

	@Test
	public void draggingInTheTreeMovesAFolderAndADropIntoItselfIsRefused() throws Exception
	{
		ExampleNode root = nodeAtPath("Example");
		ExampleNode projects = nodeAtPath("Example,Projects");
		ExampleNode alpha = nodeAtPath("Example,Projects,Alpha");
		ExampleNode archive = nodeAtPath("Example,Archive");
		selectIn(alpha);
		// Projects onto its own child: refused with the reason
		drag(treePoint(projects), treePoint(alpha), false);
		waitFor(() -> {
			try
			{
				// infoBar can throw, so the condition catches any exception and counts it as not
				// yet true.
				return infoBar().equals("Projects cannot be moved into itself or into a folder it holds.");
			}
			catch (Exception e)
			{
				return false;
			}
		}, 10000);
		idle();
		assertSame(root, projects.getParent());
		// Archive onto Projects: moved
		drag(treePoint(archive), treePoint(projects), false);
		waitFor(() -> archive.getParent() == projects, 10000);
		idle();
		assertTrue(children(projects).contains(archive));
		assertFalse(children(root).contains(archive));
		// Archive must also appear under Projects in the tree.
		assertTrue(shownInTree(archive));
	}

	@Test
	public void draggingTableRowsMovesThemAndWithCtrlCopiesThroughTheEditor() throws Exception
	{
		ExampleNode projects = nodeAtPath("Example,Projects");
		ExampleNode alpha = nodeAtPath("Example,Projects,Alpha");
		ExampleNode budget = nodeAtPath("Example,Projects,Alpha,Budget");
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		selectIn(alpha);
		// A table row dropped on a tree node without Ctrl moves the object there.
		drag(rowPoint("Budget"), treePoint(projects), false);
		waitFor(() -> budget.getParent() == projects, 10000);
		idle();
		assertTrue(children(projects).contains(budget));

		selectIn(alpha);
		// The same drag with Ctrl copies: the insert editor opens, the copy lands in Projects
		// after its save, and Plan stays in Alpha.
		drag(rowPoint("Plan"), treePoint(projects), true);
		NavigatorEditDialog d = editDialog();
		assertEquals(EditorMode.INSERT, d.getEditorPanel().getMode());
		IHierarchy copy = (IHierarchy) d.getEditorPanel().getTarget();
		press(button(d, "btSave"));
		waitFor(() -> !d.isShowing(), 10000);
		idle();
		assertTrue(children(projects).contains(copy));
		assertSame(alpha, plan.getParent());
	}

	@Test
	public void touchIsOfferedInPopupMenuAndToolBarByItsPolicyAndRunsOnTheSelection() throws Exception
	{
		ExampleNode projects = nodeAtPath("Example,Projects");
		ExampleNode alpha = nodeAtPath("Example,Projects,Alpha");
		ExampleNode beta = nodeAtPath("Example,Projects,Beta");
		// Column 3 holds the count that Touch raises by one on each run: before + 1 after the
		// pop-up menu, before + 2 after the tool bar.
		int before = (Integer) beta.getColumnValue(3);
		selectIn(alpha);
		// Alpha is selected, but the pop-up opened on Beta's tree node makes Touch run on Beta.
		chooseMenuItem(menuItemIn(treePopup(beta), "Actions", "Touch"));
		waitFor(() -> (Integer) beta.getColumnValue(3) == before + 1, 10000);

		selectIn(projects, beta);
		assertTrue(menuItem("Actions", "Touch").isEnabled());
		press(toolbarButton(ExampleAction.class));
		waitFor(() -> (Integer) beta.getColumnValue(3) == before + 2, 10000);
		idle();
		int row = tableNames().indexOf("Beta");
		// The table row of Beta must show the new count too.
		assertEquals(before + 2, (int) edt(() -> (Integer) find(Navigator.getNavigator(), JTable.class, x -> x.isShowing()).getValueAt(row, 3)));

		// Touch acts on one object: two selected objects switch it off
		selectIn(projects, alpha, beta);
		assertFalse(menuItem("Actions", "Touch").isEnabled());
		// The tool bar button follows the same rule as the menu item.
		assertFalse(toolbarButton(ExampleAction.class).isEnabled());
	}

	@Test
	public void theExampleMenuSitsBeforeHelp() throws Exception
	{
		List<String> menus = edt(() -> {
			JMenuBar bar = find(Navigator.getNavigator(), JMenuBar.class, b -> true);
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < bar.getMenuCount(); i++)
				l.add(bar.getMenu(i).getText());
			return l;
		});
		// The Example menu must sit just before Help; if Help were missing, indexOf gives -1 and
		// the expected -2 makes the check fail.
		assertEquals(menus.indexOf("Help") - 1, menus.indexOf("Example"));
	}
}
