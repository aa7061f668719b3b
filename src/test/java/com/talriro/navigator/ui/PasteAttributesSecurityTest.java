/*
 * Tests Paste Attributes and the owner and division choices of the editor, driving the navigator's
 * Swing UI through the NavigatorTestSupport helpers. Each paste copies a source with Edit > Copy,
 * selects the targets and opens the Paste Attributes dialog. The test then ticks attributes,
 * enters a comment and password, and presses OK. Targets that veto are listed in a second dialog,
 * whose Continue pastes into the rest and whose Cancel returns to the first dialog. Paged folders,
 * with pages sized by the selection limit, check that a paste over all rows reaches every page and
 * that a failure reports every target left unpasted.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.ua.Division;
import com.talriro.ua.User;

/** Issue 15: paste attributes (J24); owner and division in the security panel (J30). */
public class PasteAttributesSecurityTest
{
	/**
	 * Shared by all tests; they read its view panel and selection model.
	 */
	private static NavigatorPanel<IHierarchy> np;

	@BeforeClass
	public static void start() throws Exception
	{
		// Each run starts on a new temporary directory passed with -d, as user alice.
		np = startNavigator("-d", newTempDir("nav").getPath(), "-userName", "alice");
	}

	/** A test-only item whose pasted attributes can't be saved, as when its server can't be reached. */
	static class UnreachableItem extends ExampleNode
	{
		UnreachableItem(String name)
		{
			super(ExampleNode.Kind.ITEM, name);
		}

		@Override
		public void doPaste(IPasteAttributes src, String[] attributes, String comment, Hashtable<String, Object> attributesIn)
			throws Exception
		{
			// Every paste into this item fails, whatever the attributes are; the test waits for
			// this message.
			throw new IllegalStateException("server unreachable");
		}
	}

	/** Copies the source (an item of Alpha), selects all rows of the paged folder and opens Paste Attributes. */
	static JDialog pasteAttributesOfIntoAllRowsOf(IHierarchy source, IHierarchy folder) throws Exception
	{
		selectInView(node("Projects", "Alpha"), source);
		clickMenu("Edit", "Copy");
		idle();
		selectInView(folder);
		// Selecting every row of the page is what lets the paste cover the folder's later pages as
		// well.
		edtRun(() -> np.getViewPanel().selectAll());
		idle();
		// The folder must have more than one page, or the paging under test would not be
		// exercised.
		assertTrue(folder.isForwardScrollable());
		clickMenu("Edit", "Paste Attributes...");
		return dialog("Paste Attributes...");
	}

	static String lastComment(IHierarchy h) throws Exception
	{
		// Assumes at least one revision; an empty array would throw here.
		IRevision[] revisions = ((IRevisions) h).getRevisions();
		return revisions[revisions.length - 1].getComment();
	}

	@Test
	public void pasteAttributesIntoTheSelectedTargetsSkipsTheVetoing() throws Exception
	{
		IHierarchy projects = node("Projects");
		IHierarchy notes = node("Projects", "Notes");
		IHierarchy guarded = node("Projects", "Guarded item");
		IHierarchy sealed = node("Projects", "Sealed item");
		IHierarchy beta = node("Projects", "Beta");
		// Kept so the test can check that the vetoing item was left unchanged.
		String sealedDescription = ((ExampleNode) sealed).getDescription();

		selectInView(projects, notes);
		clickMenu("Edit", "Copy");
		idle();
		selectInView(projects, guarded, sealed, beta);
		clickMenu("Edit", "Paste Attributes...");

		JDialog d = dialog("Paste Attributes...");
		JCheckBox description = edt(() -> find(d, JCheckBox.class, c -> "Description".equals(c.getText())));
		JCheckBox owner = edt(() -> find(d, JCheckBox.class, c -> "Owner".equals(c.getText())));
		assertNotNull(description);
		assertNotNull(owner);
		JTextArea comment = edt(() -> find(d, JTextArea.class, c -> "Comment".equals(c.getName())));
		// The dialog is expected to hold one password field, so the first one found is taken.
		JPasswordField password = edt(() -> find(d, JPasswordField.class, c -> true));

		// Owner needs no comment; Description does.
		edtRun(() -> owner.doClick());
		assertFalse(edt(() -> comment.isEnabled()));
		edtRun(() -> description.doClick());
		assertTrue(edt(() -> comment.isEnabled()));
		edtRun(() -> owner.doClick());

		// Without a comment the paste is refused.
		press(d, "OK");
		// OK with an empty comment brings up this box, and the paste dialog stays open.
		press(dialog("Missing comment"), "OK");
		waitFor(() -> findDialog("Missing comment") == null, 10000);
		edtRun(() -> {
			comment.setText("described like Notes");
			password.setText("secret");
		});
		press(d, "OK");

		// The sealed item vetoes and is listed; Continue pastes into the others.
		JDialog vetoes = dialog("Paste Attributes");
		JTable table = edt(() -> find(vetoes, JTable.class, t -> true));
		// Only the sealed item vetoes; the guarded item and Beta pass the check.
		assertEquals(1, (int) edt(() -> table.getRowCount()));
		assertEquals("Sealed item", edt(() -> table.getValueAt(0, 0)));
		press(vetoes, "Continue");
		waitFor(() -> !d.isShowing(), 15000);
		idle();

		// Both targets now hold the description copied from Notes.
		assertEquals("loose notes", ((ExampleNode) guarded).getDescription());
		assertEquals("loose notes", ((ExampleNode) beta).getDescription());
		assertEquals(sealedDescription, ((ExampleNode) sealed).getDescription());
		assertEquals("described like Notes", lastComment(guarded));
		// The vetoing target is selected afterwards, for another try.
		assertEquals(Arrays.asList(sealed), edt(() -> new ArrayList<IHierarchy>(np.getSelectionModel().getFocusCamVector())));
	}

	/** With every row of a paged folder selected, the paste runs over all its pages. */
	@Test
	public void pasteAttributesIntoAllRowsOfAPagedFolderPageByPage() throws Exception
	{
		IHierarchy archive = node("Archive");
		// Plan's description, checked below as second draft, is pasted into every Archive entry.
		JDialog d = pasteAttributesOfIntoAllRowsOf(node("Projects", "Alpha", "Plan"), archive);
		edtRun(() -> {
			find(d, JCheckBox.class, c -> "Description".equals(c.getText())).doClick();
			find(d, JTextArea.class, c -> "Comment".equals(c.getName())).setText("all entries");
			find(d, JPasswordField.class, c -> true).setText("secret");
		});
		press(d, "OK");
		waitFor(() -> !d.isShowing(), 30000);
		idle();

		// The view is back on the first page; every page's entries got the description.
		assertFalse(archive.isBackwardScrollable());
		Set<IHierarchy> changed = new LinkedHashSet<IHierarchy>();
		// Collects the first page, then scrolls right while the folder can scroll forward and the
		// scroll moved; the LinkedHashSet keeps page order and drops repeats.
		for (boolean more = true; more; more = archive.isForwardScrollable() && archive.scroll(ScrollDir.RIGHT) > 0)
			changed.addAll(archive.getChildren());
		assertEquals(600, changed.size());
		for (IHierarchy entry : changed)
			assertEquals(entry + " pasted", "second draft", ((ExampleNode) entry).getDescription());
		IHierarchy last = null;
		for (IHierarchy entry : changed)
			last = entry;
		// The last entry collected is Entry 600, so the last page was reached and also got the
		// comment.
		assertEquals("Entry 600", last.toString());
		assertEquals("all entries", lastComment(last));
		// The folder is scrolled back to the first page for later tests.
		while (archive.isBackwardScrollable())
			archive.scroll(ScrollDir.LEFT);
	}

	/** Cancel in the list of vetoes, then OK again: the check runs again and the vetoing target is listed again, not pasted. */
	@Test
	public void okAfterCancelingTheVetoesChecksTheTargetsAgain() throws Exception
	{
		IHierarchy projects = node("Projects");
		IHierarchy beta = node("Projects", "Beta");
		IHierarchy sealed = node("Projects", "Sealed item");
		String sealedDescription = ((ExampleNode) sealed).getDescription();
		selectInView(node("Projects", "Alpha"), node("Projects", "Alpha", "Plan"));
		clickMenu("Edit", "Copy");
		idle();
		selectInView(projects, beta, sealed);
		clickMenu("Edit", "Paste Attributes...");

		JDialog d = dialog("Paste Attributes...");
		edtRun(() -> {
			find(d, JCheckBox.class, c -> "Description".equals(c.getText())).doClick();
			find(d, JTextArea.class, c -> "Comment".equals(c.getName())).setText("described like Plan");
			find(d, JPasswordField.class, c -> true).setText("secret");
		});
		press(d, "OK");
		JDialog vetoes = dialog("Paste Attributes");
		// Cancel in the veto list only closes that list, and the paste dialog stays open for
		// another OK.
		press(vetoes, "Cancel");
		waitFor(() -> !vetoes.isShowing(), 10000);
		assertTrue(d.isShowing());

		press(d, "OK");
		JDialog again = dialog("Paste Attributes");
		JTable table = edt(() -> find(again, JTable.class, t -> true));
		assertEquals("Sealed item", edt(() -> table.getValueAt(0, 0)));
		press(again, "Continue");
		waitFor(() -> !d.isShowing(), 15000);
		idle();
		assertEquals("second draft", ((ExampleNode) beta).getDescription());
		assertEquals(sealedDescription, ((ExampleNode) sealed).getDescription());
	}

	/**
	 * A target that fails while pasting into all rows of a paged folder: the targets not pasted, those of the
	 * later pages included, are reported as unprocessed.
	 */
	@Test
	public void aFailingTargetReportsTheTargetsOfAllPagesNotPasted() throws Exception
	{
		// Saved so the finally block can restore the limit for the other tests.
		int pageSize = Navigator.getSettings().getRealMaximumSelectionLimit();
		List<IHierarchy> items = new ArrayList<IHierarchy>();
		ExampleNode folder = new ExampleNode(ExampleNode.Kind.FOLDER, "Twelve items");
		edt(() -> {
			IHierarchy projects = node("Projects");
			folder.setParent(projects);
			folder.insert();
			projects.addChild(folder);
			for (int i = 1; i <= 12; i++)
			{
				// Only Item 2 fails, so the paste stops at the second of the twelve.
				ExampleNode item = i == 2 ? new UnreachableItem("Item " + i) : new ExampleNode(ExampleNode.Kind.ITEM, "Item " + i);
				item.setParent(folder);
				item.insert();
				items.add(item);
			}
			// The items are inserted with their parent set but not added with addChild; the
			// folder's children are forgotten instead.
			folder.forgetChildren();
			return null;
		});
		// 10 rows a page (the least the settings allow): two pages
		Navigator.getSettings().setMaximumSelection(10);
		try
		{
			JDialog d = pasteAttributesOfIntoAllRowsOf(node("Projects", "Alpha", "Plan"), folder);
			PasteAttributesPanel<?> panel = edt(() -> find(d, PasteAttributesPanel.class, p -> true));
			// Owner alone needs no comment, so OK can be pressed at once.
			edtRun(() -> find(d, JCheckBox.class, c -> "Owner".equals(c.getText())).doClick());
			press(d, "OK");
			answerMessage("server unreachable");
			waitFor(() -> !d.isShowing(), 15000);
			idle();
			// the first item was pasted; the failing one and all after it, on both pages, were not
			List<?> unprocessed = edt(() -> panel.getUnprocessedItems());
			// Items 2 to 12 are left: 11 entries, indices 1 to 11 of the list, which is subList(1,
			// 12).
			assertEquals(11, unprocessed.size());
			assertEquals(new HashSet<IHierarchy>(items.subList(1, 12)), new HashSet<Object>(unprocessed));
		}
		finally
		{
			Navigator.getSettings().setMaximumSelection(pageSize);
		}
	}

	/**
	 * The editor's security panel offers the stand-in's users and divisions; the owner and division chosen
	 * are written on save, shown in the preview and selected when the editor opens again.
	 */
	@Test
	public void securityPanelChangesOwnerAndDivisionOnSave() throws Exception
	{
		IHierarchy alpha = node("Projects", "Alpha");
		IHierarchy budget = node("Projects", "Alpha", "Budget");
		User alice = new User("alice");
		// The owner starts as DEFAULT_USER; choosing another in the combo does not change it until
		// save.
		assertEquals(new User("DEFAULT_USER"), budget.getOwner());
		selectInView(alpha, budget);
		clickMenu("Edit", "Properties");

		JDialog editor = dialog("Editor: Item");
		@SuppressWarnings("unchecked")
		JComboBox<Object> owner = edt(() -> find(editor, JComboBox.class, c -> "cboxOwner".equals(c.getName())));
		@SuppressWarnings("unchecked")
		JComboBox<Object> division = edt(() -> find(editor, JComboBox.class, c -> "cboxDivision".equals(c.getName())));
		List<User> users = Navigator.getFactory().getPermissionAdapter().getAllUsers();
		List<Division> divisions = Navigator.getFactory().getPermissionAdapter().getAllDivisions();
		assertTrue(users.contains(alice));
		// The owner combo lists exactly the adapter's users, in the same order.
		assertEquals(users, edt(() -> items(owner)));
		assertTrue(divisions.size() > 2);
		assertEquals(divisions.size(), (int) edt(() -> division.getItemCount()));
		// Each division entry shows the division, four spaces, then the item's rights for that
		// division.
		assertEquals(divisions.get(2) + "    " + budget.getRights(divisions.get(2)), edt(() -> division.getItemAt(2)));
		assertEquals(new User("DEFAULT_USER"), edt(() -> owner.getSelectedItem()));
		assertEquals(0, (int) edt(() -> division.getSelectedIndex()));
		assertTrue(edt(() -> owner.isEnabled() && division.isEnabled()));

		edtRun(() -> {
			owner.setSelectedItem(alice);
			division.setSelectedIndex(2);
		});
		assertEquals(new User("DEFAULT_USER"), budget.getOwner());
		press(editor, "btSave");
		JDialog commentDialog = dialog("Add Revision Comment");
		edtRun(() -> find(commentDialog, JTextArea.class, c -> "Comment".equals(c.getName())).setText("owner and division changed"));
		press(commentDialog, "OK");
		waitFor(() -> !editor.isShowing(), 15000);

		assertEquals(alice, budget.getOwner());
		assertEquals(divisions.get(2), budget.getDivision());
		IRevision[] revisions = ((IRevisions) budget).getRevisions();
		// The newest revision records the two changes in this order: owner, then division.
		assertEquals(Arrays.asList("OW", "DV"), Arrays.asList(revisions[revisions.length - 1].getChanges()));

		// The preview is toggled on, then another row is selected and Budget selected again so the
		// preview shows Budget afresh.
		edtRun(() -> BrowseTest.toolButton("Show or hide the preview").doClick());
		selectInView(alpha, node("Projects", "Alpha", "Plan"));
		selectInView(alpha, budget);
		assertEquals(divisions.get(2).getName(), previewValue("Division"));
		clickMenu("Edit", "Properties");
		JDialog again = dialog("Editor: Item");
		// Reopening the editor selects the saved division, at index 2.
		assertEquals(2, (int) edt(() -> find(again, JComboBox.class, c -> "cboxDivision".equals(c.getName())).getSelectedIndex()));
		press(again, "btCancel");
		waitFor(() -> !again.isShowing(), 15000);
	}

	/**
	 * Copies the entries in index order; the callers run it inside edt.
	 */
	private static List<Object> items(JComboBox<Object> box)
	{
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < box.getItemCount(); i++)
			result.add(box.getItemAt(i));
		return result;
	}
}
