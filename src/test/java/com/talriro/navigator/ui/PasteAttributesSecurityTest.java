package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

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

	/** The node at the path of names below the root, e.g. ("Projects", "Notes"). */
	static IHierarchy node(String... names) throws Exception
	{
		IHierarchy current = Navigator.getFactory().getHierarchyRoot();
		for (String name : names)
		{
			IHierarchy next = null;
			for (IHierarchy child : current.getChildren())
			{
				if (name.equals(child.toString()))
					next = child;
			}
			assertNotNull("no node " + name, next);
			current = next;
		}
		return current;
	}

	/** Shows the folder's children in the view and selects the given ones there. */
	static void selectInView(IHierarchy folder, IHierarchy... items) throws Exception
	{
		NavigatorPanel<IHierarchy> np = Navigator.getNavigatorPanel();
		edtRun(() -> np.selectTreeNode(folder));
		waitFor(() -> np.getSelectionModel().getParent() == folder, 10000);
		idle();
		if (items.length == 0)
			return;
		edtRun(() -> np.selectItemsInViewPanel(new ArrayList<IHierarchy>(Arrays.asList(items))));
		idle();
		assertEquals(new HashSet<IHierarchy>(Arrays.asList(items)), edt(() -> new HashSet<IHierarchy>(np.getSelectionModel().getFocusCamVector())));
	}

	/** The showing dialog with the given title. */
	static JDialog dialog(String title) throws Exception
	{
		try
		{
			waitFor(() -> findDialog(title) != null, 15000);
		}
		catch (AssertionError e)
		{
			List<String> shown = new ArrayList<String>();
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
					shown.add(((JDialog) w).getTitle());
			throw new AssertionError("no dialog " + title + "; showing: " + shown);
		}
		return findDialog(title);
	}

	static JDialog findDialog(String title)
	{
		for (java.awt.Window w : java.awt.Window.getWindows())
		{
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		}
		return null;
	}

	/** Clicks the button of the dialog with this text, name or action command. */
	static void click(JDialog d, String textOrCommand) throws Exception
	{
		AbstractButton b = edt(() -> find(d, AbstractButton.class, x -> x.isShowing() && (textOrCommand.equals(x.getText())
			|| textOrCommand.equals(x.getName()) || textOrCommand.equals(x.getActionCommand()))));
		assertNotNull("no button " + textOrCommand + " in " + d.getTitle(), b);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/**
	 * The main window's menu item at the path of texts. The navigator's menu bar lies inside the
	 * navigator panel, not in the frame's menu bar slot that NavigatorTestSupport.menuItem reads.
	 */
	static JMenuItem item(String... path) throws Exception
	{
		return edt(() -> {
			MenuElement current = find(Navigator.getNavigator(), JMenuBar.class, b -> true);
			JMenuItem found = null;
			for (String text : path)
			{
				found = null;
				MenuElement[] elements = current instanceof JMenu ? ((JMenu) current).getPopupMenu().getSubElements()
					: current.getSubElements();
				for (MenuElement e : elements)
				{
					if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
						found = (JMenuItem) e;
				}
				if (found == null)
					return null;
				current = found;
			}
			return found;
		});
	}

	/** Clicks the menu item later on the event thread, so that a modal dialog does not block the test. */
	static void clickItem(String... path) throws Exception
	{
		JMenuItem i = item(path);
		assertNotNull("no menu item " + String.join(" > ", path), i);
		assertTrue(String.join(" > ", path) + " enabled", edt(() -> i.isEnabled()));
		SwingUtilities.invokeLater(() -> i.doClick());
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
		clickItem("Edit", "Copy");
		idle();
		selectInView(projects, guarded, sealed, beta);
		clickItem("Edit", "Paste Attributes...");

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
		click(d, "OK");
		click(dialog("Missing comment"), "OK");
		waitFor(() -> findDialog("Missing comment") == null, 10000);
		edtRun(() -> {
			comment.setText("described like Notes");
			password.setText("secret");
		});
		click(d, "OK");

		// The sealed item vetoes and is listed; Continue pastes into the others.
		JDialog vetoes = dialog("Paste Attributes");
		JTable table = edt(() -> find(vetoes, JTable.class, t -> true));
		assertEquals(1, (int) edt(() -> table.getRowCount()));
		assertEquals("Sealed item", edt(() -> table.getValueAt(0, 0)));
		click(vetoes, "Continue");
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
		clickItem("Edit", "Copy");
		idle();
		selectInView(archive);
		edtRun(() -> np.getViewPanel().selectAll());
		idle();
		assertTrue(archive.isForwardScrollable());
		clickItem("Edit", "Paste Attributes...");

		JDialog d = dialog("Paste Attributes...");
		edtRun(() -> {
			find(d, JCheckBox.class, c -> "Description".equals(c.getText())).doClick();
			find(d, JTextArea.class, c -> "Comment".equals(c.getName())).setText("all entries");
			find(d, JPasswordField.class, c -> true).setText("secret");
		});
		click(d, "OK");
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

	/** The editor's security panel offers the stand-in's users and divisions; the owner is written on save. */
	@Test
	public void securityPanelChangesTheOwnerOnSave() throws Exception
	{
		IHierarchy alpha = node("Projects", "Alpha");
		IHierarchy budget = node("Projects", "Alpha", "Budget");
		User alice = new User("alice");
		assertEquals(new User("DEFAULT_USER"), budget.getOwner());
		selectInView(alpha, budget);
		clickItem("Edit", "Properties");

		JDialog editor = dialog("Editor: Item");
		@SuppressWarnings("unchecked")
		JComboBox<Object> owner = edt(() -> find(editor, JComboBox.class, c -> "cboxOwner".equals(c.getName())));
		@SuppressWarnings("unchecked")
		JComboBox<Object> division = edt(() -> find(editor, JComboBox.class, c -> "cboxDivision".equals(c.getName())));
		List<User> users = Navigator.getFactory().getPermissionAdapter().getAllUsers();
		List<Division> divisions = Navigator.getFactory().getPermissionAdapter().getAllDivisions();
		assertTrue(users.contains(alice));
		assertEquals(users, edt(() -> items(owner)));
		assertEquals(divisions.size(), (int) edt(() -> division.getItemCount()));
		assertEquals(divisions.get(0) + "    " + budget.getRights(divisions.get(0)), edt(() -> division.getItemAt(0)));
		assertEquals(new User("DEFAULT_USER"), edt(() -> owner.getSelectedItem()));
		assertTrue(edt(() -> owner.isEnabled() && division.isEnabled()));

		edtRun(() -> owner.setSelectedItem(alice));
		assertEquals(alice, edt(() -> owner.getSelectedItem()));
		assertEquals(new User("DEFAULT_USER"), budget.getOwner());
		click(editor, "btSave");
		JDialog commentDialog = dialog("Add Revision Comment");
		edtRun(() -> find(commentDialog, JTextArea.class, c -> "Comment".equals(c.getName())).setText("owner changed"));
		click(commentDialog, "OK");
		waitFor(() -> !editor.isShowing(), 15000);

		assertEquals(alice, budget.getOwner());
		assertEquals(Division.NO_DIVISION, budget.getDivision());
		IRevision[] revisions = ((IRevisions) budget).getRevisions();
		assertEquals(Arrays.asList("OW"), Arrays.asList(revisions[revisions.length - 1].getChanges()));
	}

	private static List<Object> items(JComboBox<Object> box)
	{
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < box.getItemCount(); i++)
			result.add(box.getItemAt(i));
		return result;
	}
}
