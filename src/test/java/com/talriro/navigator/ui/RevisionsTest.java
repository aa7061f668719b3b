/*
 * Drives the edit dialog of example objects through its Revisions tab, the navigation buttons
 * under the editor and the revert and difference actions, and checks both the widgets and the
 * stored revisions. Each test opens a dialog with properties, reads Swing state only through edt
 * calls and closes the dialog again; the @After hook closes whatever a failing test left open.
 * Plan must keep exactly two revisions for the other tests, so the one test that saves a revision
 * of Plan is named to sort last.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
import com.talriro.navigator.abstractions.RevisionInfoPanel;
import com.talriro.navigator.abstractions.RevisionsEditPanel;
import com.talriro.navigator.example.ExampleNode;

/**
 * Issue 14, job J27: the revisions in the edit dialog of "Plan" (Projects/Alpha), which has two
 * revisions: "first draft" (1) and "second draft" (2, current). The test that saves a new revision
 * runs last (name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RevisionsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		startExample("rita");
	}

	@After
	public void closeDialogs() throws Exception
	{
		closeLeftDialogs();
	}

	/**
	 * The editor's second text field holds the description; the assertions compare it with "first
	 * draft" and "second draft".
	 */
	static String description(NavigatorEditDialog d) throws Exception
	{
		JTextField f = fields(d).get(1);
		return edt(() -> f.getText());
	}

	/** Shows the Revisions tab (which loads the revisions) and returns its table. */
	static JTable revisionsTab(NavigatorEditDialog d) throws Exception
	{
		// Selecting index 1, the second tab, is what loads the revisions, so idle waits for that
		// before the table is looked up inside the RevisionsEditPanel.
		final JTabbedPane tabs = find(d, JTabbedPane.class, t -> true);
		edtRun(() -> tabs.setSelectedIndex(1));
		idle();
		return find(find(d, RevisionsEditPanel.class, p -> true), JTable.class, t -> true);
	}

	/** The revision id shown by the RevisionInfoPanel under the editor. */
	static String shownRevision(NavigatorEditDialog d) throws Exception
	{
		return edt(() -> {
			// the fields: valid from, valid to, revision
			List<JTextField> f = new ArrayList<JTextField>();
			// ArrayList.add returns true, so this predicate never accepts a field and every text
			// field the search visits is added to f in order; index 2 is then the third field, the
			// revision.
			find(find(d, RevisionInfoPanel.class, p -> true), JTextField.class, t -> !f.add(t));
			return f.get(2).getText();
		});
	}

	/** The revision navigation buttons: 0 first, 1 previous, 2 next, 3 last (after OK, Cancel, Apply). */
	static JButton nav(NavigatorEditDialog d, int i) throws Exception
	{
		// The navigation buttons follow OK, Cancel and Apply in the button panel, so i is offset
		// by 3: i = 0 gives child 3 (first) and i = 3 gives child 6 (last).
		return edt(() -> (JButton) find(d, JPanel.class, p -> "buttonPanel".equals(p.getName())).getComponent(3 + i));
	}

	static boolean navEnabled(NavigatorEditDialog d, int i) throws Exception
	{
		JButton b = nav(d, i);
		return edt(() -> b.isEnabled());
	}

	static void click(JButton b) throws Exception
	{
		// Fails at once on a disabled button, because doClick on a disabled button does nothing
		// and a later assertion would fail with a less clear message.
		assertTrue(edt(() -> b.isEnabled()));
		edtRun(() -> b.doClick());
		idle();
	}

	static boolean enabled(NavigatorEditDialog d, String name) throws Exception
	{
		return edt(() -> find(d, JButton.class, b -> name.equals(b.getName())).isEnabled());
	}

	static void close(NavigatorEditDialog d) throws Exception
	{
		press(d, "btCancel");
		waitFor(() -> !d.isShowing(), 5000);
	}

	@Test
	public void revisionsAreListedAndAnOldOneIsShownReadOnly() throws Exception
	{
		NavigatorEditDialog d = properties("Example,Projects,Alpha", "Plan");
		JTable table = revisionsTab(d);
		// newest first: number, updated by, valid from, changes
		assertEquals(2, (int) edt(() -> table.getRowCount()));
		// Row 0 is revision 2, the current one, which changed the description (DS); row 1 is
		// revision 1, which created the object (NW).
		assertEquals("2", cell(table, 0, 0));
		assertEquals("DS", cell(table, 0, 3));
		assertEquals("1", cell(table, 1, 0));
		assertEquals("NW", cell(table, 1, 3));
		assertEquals("2", shownRevision(d));

		edtRun(() -> table.setRowSelectionInterval(1, 1));
		idle();
		RevisionsEditPanel rep = find(d, RevisionsEditPanel.class, p -> true);
		// the selected revision's comment
		assertEquals("created", edt(() -> find(rep, JTextArea.class, t -> "taComment".equals(t.getName())).getText()));
		// View loads the selected revision, here 1, into the editor. An old revision is read-only,
		// so Save and Apply are disabled.
		press(rep, "View");
		idle();
		assertEquals("first draft", description(d));
		assertEquals("1", shownRevision(d));
		assertFalse("Save is off while an old revision is shown", enabled(d, "btSave"));
		assertFalse(enabled(d, "btApply"));
		close(d);
	}

	@Test
	public void navigationButtonsStepThroughTheRevisions() throws Exception
	{
		NavigatorEditDialog d = properties("Example,Projects,Alpha", "Plan");
		click(nav(d, 1)); // previous
		assertEquals("first draft", description(d));
		assertEquals("1", shownRevision(d));
		// At the oldest revision there is nothing earlier, so first and previous are both
		// disabled.
		assertFalse(navEnabled(d, 0) || navEnabled(d, 1));
		assertFalse(enabled(d, "btSave"));
		click(nav(d, 2)); // next: the current revision, editable again
		assertEquals("second draft", description(d));
		assertEquals("2", shownRevision(d));
		assertTrue(enabled(d, "btSave"));
		assertFalse(navEnabled(d, 2) || navEnabled(d, 3));
		click(nav(d, 0)); // first
		assertEquals("1", shownRevision(d));
		click(nav(d, 3)); // last
		assertEquals("2", shownRevision(d));
		close(d);
	}

	@Test
	public void aRevisionSavedByApplyIsTheLastOneToStepTo() throws Exception
	{
		ExampleNode notes = nodeAtPath("Example,Projects,Notes");
		// The revision Apply saves is numbered one past the current count: with 2 revisions it is
		// "3".
		String newest = String.valueOf(count(notes) + 1);
		NavigatorEditDialog d = properties("Example,Projects", "Notes");
		revisionsTab(d);
		setText(fields(d).get(1), "applied notes");
		press(d, "btApply");
		// Apply asks for a revision comment first; only after it is answered is the revision
		// stored, and last can step to it.
		answerComment("applied");
		idle();
		click(nav(d, 3)); // last: the revision just saved
		assertEquals(newest, shownRevision(d));
		assertEquals("applied notes", description(d));
		assertFalse(navEnabled(d, 2) || navEnabled(d, 3));
		close(d);
	}

	@Test
	public void differenceShowsTheChangesWithTheLegendsWords() throws Exception
	{
		NavigatorEditDialog d = properties("Example,Projects,Alpha", "Plan");
		JTable table = revisionsTab(d);
		// Selecting rows 0 and 1 compares revision 2 with revision 1; the dialog title lists them
		// in that order.
		edtRun(() -> table.setRowSelectionInterval(0, 1));
		idle();
		press(find(d, RevisionsEditPanel.class, p -> true), "Difference");
		waitFor(() -> findInDialogs(JDialog.class, x -> x.isShowing() && x != d
			&& "Changes between revision 2 and revision 1".equals(x.getTitle())) != null, 5000);
		// Takes the first showing dialog other than the editor, which is the difference dialog as
		// long as only that one is open.
		JDialog diff = findInDialogs(JDialog.class, x -> x.isShowing() && x != d);
		JTable changes = find(diff, JTable.class, t -> true);
		assertEquals(1, (int) edt(() -> changes.getRowCount()));
		assertEquals("DS", cell(changes, 0, 0));
		assertEquals("description", cell(changes, 0, 1));
		press(diff, "OK");
		waitFor(() -> !diff.isShowing(), 5000);
		close(d);
	}

	@Test
	public void revertToIsRefusedForAVetoingObject() throws Exception
	{
		ExampleNode sealed = nodeAtPath("Example,Projects,Sealed item");
		// Sealed item is given a second revision first, so row 1 exists and the revert has an
		// older revision to aim at.
		edtRun(() -> {
			try
			{
				sealed.touch("a second revision");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		NavigatorEditDialog d = properties("Example,Projects", "Sealed item");
		JTable table = revisionsTab(d);
		edtRun(() -> table.setRowSelectionInterval(1, 1));
		idle();
		press(find(d, RevisionsEditPanel.class, p -> true), "RevertTo");
		waitFor(() -> optionPane() != null, 5000);
		JTable vetoes = find(optionPane(), JTable.class, t -> true);
		assertEquals("The object is sealed.", cell(vetoes, 0, 1));
		answerMessage("The following objects cannot be reverted:", "OK");
		// The refused revert leaves the current revision 2 in the editor.
		assertEquals("2", shownRevision(d));
		close(d);
	}

	/**
	 * Named to sort last because saving leaves Plan with three revisions, and the other tests
	 * expect two.
	 */
	@Test
	public void z_revertToMakesTheChosenRevisionCurrent() throws Exception
	{
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		NavigatorEditDialog d = properties("Example,Projects,Alpha", "Plan");
		JTable table = revisionsTab(d);
		edtRun(() -> table.setRowSelectionInterval(1, 1));
		idle();
		// RevertTo copies the values of revision 1 into the editor without saving them, so the
		// editor stays editable and Save turns the old values into a new, current revision.
		press(find(d, RevisionsEditPanel.class, p -> true), "RevertTo");
		idle();
		assertEquals("first draft", description(d));
		assertTrue("the old values can be saved", enabled(d, "btSave"));
		press(d, "btSave");
		// the example requires a comment for every change
		RevisionCommentEditPanel c = waitForPanel(RevisionCommentEditPanel.class);
		type(c, JTextArea.class, "Comment", "the first draft was better");
		press(c, "OK");
		waitFor(() -> !d.isShowing(), 5000);
		assertEquals("first draft", plan.getDescription());
		assertEquals(3, count(plan));
		assertTrue(last(plan).isCurrent());
		assertEquals("the first draft was better", last(plan).getComment());
	}
}
