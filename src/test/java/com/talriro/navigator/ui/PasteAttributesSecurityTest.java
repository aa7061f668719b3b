package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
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
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.ua.Division;
import com.talriro.ua.User;

/** Issue 15: paste attributes (J24); owner and division in the security panel (J30). */
public class PasteAttributesSecurityTest
{
	private static NavigatorPanel<IHierarchy> np;

	@BeforeClass
	public static void start() throws Exception
	{
		np = startNavigator("-d", newTempDir("nav").getPath(), "-userName", "alice");
	}

	static String lastComment(IHierarchy h) throws Exception
	{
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
		JPasswordField password = edt(() -> find(d, JPasswordField.class, c -> true));

		// Owner needs no comment; Description does.
		edtRun(() -> owner.doClick());
		assertFalse(edt(() -> comment.isEnabled()));
		edtRun(() -> description.doClick());
		assertTrue(edt(() -> comment.isEnabled()));
		edtRun(() -> owner.doClick());

		// Without a comment the paste is refused.
		press(d, "OK");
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
		assertEquals(1, (int) edt(() -> table.getRowCount()));
		assertEquals("Sealed item", edt(() -> table.getValueAt(0, 0)));
		press(vetoes, "Continue");
		waitFor(() -> !d.isShowing(), 15000);
		idle();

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
		IHierarchy plan = node("Projects", "Alpha", "Plan");
		selectInView(node("Projects", "Alpha"), plan);
		clickMenu("Edit", "Copy");
		idle();
		selectInView(archive);
		edtRun(() -> np.getViewPanel().selectAll());
		idle();
		assertTrue(archive.isForwardScrollable());
		clickMenu("Edit", "Paste Attributes...");

		JDialog d = dialog("Paste Attributes...");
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
		for (boolean more = true; more; more = archive.isForwardScrollable() && archive.scroll(ScrollDir.RIGHT) > 0)
			changed.addAll(archive.getChildren());
		assertEquals(600, changed.size());
		for (IHierarchy entry : changed)
			assertEquals(entry + " pasted", "second draft", ((ExampleNode) entry).getDescription());
		IHierarchy last = null;
		for (IHierarchy entry : changed)
			last = entry;
		assertEquals("Entry 600", last.toString());
		assertEquals("all entries", lastComment(last));
		while (archive.isBackwardScrollable())
			archive.scroll(ScrollDir.LEFT);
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
		assertEquals(users, edt(() -> items(owner)));
		assertTrue(divisions.size() > 2);
		assertEquals(divisions.size(), (int) edt(() -> division.getItemCount()));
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
		assertEquals(Arrays.asList("OW", "DV"), Arrays.asList(revisions[revisions.length - 1].getChanges()));

		edtRun(() -> BrowseTest.toolButton("Show or hide the preview").doClick());
		selectInView(alpha, node("Projects", "Alpha", "Plan"));
		selectInView(alpha, budget);
		assertEquals(divisions.get(2).getName(), previewValue("Division"));
		clickMenu("Edit", "Properties");
		JDialog again = dialog("Editor: Item");
		assertEquals(2, (int) edt(() -> find(again, JComboBox.class, c -> "cboxDivision".equals(c.getName())).getSelectedIndex()));
		press(again, "btCancel");
		waitFor(() -> !again.isShowing(), 15000);
	}

	private static List<Object> items(JComboBox<Object> box)
	{
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < box.getItemCount(); i++)
			result.add(box.getItemAt(i));
		return result;
	}
}
