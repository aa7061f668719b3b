package com.talriro.navigator.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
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
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.talriro.navigator.abstractions.PreviewPanel;
import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;

/**
 * Starts the navigator in the test's JVM the way a user does (Navigator.main with the example
 * factory), answers the log-in dialog, and drives windows, menus and buttons. Each test class runs
 * in its own JVM (surefire reuseForks=false), because the navigator keeps its state in statics.
 */
public final class NavigatorTestSupport
{
	public static final String EXAMPLE_FACTORY = "com.talriro.navigator.example.ExampleFactory";

	/** Exit statuses asked for through System.exit since the trap was set. */
	public static final List<Integer> EXITS = new CopyOnWriteArrayList<Integer>();

	/** Thrown instead of ending the JVM. */
	public static final class ExitTrapped extends SecurityException
	{
		private static final long serialVersionUID = 1L;
		public final int status;

		ExitTrapped(int status)
		{
			super("exit " + status);
			this.status = status;
		}
	}

	private NavigatorTestSupport()
	{
	}

	@SuppressWarnings("removal")
	public static void trapExit()
	{
		if (System.getSecurityManager() != null)
			return;
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkPermission(Permission perm, Object context)
			{
			}

			@Override
			public void checkExit(int status)
			{
				// Only the navigator's exits are trapped; the test runner's own exit passes.
				for (StackTraceElement e : new Throwable().getStackTrace())
				{
					if (e.getClassName().startsWith("com.talriro.") && !e.getClassName().startsWith(NavigatorTestSupport.class.getName()))
					{
						EXITS.add(status);
						throw new ExitTrapped(status);
					}
				}
			}
		});
	}

	public static File newTempDir(String prefix) throws Exception
	{
		File dir = Files.createTempDirectory(prefix).toFile();
		dir.deleteOnExit();
		return dir;
	}

	/** The settings directory the navigator uses for "-d dir": the user's name is appended. */
	public static File configDirOf(File dashD)
	{
		return new File(dashD, System.getProperty("user.name"));
	}

	/**
	 * Starts Navigator.main(factory, args...) on its own thread, presses OK in the log-in dialog
	 * and waits until the main window shows the navigator panel.
	 */
	public static NavigatorPanel<IHierarchy> startNavigator(String... args) throws Exception
	{
		trapExit();
		startMain(args);
		clickWhenShowing("OK", 20000);
		waitFor(() -> Navigator.getNavigatorPanel() != null && Navigator.getNavigator() != null
			&& Navigator.getNavigator().isShowing(), 20000);
		idle();
		return Navigator.getNavigatorPanel();
	}

	/** Runs Navigator.main with the example factory and the given options on a new thread. */
	public static Thread startMain(String... args)
	{
		trapExit();
		final String[] all = new String[args.length + 1];
		all[0] = EXAMPLE_FACTORY;
		System.arraycopy(args, 0, all, 1, args.length);
		Thread t = new Thread(() -> {
			try
			{
				Navigator.main(all);
			}
			catch (ExitTrapped e)
			{
				// the navigator ended the program
			}
		}, "navigator-main");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T edt(Callable<T> call) throws Exception
	{
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	public static void edtRun(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Lets pending event-thread work (invokeLater) finish. */
	public static void idle() throws Exception
	{
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met within " + millis + " ms");
			Thread.sleep(50);
		}
	}

	/** The first component of the given type under c (c included) that matches, or null. */
	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> match)
	{
		if (type.isInstance(c) && match.test(type.cast(c)))
			return type.cast(c);
		Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
			: (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
		{
			T found = find(child, type, match);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A showing window other than the main frame that holds a component matching, or null. */
	public static <T extends Component> T findInDialogs(Class<T> type, Predicate<T> match)
	{
		for (Window w : Window.getWindows())
		{
			if (!w.isShowing() || w == Navigator.getNavigator())
				continue;
			T found = find(w, type, match);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Waits (on the calling thread) for a showing dialog button with this text or name and clicks it. */
	public static void clickWhenShowing(String textOrName, long millis) throws Exception
	{
		final Predicate<AbstractButton> match = b -> b.isShowing() && b.isEnabled()
			&& (textOrName.equals(b.getText()) || textOrName.equals(b.getName()));
		waitFor(() -> findInDialogs(AbstractButton.class, match) != null, millis);
		final AbstractButton b = findInDialogs(AbstractButton.class, match);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Clicks the button in the next dialog from a background thread: for a modal dialog that a call on the event thread opens. */
	public static Thread clickLater(String textOrName)
	{
		Thread t = new Thread(() -> {
			try
			{
				clickWhenShowing(textOrName, 15000);
			}
			catch (Exception e)
			{
				// the test's own assertions tell what went wrong
			}
		}, "click-" + textOrName);
		t.setDaemon(true);
		t.start();
		return t;
	}

	// ------------------------------------------------------------------ menus

	/** Finds a menu item of the main window's menu bar (which sits inside the navigator panel) by its path of texts, e.g. ("Edit", "Copy"), or null. */
	public static JMenuItem menuItem(String... path) throws Exception
	{
		return edt(() -> menuItemIn(find(Navigator.getNavigator(), JMenuBar.class, b -> true), path));
	}

	/** The item reached from the menu bar, menu or pop-up menu by the path of texts, or null; call on the event thread. */
	public static JMenuItem menuItemIn(MenuElement menu, String... path)
	{
		MenuElement current = menu;
		JMenuItem item = null;
		for (String text : path)
		{
			item = null;
			for (MenuElement e : subElements(current))
			{
				if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
				{
					item = (JMenuItem) e;
					break;
				}
			}
			if (item == null)
				return null;
			current = item;
		}
		return item;
	}

	private static MenuElement[] subElements(MenuElement e)
	{
		if (e instanceof JMenu)
			return ((JMenu) e).getPopupMenu().getSubElements();
		return e.getSubElements();
	}

	/**
	 * Chooses the enabled menu item as a click on it does: the open menus close, then the item's action
	 * runs (later on the event thread, so that a modal dialog it opens does not block the test).
	 */
	public static void chooseMenuItem(JMenuItem item) throws Exception
	{
		assertNotNull(item);
		assertTrue("enabled: " + item.getText(), edt(() -> item.isEnabled()));
		SwingUtilities.invokeLater(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick();
		});
	}

	/** Chooses the enabled menu item found by its path of texts (see chooseMenuItem). */
	public static void clickMenu(String... path) throws Exception
	{
		final JMenuItem item = menuItem(path);
		assertNotNull("menu item " + String.join(" > ", path), item);
		chooseMenuItem(item);
	}

	// ------------------------------------------------------------------ buttons and dialogs

	/** Presses the enabled button later on the event thread, so that a modal dialog it opens doesn't block the test. */
	public static void press(AbstractButton b) throws Exception
	{
		assertNotNull(b);
		assertTrue("enabled: " + b.getText(), edt(() -> b.isEnabled()));
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Presses the showing, enabled button with this text, name or action command inside c (later, on the event thread). */
	public static void press(Container c, String textOrName) throws Exception
	{
		final AbstractButton b = edt(() -> find(c, AbstractButton.class, x -> x.isShowing() && (textOrName.equals(x.getText())
			|| textOrName.equals(x.getName()) || textOrName.equals(x.getActionCommand()))));
		assertNotNull("button " + textOrName, b);
		assertTrue("button " + textOrName + " enabled", edt(() -> b.isEnabled()));
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Presses the button at the index in the showing option pane (e.g. Yes = 0, No = 1 in a confirmation) and waits until the pane closes. */
	public static void pressOption(int index) throws Exception
	{
		waitFor(() -> findInDialogs(JOptionPane.class, p -> p.isShowing()) != null, 10000);
		JOptionPane pane = findInDialogs(JOptionPane.class, p -> p.isShowing());
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		collectButtons(pane, buttons);
		AbstractButton b = buttons.get(index);
		SwingUtilities.invokeLater(() -> b.doClick());
		waitFor(() -> !pane.isShowing(), 10000);
	}

	private static void collectButtons(Component c, List<AbstractButton> out)
	{
		if (c instanceof AbstractButton)
			out.add((AbstractButton) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collectButtons(child, out);
	}

	/** The showing option pane (message or confirm box), or null. */
	public static JOptionPane optionPane()
	{
		return findInDialogs(JOptionPane.class, p -> p.isShowing());
	}

	/** The texts of the option pane's message (its strings, one by one). */
	public static String messageOf(JOptionPane pane)
	{
		Object m = pane.getMessage();
		StringBuilder sb = new StringBuilder();
		for (Object o : m instanceof Object[] ? (Object[]) m : new Object[] { m })
			if (o instanceof String)
				sb.append(o).append('\n');
		return sb.toString();
	}

	/** Waits for an option pane, checks that its message holds the text, and presses its button with the given text. */
	public static void answerMessage(String expected, String button) throws Exception
	{
		waitFor(() -> optionPane() != null, 10000);
		JOptionPane pane = optionPane();
		assertTrue("message '" + messageOf(pane) + "' holds '" + expected + "'", messageOf(pane).contains(expected));
		press(pane, button);
		waitFor(() -> !pane.isShowing(), 5000);
	}

	/** Waits for the option pane whose message contains the text, presses its first button and returns the message. */
	public static String answerMessage(String part) throws Exception
	{
		waitFor(() -> findInDialogs(JOptionPane.class, p -> p.isShowing() && String.valueOf(p.getMessage()).contains(part)) != null, 10000);
		JOptionPane pane = findInDialogs(JOptionPane.class, p -> p.isShowing() && String.valueOf(p.getMessage()).contains(part));
		AbstractButton b = edt(() -> find(pane, AbstractButton.class, x -> true));
		press(b);
		waitFor(() -> !pane.isShowing(), 10000);
		return String.valueOf(pane.getMessage());
	}

	/** Answers the revision comment dialog (which every saved change of the example asks for) with the comment and OK. */
	public static void answerComment(String comment) throws Exception
	{
		answerComment(comment, false);
	}

	/** The same, ticking "Apply this comment to all following objects" when applyToAll is true. */
	public static void answerComment(String comment, boolean applyToAll) throws Exception
	{
		waitFor(() -> findInDialogs(RevisionCommentEditPanel.class, p -> p.isShowing()) != null, 10000);
		RevisionCommentEditPanel p = findInDialogs(RevisionCommentEditPanel.class, x -> x.isShowing());
		JTextArea area = edt(() -> find(p, JTextArea.class, a -> "Comment".equals(a.getName())));
		edtRun(() -> area.setText(comment));
		if (applyToAll)
			edtRun(() -> find(p, JCheckBox.class, c -> "ApplyToAll".equals(c.getName())).setSelected(true));
		press(edt(() -> find(p, JButton.class, b -> "OK".equals(b.getName()))));
		waitFor(() -> !p.isShowing(), 10000);
	}

	/** The showing dialog with the given title (waits for it). */
	public static JDialog dialog(String title) throws Exception
	{
		try
		{
			waitFor(() -> findDialog(title) != null, 15000);
		}
		catch (AssertionError e)
		{
			List<String> shown = new ArrayList<String>();
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
					shown.add(((JDialog) w).getTitle());
			throw new AssertionError("no dialog " + title + "; showing: " + shown);
		}
		return findDialog(title);
	}

	/** The showing dialog with the given title, or null. */
	public static JDialog findDialog(String title)
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		}
		return null;
	}

	/** Waits for a showing dialog (not a message box) that holds a component of the given type, and returns that component. */
	public static <T extends Component> T waitForPanel(Class<T> type) throws Exception
	{
		waitFor(() -> findInDialogs(type, c -> c.isShowing()) != null, 10000);
		idle();
		return findInDialogs(type, c -> c.isShowing());
	}

	/**
	 * Waits on another thread for the next dialog, keeps its title and closes it with the button:
	 * for a modal dialog that a call on the event thread opens.
	 */
	public static AtomicReference<String> closeNextDialog(String button)
	{
		AtomicReference<String> title = new AtomicReference<String>();
		Thread t = new Thread(() -> {
			try
			{
				waitFor(() -> findInDialogs(JDialog.class, d -> true) != null, 10000);
				String shown = edt(() -> findInDialogs(JDialog.class, d -> true).getTitle());
				clickWhenShowing(button, 5000);
				title.set(shown);
			}
			catch (Exception e)
			{
				title.set("no dialog: " + e);
			}
		});
		t.setDaemon(true);
		t.start();
		return title;
	}

	/** Closes what a failed test left open (newest window first), so that the next test starts clean. */
	public static void closeLeftDialogs() throws Exception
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

	// ------------------------------------------------------------------ the edit dialog

	/** Opens Edit > Properties on the object and returns the showing edit dialog. */
	public static NavigatorEditDialog properties(String folderPath, String name) throws Exception
	{
		selectInFolder(folderPath, name);
		clickMenu("Edit", "Properties");
		return waitForPanel(NavigatorEditDialog.class);
	}

	/** The edit dialog showing an editor panel. */
	public static NavigatorEditDialog editDialog() throws Exception
	{
		waitFor(() -> findInDialogs(NavigatorEditDialog.class, d -> d.isShowing()) != null, 10000);
		NavigatorEditDialog d = findInDialogs(NavigatorEditDialog.class, x -> x.isShowing());
		waitFor(() -> d.getEditorPanel() != null && d.getEditorPanel().isShowing(), 10000);
		return d;
	}

	public static JButton button(NavigatorEditDialog d, String name) throws Exception
	{
		return edt(() -> find(d, JButton.class, b -> name.equals(b.getName())));
	}

	/** The text fields of the example's editor: name, description (then the security panel's). */
	public static List<JTextField> fields(Container c) throws Exception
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

	public static void setText(JTextField f, String text) throws Exception
	{
		edtRun(() -> f.setText(text));
	}

	/** Types the text into the text component (password fields included) found in c with this name, or the first of its type when name is null. */
	public static <T extends JTextComponent> void type(Container c, Class<T> type, String name, String text) throws Exception
	{
		edtRun(() -> find(c, type, x -> name == null || name.equals(x.getName())).setText(text));
	}

	// ------------------------------------------------------------------ objects and revisions

	/** Starts the example as the README says (with a fresh settings directory), the log-in dialog offering the user's name. */
	public static NavigatorPanel<IHierarchy> startExample(String userName) throws Exception
	{
		return startNavigator("-f", "example/example.properties", "-h", "example/help.properties", "-d",
			newTempDir("nav").getPath(), "-userName", userName);
	}

	/** The node at the path of names below the root, e.g. ("Projects", "Notes"). */
	public static IHierarchy node(String... names) throws Exception
	{
		IHierarchy n = Navigator.getFactory().getHierarchyRoot();
		for (String name : names)
		{
			IHierarchy found = null;
			for (IHierarchy c : n.getChildren())
			{
				if (c.toString().equals(name))
					found = c;
			}
			if (found == null)
				throw new AssertionError("no node " + name + " below " + n);
			n = found;
		}
		return n;
	}

	/** The object at the path of names (root included), e.g. "Example,Projects,Alpha,Plan", or null. */
	public static ExampleNode nodeAtPath(String path) throws Exception
	{
		return (ExampleNode) edt(() -> Navigator.getIHierarchyObject(path));
	}

	public static TreePath path(IHierarchy n)
	{
		List<Object> p = new ArrayList<Object>();
		for (IHierarchy x = n; x != null; x = x.getParent())
			p.add(0, x);
		return new TreePath(p.toArray());
	}

	public static String cell(JTable table, int row, int col) throws Exception
	{
		return edt(() -> String.valueOf(table.getValueAt(row, col)));
	}

	public static IRevision last(IRevisions r) throws Exception
	{
		IRevision[] all = r.getRevisions();
		return all[all.length - 1];
	}

	public static int count(IRevisions r) throws Exception
	{
		return r.getRevisions().length;
	}

	// ------------------------------------------------------------------ selection

	/** Clicks the node in the tree (after the root, so that it is selected afresh). */
	public static void select(String... names) throws Exception
	{
		TreePath target = edt(() -> path(node(names)));
		click(tree(), edt(() -> tree().getPathForRow(0)));
		click(tree(), target);
	}

	/**
	 * Shows the folder in the tree and the view (focused, as a click on its node does), and selects
	 * the given children in the table.
	 */
	public static void selectIn(IHierarchy folder, IHierarchy... items) throws Exception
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

	/** Shows the folder's children in the view and selects the given ones there (in any order). */
	public static void selectInView(IHierarchy folder, IHierarchy... items) throws Exception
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

	/** Opens the folder (as a click on its tree node does) and selects the named objects in the view. */
	public static void selectInFolder(String folderPath, String... names) throws Exception
	{
		final IHierarchy folder = nodeAtPath(folderPath);
		final List<IHierarchy> items = new ArrayList<IHierarchy>();
		for (String name : names)
			items.add(nodeAtPath(folderPath + "," + name));
		edtRun(() -> Navigator.getNavigatorPanel().getSelectionModel().setParent(folder));
		idle();
		edtRun(() -> Navigator.getNavigatorPanel().selectItemsInViewPanel(items));
		idle();
		assertEquals(items, edt(() -> Navigator.getNavigatorPanel().getSelectionModel().getFocusCamVector()));
	}

	// ------------------------------------------------------------------ tree, table, tool bar, mouse and keys

	public static JTree tree()
	{
		return find(Navigator.getNavigator(), JTree.class, t -> true);
	}

	/** The table of the view panel. */
	public static JTable table()
	{
		return ((NavigatorSelectionTableViewPanel) Navigator.getNavigatorPanel().getViewPanel()).getTable().getTableView();
	}

	/** The value shown by the showing preview in the row with the given name. */
	public static String previewValue(String name) throws Exception
	{
		return edt(() -> {
			JTable t = find(find(Navigator.getNavigator(), PreviewPanel.class, p -> p.isShowing()), JTable.class, x -> true);
			for (int i = 0; i < t.getRowCount(); i++)
			{
				if (name.equals(String.valueOf(t.getValueAt(i, 0))))
				{
					Component c = t.prepareRenderer(t.getCellRenderer(i, 1), i, 1);
					return ((JLabel) c).getText();
				}
			}
			return null;
		});
	}

	/** The values of the view table's column. */
	public static List<String> column(int col) throws Exception
	{
		return edt(() -> {
			List<String> values = new ArrayList<String>();
			for (int i = 0; i < table().getRowCount(); i++)
				values.add(String.valueOf(table().getValueAt(i, col)));
			return values;
		});
	}

	/** The values of the view table's first column. */
	public static List<String> tableNames() throws Exception
	{
		return column(0);
	}

	/** Whether the navigator tree's model holds the object under its parent. */
	public static boolean inTree(IHierarchy h) throws Exception
	{
		return edt(() -> {
			TreeModel model = tree().getModel();
			Object parent = h.getParent();
			for (int i = 0; i < model.getChildCount(parent); i++)
				if (model.getChild(parent, i) == h)
					return true;
			return false;
		});
	}

	/** The screen point of the object's node in the navigator tree, or null when the tree doesn't show it. */
	public static Point treePoint(IHierarchy h) throws Exception
	{
		return edt(() -> {
			JTree tree = tree();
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

	/** Whether the navigator tree shows the object in one of its rows. */
	public static boolean shownInTree(IHierarchy h) throws Exception
	{
		return treePoint(h) != null;
	}

	/** Opens the tree's popup menu (the one with New) with a right click on the object's node. */
	public static JPopupMenu treePopup(IHierarchy h) throws Exception
	{
		Point p = treePoint(h);
		assertNotNull(p);
		Robot r = new Robot();
		r.mouseMove(p.x, p.y);
		r.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		Callable<JPopupMenu> popup = () -> edt(() -> find(Navigator.getNavigator(), JPopupMenu.class,
			x -> x.isShowing() && menuItemIn(x, "New") != null));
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

	/** The tool bar button of the main window whose action is of the given class. */
	public static JButton toolbarButton(Class<?> actionClass) throws Exception
	{
		return edt(() -> find(Navigator.getNavigator(), JButton.class,
			b -> b.getParent() instanceof JToolBar && actionClass.isInstance(b.getAction())));
	}

	/** Clicks the node of the path in the tree. */
	public static void click(JTree t, TreePath p) throws Exception
	{
		edtRun(() -> {
			t.makeVisible(p);
			t.scrollPathToVisible(p);
			Rectangle r = t.getPathBounds(p);
			clickAt(t, r.x + 5, r.y + r.height / 2, 1);
		});
		idle();
	}

	/** Presses, releases and clicks the left button at x, y, as the count-th click. */
	public static void clickAt(Component c, int x, int y, int count)
	{
		long now = System.currentTimeMillis();
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
	}

	/** Clicks the row of the view table with the left button and the given modifiers (e.g. Ctrl). */
	public static void clickRow(int row, int modifiers) throws Exception
	{
		edtRun(() -> {
			JTable t = table();
			Rectangle r = t.getCellRect(row, 0, true);
			long now = System.currentTimeMillis();
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK | modifiers, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, now, modifiers, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		idle();
	}

	/** Double-clicks the row of the table with the left button. */
	public static void doubleClick(JTable t, int row) throws Exception
	{
		edtRun(() -> {
			Rectangle r = t.getCellRect(row, 0, true);
			clickAt(t, r.x + 5, r.y + r.height / 2, 1);
			clickAt(t, r.x + 5, r.y + r.height / 2, 2);
		});
		idle();
	}

	/** Presses and releases the key on the component, as the keyboard does when it has the focus. */
	public static void key(Component c, int code) throws Exception
	{
		key(c, code, 0);
	}

	/** Presses the key later on the event thread, for a key whose action opens a modal dialog. */
	public static void keyLater(Component c, int code, int modifiers)
	{
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
			modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** The same with modifiers such as InputEvent.CTRL_DOWN_MASK held. */
	public static void key(Component c, int code, int modifiers) throws Exception
	{
		edtRun(() -> {
			long now = System.currentTimeMillis();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, code, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, code, KeyEvent.CHAR_UNDEFINED));
		});
		idle();
	}

	// ------------------------------------------------------------------ files and separate JVMs

	public static void write(File file, String text) throws Exception
	{
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** A properties file for -f that turns batch mode on for the directory. */
	public static File batchProperties(File dir, String batchDirectory, String more) throws Exception
	{
		File props = new File(dir, "batch.properties");
		write(props, "batch.directory=" + batchDirectory.replace('\\', '/') + "\nbatch.lookup.time=1\n" + more);
		return props;
	}

	public static boolean noJobsLeft(File dir)
	{
		return dir.listFiles((d, name) -> name.matches("job\\d+\\.properties")).length == 0;
	}

	/** A navigator JVM started by a test, with the file that collects its output. */
	public static final class NavigatorProcess
	{
		public final Process process;
		public final File log;

		NavigatorProcess(Process process, File log)
		{
			this.process = process;
			this.log = log;
		}

		public String output() throws Exception
		{
			return new String(Files.readAllBytes(log.toPath()));
		}

		public int waitForExit() throws Exception
		{
			assertTrue("the navigator process ended", process.waitFor(60, TimeUnit.SECONDS));
			return process.exitValue();
		}
	}

	/** Starts mainClass in a separate JVM with the test's class path, the JVM options and the arguments; its output goes to a temporary file. */
	public static NavigatorProcess startProcess(List<String> jvmOptions, String mainClass, String... args) throws Exception
	{
		File log = File.createTempFile("navigator", ".log");
		log.deleteOnExit();
		return startProcess(jvmOptions, log, mainClass, args);
	}

	/** Starts mainClass in a separate JVM with the test's class path, the JVM options and the arguments; its output goes to the log file. */
	public static NavigatorProcess startProcess(List<String> jvmOptions, File log, String mainClass, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.addAll(jvmOptions);
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		return new NavigatorProcess(p, log);
	}
}
