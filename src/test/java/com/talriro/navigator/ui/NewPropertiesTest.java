package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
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

	private static NavigatorPanel<IHierarchy> panel;

	@BeforeClass
	public static void start() throws Exception
	{
		panel = startExample();
	}

	/** Starts the example as the README says (with a fresh settings directory). */
	static NavigatorPanel<IHierarchy> startExample() throws Exception
	{
		return startNavigator("-f", "example/example.properties", "-h", "example/help.properties", "-d",
			newTempDir("nav").getPath(), "-userName", "alice");
	}

	static ExampleNode node(String path) throws Exception
	{
		return (ExampleNode) edt(() -> Navigator.getIHierarchyObject(path));
	}

	/** Shows the folder in the tree and the view (focused, as a click on its node does), and selects the given children in the table. */
	static void selectIn(IHierarchy folder, IHierarchy... items) throws Exception
	{
		NavigatorPanel<IHierarchy> np = Navigator.getNavigatorPanel();
		edtRun(() -> {
			np.selectTreeNode(folder);
			np.getSelectionModel().setFocusedComponent(folder, true);
		});
		waitFor(() -> np.getSelectionModel().getParent() == folder && np.getViewPanel() != null, 10000);
		idle();
		if (items.length > 0)
		{
			edtRun(() -> np.selectItemsInViewPanel(Arrays.asList(items)));
			idle();
		}
		assertEquals(items.length > 0 ? Arrays.asList(items) : Arrays.asList(folder),
			np.getSelectionModel().getFocusCamVector());
	}

	/** A menu item of the navigator's menu bar (which sits inside the panel) by its texts, or null. */
	static JMenuItem item(String... path) throws Exception
	{
		return edt(() -> {
			MenuElement current = find(Navigator.getNavigator(), JMenuBar.class, b -> true);
			return itemIn(current, path);
		});
	}

	static JMenuItem itemIn(MenuElement menu, String... path)
	{
		MenuElement current = menu;
		JMenuItem found = null;
		for (String text : path)
		{
			found = null;
			MenuElement[] subs = current instanceof JMenu ? ((JMenu) current).getPopupMenu().getSubElements()
				: current.getSubElements();
			for (MenuElement e : subs)
			{
				if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
					found = (JMenuItem) e;
			}
			if (found == null)
				return null;
			current = found;
		}
		return found;
	}

	/** The texts of the entries of a menu. */
	static List<String> texts(JMenu menu) throws Exception
	{
		return edt(() -> {
			List<String> result = new ArrayList<String>();
			for (Component c : menu.getMenuComponents())
			{
				if (c instanceof JMenuItem)
					result.add(((JMenuItem) c).getText());
			}
			return result;
		});
	}

	/** Presses the enabled button later on the event thread, so that a modal dialog it opens doesn't block the test. */
	static void press(AbstractButton b) throws Exception
	{
		assertNotNull(b);
		assertTrue("enabled: " + b.getText(), edt(() -> b.isEnabled()));
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Chooses the menu item as a click on it does: the open menus close, then the item's action runs. */
	static void choose(JMenuItem mi) throws Exception
	{
		assertNotNull(mi);
		assertTrue("enabled: " + mi.getText(), edt(() -> mi.isEnabled()));
		SwingUtilities.invokeLater(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			mi.doClick();
		});
	}

	static void menu(String... path) throws Exception
	{
		JMenuItem mi = item(path);
		assertNotNull("menu item " + String.join(" > ", path), mi);
		choose(mi);
	}

	/** The tool bar button of the main window whose action is of the given class. */
	static JButton toolbarButton(Class<?> actionClass) throws Exception
	{
		return edt(() -> find(Navigator.getNavigator(), JButton.class,
			b -> b.getParent() instanceof JToolBar && actionClass.isInstance(b.getAction())));
	}

	/** The edit dialog showing an editor panel. */
	static NavigatorEditDialog editDialog() throws Exception
	{
		waitFor(() -> findInDialogs(NavigatorEditDialog.class, d -> d.isShowing()) != null, 10000);
		NavigatorEditDialog d = findInDialogs(NavigatorEditDialog.class, x -> x.isShowing());
		waitFor(() -> d.getEditorPanel() != null && d.getEditorPanel().isShowing(), 10000);
		return d;
	}

	static JButton button(NavigatorEditDialog d, String name) throws Exception
	{
		return edt(() -> find(d, JButton.class, b -> name.equals(b.getName())));
	}

	/** The text fields of the example's editor: name, description (then the security panel's). */
	static List<JTextField> fields(Container c) throws Exception
	{
		return edt(() -> {
			List<JTextField> result = new ArrayList<JTextField>();
			collectFields(c, result);
			return result;
		});
	}

	private static void collectFields(Container c, List<JTextField> out)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextField && !(child instanceof JPasswordField))
				out.add((JTextField) child);
			else if (child instanceof Container)
				collectFields((Container) child, out);
		}
	}

	static void setText(JTextField f, String text) throws Exception
	{
		edtRun(() -> f.setText(text));
	}

	/** Waits for the option pane whose message contains the text, presses its first button and returns the message. */
	static String answerMessage(String part) throws Exception
	{
		waitFor(() -> findInDialogs(JOptionPane.class, p -> p.isShowing() && String.valueOf(p.getMessage()).contains(part)) != null, 10000);
		JOptionPane pane = findInDialogs(JOptionPane.class, p -> p.isShowing() && String.valueOf(p.getMessage()).contains(part));
		AbstractButton b = edt(() -> find(pane, AbstractButton.class, x -> true));
		press(b);
		waitFor(() -> !pane.isShowing(), 10000);
		return String.valueOf(pane.getMessage());
	}

	/** Answers the revision comment dialog that every saved change of the example asks for. */
	static void answerComment(String comment) throws Exception
	{
		waitFor(() -> findInDialogs(RevisionCommentEditPanel.class, p -> p.isShowing()) != null, 10000);
		RevisionCommentEditPanel p = findInDialogs(RevisionCommentEditPanel.class, x -> x.isShowing());
		JTextArea area = edt(() -> find(p, JTextArea.class, a -> "Comment".equals(a.getName())));
		edtRun(() -> area.setText(comment));
		press(edt(() -> find(p, JButton.class, b -> "OK".equals(b.getName()))));
		waitFor(() -> !p.isShowing(), 10000);
	}

	/** The values of the shown table's first column. */
	static List<String> tableNames() throws Exception
	{
		return edt(() -> {
			JTable t = find(Navigator.getNavigator(), JTable.class, x -> x.isShowing());
			List<String> names = new ArrayList<String>();
			for (int r = 0; r < t.getRowCount(); r++)
				names.add(String.valueOf(t.getValueAt(r, 0)));
			return names;
		});
	}

	/** The screen point of the object's node in the navigator tree, or null when the tree doesn't show it. */
	static Point treePoint(IHierarchy h) throws Exception
	{
		return edt(() -> {
			JTree tree = find(Navigator.getNavigator(), JTree.class, t -> true);
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				TreePath p = tree.getPathForRow(r);
				if (p.getLastPathComponent() == h)
				{
					Rectangle b = tree.getRowBounds(r);
					Point pt = new Point(b.x + 10, b.y + b.height / 2);
					SwingUtilities.convertPointToScreen(pt, tree);
					return pt;
				}
			}
			return null;
		});
	}

	/** Opens the tree's popup menu (the one with New) with a right click on the object's node. */
	static JPopupMenu treePopup(IHierarchy h) throws Exception
	{
		Point p = treePoint(h);
		assertNotNull(p);
		Robot r = new Robot();
		r.mouseMove(p.x, p.y);
		r.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		Callable<JPopupMenu> popup = () -> edt(() -> find(Navigator.getNavigator(), JPopupMenu.class,
			x -> x.isShowing() && itemIn(x, "New") != null));
		waitFor(() -> {
			try
			{
				return popup.call() != null;
			}
			catch (Exception e)
			{
				return false;
			}
		}, 5000);
		return popup.call();
	}

	static boolean inTree(IHierarchy h) throws Exception
	{
		return treePoint(h) != null;
	}

	@Test
	public void fileNewOffersThePrototypesAndCreatesTheObjectUnderTheParent() throws Exception
	{
		ExampleNode projects = node("Example,Projects");
		// Projects expanded in the tree, so that the new folder has to be added to it there
		selectIn(node("Example,Projects,Alpha"));
		selectIn(projects);
		JMenu newMenu = (JMenu) item("File", "New");
		assertEquals(Arrays.asList("Item", "Folder"), texts(newMenu));
		IHierarchy prototype = (IHierarchy) ((New) item("File", "New", "Folder").getAction()).getValue(New.PROTOTYPE);

		menu("File", "New", "Folder");
		NavigatorEditDialog d = editDialog();
		EditorPanel editor = d.getEditorPanel();
		assertEquals(EditorMode.NEW, editor.getMode());
		IHierarchy target = (IHierarchy) editor.getTarget();
		assertNotSame("the editor works on a clone", prototype, target);
		assertEquals("Folder", target.getClassLabel());
		assertSame(projects, target.getParent());
		assertEquals("Create and Close", button(d, "btSave").getText());
		setText(fields(d).get(0), "Gamma");
		press(button(d, "btSave"));
		waitFor(() -> !d.isShowing(), 10000);
		idle();

		assertSame(target, node("Example,Projects,Gamma"));
		assertTrue(tableNames().contains("Gamma"));
		assertTrue(inTree(target));
	}

	@Test
	public void toolbarAndPopupNewOfferThePrototypesAndCreateKeepsTheEditorOpen() throws Exception
	{
		ExampleNode beta = node("Example,Projects,Beta");
		selectIn(beta);
		// tool bar: the New button drops down one entry per prototype
		press(toolbarButton(BNew.class));
		waitFor(() -> find(Navigator.getNavigator(), JPopupMenu.class, p -> p.isShowing()) != null, 5000);
		JPopupMenu dropDown = edt(() -> find(Navigator.getNavigator(), JPopupMenu.class, x -> x.isShowing()));
		assertEquals(Arrays.asList("Item", "Folder"), edt(() -> {
			List<String> l = new ArrayList<String>();
			for (MenuElement e : dropDown.getSubElements())
				l.add(((JMenuItem) e).getText());
			return l;
		}));
		choose(itemIn(dropDown, "Item"));
		NavigatorEditDialog d = editDialog();
		waitFor(() -> !dropDown.isShowing(), 5000);
		assertEquals(EditorMode.NEW, d.getEditorPanel().getMode());
		IHierarchy first = (IHierarchy) d.getEditorPanel().getTarget();
		setText(fields(d).get(0), "Draft");
		// Create inserts and goes on with a fresh clone
		press(button(d, "btApply"));
		waitFor(() -> d.getEditorPanel().getTarget() != first, 10000);
		assertTrue(d.isShowing());
		assertSame(first, node("Example,Projects,Beta,Draft"));
		assertTrue(tableNames().contains("Draft"));
		press(button(d, "btCancel"));
		waitFor(() -> !d.isShowing(), 10000);
		assertEquals(1, beta.getTotalChildNum());

		// tree popup: the same entries under New
		JPopupMenu popup = treePopup(beta);
		assertEquals(Arrays.asList("Item", "Folder"), texts((JMenu) itemIn(popup, "New")));
		edtRun(() -> popup.setVisible(false));
		waitFor(() -> !popup.isShowing(), 5000);
	}

	@Test
	public void anInvalidNameIsRefusedWithTheReasonAndNothingIsCreated() throws Exception
	{
		ExampleNode projects = node("Example,Projects");
		selectIn(projects);
		int before = projects.getTotalChildNum();
		menu("File", "New", "Item");
		NavigatorEditDialog d = editDialog();
		setText(fields(d).get(0), "Notes");
		press(button(d, "btSave"));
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
		ExampleNode alpha = node("Example,Projects,Alpha");
		ExampleNode budget = node("Example,Projects,Alpha,Budget");
		selectIn(alpha, budget);
		menu("Edit", "Properties");
		NavigatorEditDialog d = editDialog();
		assertEquals(EditorMode.UPDATE, d.getEditorPanel().getMode());
		assertSame(budget, d.getEditorPanel().getTarget());
		assertEquals("Budget", fields(d).get(0).getText());

		setText(fields(d).get(1), "approved");
		press(button(d, "btApply"));
		answerComment("budget approved");
		waitFor(() -> "approved".equals(budget.getDescription()), 10000);
		idle();
		IRevision[] revisions = budget.getRevisions();
		assertEquals("update() saved a revision", "budget approved", revisions[revisions.length - 1].getComment());
		assertTrue("Apply keeps the editor open", d.isShowing());
		int row = tableNames().indexOf("Budget");
		assertEquals("approved", edt(() -> {
			JTable t = find(Navigator.getNavigator(), JTable.class, x -> x.isShowing());
			return String.valueOf(t.getValueAt(row, 2));
		}));

		setText(fields(d).get(1), "thrown away");
		press(button(d, "btCancel"));
		waitFor(() -> !d.isShowing(), 10000);
		assertEquals("approved", budget.getDescription());
	}

	@Test
	public void aDeletedObjectOpensInViewModeWithoutSave() throws Exception
	{
		// an object the user may not write: a deleted one, shown with the deleted objects
		ExampleNode target = node("Example,Projects,Sealed item");
		Navigator.setViewDeletedObjects(true);
		try
		{
			edt(() -> target.delete(IHierarchy.DELETE_NORMAL));
			assertTrue(target.isDeleted());
			ExampleNode projects = node("Example,Projects");
			selectIn(projects);
			edtRun(() -> panel.refreshCurrentNode());
			selectIn(projects, target);
			menu("Edit", "Properties");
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
}
