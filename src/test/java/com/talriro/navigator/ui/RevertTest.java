package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;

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
		startNavigator("-f", "example/example.properties", "-h", "example/help.properties", "-d", newTempDir("nav").getPath(), "-userName", "rita");
	}

	/** Closes what a failed test left open (newest window first), so that the next test starts clean. */
	@After
	public void closeDialogs() throws Exception
	{
		closeLeftDialogs();
	}

	// ------------------------------------------------------------------ helpers (also used by RevisionsTest)

	static void closeLeftDialogs() throws Exception
	{
		for (int i = 0; i < 20 && findInDialogs(Window.class, w -> true) != null; i++)
		{
			Window[] all = Window.getWindows();
			for (int k = all.length - 1; k >= 0; k--)
			{
				final Window w = all[k];
				if (w.isShowing() && w != Navigator.getNavigator())
					SwingUtilities.invokeLater(() -> w.dispose());
			}
			idle();
			Thread.sleep(100);
		}
	}

	/** The object at the path of names, e.g. "Example,Projects,Alpha,Plan". */
	static ExampleNode node(String path) throws Exception
	{
		return (ExampleNode) edt(() -> Navigator.getIHierarchyObject(path));
	}

	/** Opens the folder (as a click on its tree node does) and selects the named objects in the view. */
	static void select(String folderPath, String... names) throws Exception
	{
		final IHierarchy folder = node(folderPath);
		final List<IHierarchy> items = new ArrayList<IHierarchy>();
		for (String name : names)
			items.add(node(folderPath + "," + name));
		edtRun(() -> Navigator.getNavigatorPanel().getSelectionModel().setParent(folder));
		idle();
		edtRun(() -> Navigator.getNavigatorPanel().selectItemsInViewPanel(items));
		idle();
		assertEquals(items, edt(() -> Navigator.getNavigatorPanel().getSelectionModel().getFocusCamVector()));
	}

	/** A menu item of the main window's menu bar (which sits in the navigator panel) by its texts. */
	static JMenuItem item(String... path) throws Exception
	{
		return edt(() -> {
			MenuElement current = find(Navigator.getNavigator(), JMenuBar.class, b -> true);
			JMenuItem found = null;
			for (String text : path)
			{
				found = null;
				MenuElement[] subs = current instanceof JMenu ? ((JMenu) current).getPopupMenu().getSubElements()
					: current.getSubElements();
				for (MenuElement e : subs)
					if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
						found = (JMenuItem) e;
				if (found == null)
					return null;
				current = found;
			}
			return found;
		});
	}

	/** Clicks the menu item later on the event thread, so that a modal dialog it opens does not block the test. */
	static void menu(String... path) throws Exception
	{
		final JMenuItem mi = item(path);
		assertNotNull(String.join(" > ", path), mi);
		assertTrue(String.join(" > ", path) + " enabled", edt(() -> mi.isEnabled()));
		SwingUtilities.invokeLater(() -> mi.doClick());
	}

	/** Waits for a showing dialog (not a message box) that holds a component of the given type, and returns that component. */
	static <T extends Component> T waitForPanel(Class<T> type) throws Exception
	{
		waitFor(() -> findInDialogs(type, c -> c.isShowing()) != null, 10000);
		idle();
		return findInDialogs(type, c -> c.isShowing());
	}

	/** The showing option pane (message or confirm box), or null. */
	static JOptionPane optionPane()
	{
		return findInDialogs(JOptionPane.class, p -> p.isShowing());
	}

	/** The texts of the option pane's message (its strings and labels, one by one). */
	static String messageOf(JOptionPane pane)
	{
		Object m = pane.getMessage();
		StringBuilder sb = new StringBuilder();
		for (Object o : m instanceof Object[] ? (Object[]) m : new Object[] { m })
			if (o instanceof String)
				sb.append(o).append('\n');
		return sb.toString();
	}

	/** Waits for an option pane, checks that its message holds the text, and presses its button with the given text. */
	static void answerMessage(String expected, String button) throws Exception
	{
		waitFor(() -> optionPane() != null, 10000);
		JOptionPane pane = optionPane();
		assertTrue("message '" + messageOf(pane) + "' holds '" + expected + "'", messageOf(pane).contains(expected));
		press(pane, button);
		waitFor(() -> !pane.isShowing(), 5000);
	}

	/** Presses the showing button with this text or name inside c (later, on the event thread). */
	static void press(Container c, String textOrName) throws Exception
	{
		final AbstractButton b = edt(() -> find(c, AbstractButton.class, x -> x.isShowing()
			&& (textOrName.equals(x.getText()) || textOrName.equals(x.getName()))));
		assertNotNull("button " + textOrName, b);
		assertTrue("button " + textOrName + " enabled", edt(() -> b.isEnabled()));
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Types the text into the text component (password fields included) found in c with this name, or the first of its type when name is null. */
	static <T extends JTextComponent> void type(Container c, Class<T> type, String name, String text) throws Exception
	{
		edtRun(() -> find(c, type, x -> name == null || name.equals(x.getName())).setText(text));
	}

	static String cell(JTable table, int row, int col) throws Exception
	{
		return edt(() -> String.valueOf(table.getValueAt(row, col)));
	}

	static IRevision last(IRevisions r) throws Exception
	{
		IRevision[] all = r.getRevisions();
		return all[all.length - 1];
	}

	static int count(IRevisions r) throws Exception
	{
		return r.getRevisions().length;
	}

	// ------------------------------------------------------------------ tests

	/** Fills the revert dialog of the selected objects (date null: previous revision) and presses Revert. */
	private static RevertToRevisionPanel revert(Date date, String comment) throws Exception
	{
		menu("Edit", REVERT_MENU);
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
		ExampleNode plan = node("Example,Projects,Alpha,Plan");
		assertEquals("second draft", plan.getDescription());
		select("Example,Projects,Alpha", "Plan");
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
		ExampleNode plan = node("Example,Projects,Alpha,Plan");
		assertEquals("first draft", plan.getDescription());
		select("Example,Projects,Alpha", "Plan");
		revert(null, "second draft again");
		waitFor(() -> "second draft".equals(plan.getDescription()), 10000);
		assertEquals(4, count(plan));
		assertEquals("second draft again", last(plan).getComment());
	}

	/** The dialog checks date, comment and signature in turn; each refusal keeps it open and reverts nothing. */
	@Test
	public void invalidDateEmptyCommentAndEmptyPasswordAreRefused() throws Exception
	{
		ExampleNode plan = node("Example,Projects,Alpha,Plan");
		int before = count(plan);
		select("Example,Projects,Alpha", "Plan");
		menu("Edit", REVERT_MENU);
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
		ExampleNode notes = node("Example,Projects,Notes");
		ExampleNode sealed = node("Example,Projects,Sealed item");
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
		select("Example,Projects", "Notes", "Sealed item");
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
		Object touches = node("Example,Projects,Notes").getColumnValue(3);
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
