/*
 * Runs the example application once as user rita and drives its revision-comment and signature
 * dialogs with simulated clicks and typing. Each test starts the change that needs a comment or
 * signature: saving an edit, deleting, creating in Signed records or changing a signed record. It
 * then answers the dialogs and checks both the dialog's text and the object's revisions and
 * fields. The static comment helper answers the comment dialog for several tests. All tests share
 * the one running application, so a revision or object one test adds is still there for the next.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IRevisions;

/**
 * Issue 14, jobs J28 (revision comment: the example requires one for every change), J29 (signature:
 * objects in "Signed records" need one) and J41 (Navigator.checkSignature).
 */
public class CommentSignatureTest
{
	/**
	 * Runs once for the class, so every test works on the same running application and its
	 * accumulated changes.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		startExample("rita");
	}

	/**
	 * Runs after every test, passed or failed.
	 */
	@After
	public void closeDialogs() throws Exception
	{
		closeLeftDialogs();
	}

	/** Waits for the comment dialog, types the comment and presses its OK (or Cancel when comment is null). */
	static RevisionCommentEditPanel comment(String comment) throws Exception
	{
		// The panel is returned so that a caller can check that a refused comment brings back the
		// same panel instance, as deletingAsksForAComment does with assertSame.
		RevisionCommentEditPanel c = waitForPanel(RevisionCommentEditPanel.class);
		if (comment == null)
		{
			press(c, "Cancel");
		}
		else
		{
			type(c, JTextArea.class, "Comment", comment);
			press(c, "OK");
		}
		return c;
	}

	@Test
	public void savingAsksForACommentAndHandsItToTheObject() throws Exception
	{
		ExampleNode notes = nodeAtPath("Example,Projects,Notes");
		// The revision count before the save gives the number the dialog must announce: with 3
		// revisions the label must read "New revision 4".
		int before = count(notes);
		NavigatorEditDialog d = properties("Example,Projects", "Notes");
		setText(fields(d).get(1), "edited notes");
		press(d, "btSave");
		RevisionCommentEditPanel c = waitForPanel(RevisionCommentEditPanel.class);
		// the number of the new revision and the changes are shown
		assertNotNull(find(c, JLabel.class, l -> ("New revision " + (before + 1)).equals(l.getText())));
		// "DS" is the change code the dialog lists for this edit; the same code must appear in the
		// stored revision's changes at the end.
		assertNotNull(find(c, JLabel.class, l -> "Changes \"DS\"".equals(l.getText())));
		// Cancel saves nothing and keeps the editor open
		press(c, "Cancel");
		// Cancel must close only the comment dialog; the edit dialog d stays open with the typed
		// text, and no revision is written.
		waitFor(() -> !c.isShowing(), 5000);
		idle();
		assertTrue(d.isShowing());
		assertEquals(before, count(notes));
		// "loose notes" is the description before the edit, so an unchanged value proves Cancel
		// saved nothing.
		assertEquals("loose notes", notes.getDescription());
		// an empty comment is refused and the comment is asked again
		press(d, "btSave");
		// An empty comment is refused with a message, after which comment waits for the dialog
		// again.
		comment("");
		answerMessage("A revision comment is required. Please enter a comment.", "OK");
		comment("notes edited");
		waitFor(() -> !d.isShowing(), 5000);
		assertEquals("edited notes", notes.getDescription());
		assertEquals(before + 1, count(notes));
		assertEquals("notes edited", last(notes).getComment());
		assertEquals(Arrays.asList("DS"), Arrays.asList(last(notes).getChanges()));
	}

	@Test
	public void deletingAsksForAComment() throws Exception
	{
		ExampleNode plan = nodeAtPath("Example,Projects,Alpha,Plan");
		ExampleNode budget = nodeAtPath("Example,Projects,Alpha,Budget");
		selectInFolder("Example,Projects,Alpha", "Plan", "Budget");
		clickMenu("Edit", "Delete");
		answerMessage("Do you really want to delete", "Yes");
		// Two objects are selected, so Plan is deleted first with this comment and Budget then
		// gets its own dialog.
		RevisionCommentEditPanel c = comment("");
		answerMessage("Please enter a comment.", "OK");
		assertSame(c, comment("no longer needed"));
		waitFor(() -> plan.isDeleted(), 5000);
		assertEquals(Arrays.asList(IRevisions.DE), Arrays.asList(last(plan).getChanges()));
		assertEquals("no longer needed", last(plan).getComment());
		// the next object's dialog proposes that comment; closing its window cancels like Cancel
		RevisionCommentEditPanel next = waitForPanel(RevisionCommentEditPanel.class);
		// Budget's dialog must start with the comment typed for Plan.
		assertEquals("no longer needed", edt(() -> find(next, JTextArea.class, t -> "Comment".equals(t.getName())).getText()));
		Window w = SwingUtilities.getWindowAncestor(next);
		// The window is closed through a WINDOW_CLOSING event instead of the Cancel button, and
		// Budget must stay undeleted, as with Cancel.
		edtRun(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !next.isShowing(), 5000);
		idle();
		assertFalse(budget.isDeleted());
	}

	@Test
	public void creatingASignedObjectGoesOnOnlyWithTheSignature() throws Exception
	{
		ExampleNode signed = nodeAtPath("Example,Signed records");
		// The child count of Signed records shows whether Record 2 was created: unchanged after
		// Cancel and after the empty password, one higher after the accepted one.
		int before = signed.getTotalChildNum();
		selectInFolder("Example", "Signed records");
		clickMenu("File", "New", "Item");
		NavigatorEditDialog d = waitForPanel(NavigatorEditDialog.class);
		setText(fields(d).get(0), "Record 2");
		// Cancel stops the creation and keeps the editor open
		press(d, "btSave");
		SignatureDialog s = waitForPanel(SignatureDialog.class);
		press(s, "Cancel");
		waitFor(() -> !s.isShowing(), 5000);
		idle();
		assertTrue(d.isShowing());
		assertEquals(before, signed.getTotalChildNum());
		// an empty password is refused
		press(d, "btSave");
		SignatureDialog s2 = waitForPanel(SignatureDialog.class);
		// OK is pressed with the password field still empty.
		press(s2, "OK");
		answerMessage("The password is not valid.", "OK");
		// After the refusal the same signature dialog stays open, so the password is typed into
		// s2.
		assertTrue(s2.isShowing());
		assertEquals(before, signed.getTotalChildNum());
		// a password the permission server accepts lets the creation go on
		type(s2, JPasswordField.class, null, "secret");
		press(s2, "OK");
		waitFor(() -> !d.isShowing(), 5000);
		assertEquals(before + 1, signed.getTotalChildNum());
		assertNotNull(nodeAtPath("Example,Signed records,Record 2"));
	}

	@Test
	public void changingASignedObjectAsksForTheSignatureWithTheComment() throws Exception
	{
		ExampleNode record = nodeAtPath("Example,Signed records,Record 1");
		int before = count(record);
		NavigatorEditDialog d = properties("Example,Signed records", "Record 1");
		setText(fields(d).get(1), "signed change");
		press(d, "btSave");
		// For a signed object the comment dialog also carries a password field, and a comment
		// without the password is refused with the message below.
		RevisionCommentEditPanel c = comment("checked");
		answerMessage("The field Signature Password is empty. Please type your signature.", "OK");
		assertEquals(before, count(record));
		// The password goes into the same comment panel c, which is still open after the refusal.
		type(c, JPasswordField.class, null, "secret");
		press(c, "OK");
		waitFor(() -> !d.isShowing(), 5000);
		assertEquals(before + 1, count(record));
		assertEquals("checked", last(record).getComment());
		assertEquals("signed change", record.getDescription());
	}

	@Test
	public void checkSignatureForApplications() throws Exception
	{
		// The String form returns the refusal message for a rejected password and null for an
		// accepted one.
		assertEquals("The password is not valid.", Navigator.checkSignature(""));
		assertNull(Navigator.checkSignature("secret"));
		final AtomicReference<Boolean> result = new AtomicReference<Boolean>();
		// The call runs on the event thread through invokeLater while the test thread fills in the
		// signature dialog it opens; the AtomicReference carries the Boolean back across threads
		// and stays null until the call returns.
		SwingUtilities.invokeLater(() -> result.set(Navigator.checkSignature()));
		SignatureDialog s = waitForPanel(SignatureDialog.class);
		type(s, JPasswordField.class, null, "secret");
		press(s, "OK");
		waitFor(() -> result.get() != null, 5000);
		assertTrue(result.get());
	}
}
