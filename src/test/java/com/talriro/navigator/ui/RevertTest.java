package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talriro.navigator.example.ExampleNode;

/**
 * Issue 14, job J23: Edit > Revert to Revision... on the example's objects ("Plan" in Projects/Alpha
 * has two revisions, "Sealed item" vetoes every revert). The first two tests run in name order:
 * the second reverts what the first did.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RevertTest
{
	static final String REVERT_MENU = "Revert to Revision...";

	@BeforeClass
	public static void start() throws Exception
	{
		startExample("rita");
	}

	/** Closes what a failed test left open (newest window first), so that the next test starts clean. */
	@After
	public void closeDialogs() throws Exception
	{
		closeLeftDialogs();
	}

	// ------------------------------------------------------------------ tests

	/** Fills the revert dialog of the selected objects (date null: previous revision) and presses Revert. */
	private static RevertToRevisionPanel revert(Date date, String comment) throws Exception
	{
		clickMenu("Edit", REVERT_MENU);
		RevertToRevisionPanel p = waitForPanel(RevertToRevisionPanel.class);
		if (date != null)
		{
			press(p, "ValidAt");
			idle();
			type(p, JTextComponent.class, null, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
		}
		type(p, JTextComponent.class, "Comment", comment);
		type(p, JPasswordField.class, null, "secret");
		press(p, "OK");
		return p;
	}

	@Test
	public void a_revertsToTheRevisionValidAtADate() throws Exception
	{
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		assertEquals("second draft", plan.getDescription());
		selectInFolder("Example,Projects,Alpha", "Plan");
		// revision 1 ("first draft") was valid from a day ago until an hour ago
		revert(new Date(System.currentTimeMillis() - 12 * 3600000L), "back to the first draft");
		waitFor(() -> "first draft".equals(plan.getDescription()), 10000);
		assertEquals(3, count(plan));
		assertEquals("back to the first draft", last(plan).getComment());
		assertEquals(Arrays.asList("DS"), Arrays.asList(last(plan).getChanges()));
	}

	@Test
	public void b_revertsToThePreviousRevision() throws Exception
	{
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		assertEquals("first draft", plan.getDescription());
		selectInFolder("Example,Projects,Alpha", "Plan");
		revert(null, "second draft again");
		waitFor(() -> "second draft".equals(plan.getDescription()), 10000);
		assertEquals(4, count(plan));
		assertEquals("second draft again", last(plan).getComment());
	}

	/** The dialog checks date, comment and signature in turn; each refusal keeps it open and reverts nothing. */
	@Test
	public void invalidDateEmptyCommentAndEmptyPasswordAreRefused() throws Exception
	{
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		int before = count(plan);
		selectInFolder("Example,Projects,Alpha", "Plan");
		clickMenu("Edit", REVERT_MENU);
		RevertToRevisionPanel p = waitForPanel(RevertToRevisionPanel.class);
		press(p, "ValidAt");
		idle();
		type(p, JTextComponent.class, null, "yesterday");
		press(p, "OK");
		answerMessage("The date is not valid.", "OK");

		press(p, "Previous");
		press(p, "OK");
		answerMessage("A revision comment is required. Please enter a comment.", "OK");

		type(p, JTextComponent.class, "Comment", "why");
		press(p, "OK");
		answerMessage("The password is not valid.", "OK");

		assertTrue(edt(() -> p.isShowing()));
		press(p, "Cancel");
		waitFor(() -> !p.isShowing(), 5000);
		idle();
		assertFalse(p.isOKPressed());
		assertEquals(before, count(plan));
	}

	/** Notes and the sealed item, which vetoes; both are touched just before, so they have a previous revision. */
	private static ExampleNode[] selectNotesAndSealed() throws Exception
	{
		ExampleNode notes = nodeAtPath("Example,Projects,Notes");
		ExampleNode sealed = nodeAtPath("Example,Projects,Sealed item");
		edtRun(() -> {
			try
			{
				notes.touch("touched for the test");
				sealed.touch("touched for the test");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		selectInFolder("Example,Projects", "Notes", "Sealed item");
		return new ExampleNode[] { notes, sealed };
	}

	/** The veto dialog lists the sealed item with its reason. */
	private static JOptionPane vetoDialog() throws Exception
	{
		waitFor(() -> optionPane() != null, 10000);
		JOptionPane pane = optionPane();
		assertTrue(messageOf(pane), messageOf(pane).contains("The following objects cannot be reverted:"));
		JTable table = find(pane, JTable.class, t -> true);
		assertEquals(1, (int) edt(() -> table.getRowCount()));
		assertEquals("Sealed item", cell(table, 0, 0));
		assertEquals("The object is sealed.", cell(table, 0, 1));
		return pane;
	}

	@Test
	public void vetoListedAndCancelRevertsNothing() throws Exception
	{
		ExampleNode[] both = selectNotesAndSealed();
		int notesBefore = count(both[0]);
		int sealedBefore = count(both[1]);
		revert(null, "try");
		press(vetoDialog(), "Cancel");
		waitFor(() -> optionPane() == null, 5000);
		idle();
		assertEquals(notesBefore, count(both[0]));
		assertEquals(sealedBefore, count(both[1]));
	}

	@Test
	public void vetoListedAndGoingOnRevertsTheOthers() throws Exception
	{
		Object touches = nodeAtPath("Example,Projects,Notes").getColumnValue(3);
		ExampleNode[] both = selectNotesAndSealed();
		int notesBefore = count(both[0]);
		int sealedBefore = count(both[1]);
		revert(null, "undo the touch");
		press(vetoDialog(), "OK");
		waitFor(() -> {
			try
			{
				return count(both[0]) == notesBefore + 1;
			}
			catch (Exception e)
			{
				return false;
			}
		}, 10000);
		idle();
		assertEquals("undo the touch", last(both[0]).getComment());
		assertEquals(touches, both[0].getColumnValue(3));
		assertEquals(sealedBefore, count(both[1]));
		// the object that was not reverted stays selected
		assertEquals(Arrays.asList(both[1]), edt(() -> Navigator.getNavigatorPanel().getSelectionModel().getFocusCamVector()));
	}
}
