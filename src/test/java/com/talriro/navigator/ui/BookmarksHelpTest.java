/*
 * Drives the main window through bookmarks and the help menu. It adds bookmarks from the menu and
 * from the tree popup, files a bookmark into a folder, deletes one and goes to one. It checks that
 * Go back returns once, and captures the help ids by reading log4j messages. It also checks the
 * About and User Info dialogs. All tests share one navigator started with a help properties file,
 * and the bookmarks they add stay for the later tests.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.actions.GoBack;

/** Issue 16: bookmarks (J31, J32); help, about and user info (J35-J37). */
public class BookmarksHelpTest
{
	private static NavigatorPanel<IHierarchy> np;

	@BeforeClass
	public static void start() throws Exception
	{
		// The -h help file supplies the help ids that the help tests look for.
		np = startNavigator("-d", newTempDir("nav").getPath(), "-h", "example/help.properties", "-userName", "alice");
	}

	/** The texts of the entries of a menu (separators as "-"). */
	static List<String> texts(JMenu menu) throws Exception
	{
		return edt(() -> {
			List<String> result = new ArrayList<String>();
			for (Component c : menu.getMenuComponents())
				result.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
			return result;
		});
	}

	/** Right-clicks the tree row of the folder and clicks the popup's entry with this text. */
	static void clickTreePopup(IHierarchy folder, String text) throws Exception
	{
		JTree tree = edt(() -> find(Navigator.getNavigator(), JTree.class, t -> true));
		edtRun(() -> np.selectTreeNode(folder));
		// The selection must have reached the tree before its row is read.
		idle();
		edtRun(() -> {
			// The press point lies 5 pixels inside the selected row, so it hits that row whatever
			// the row's height.
			int row = tree.getRowForPath(tree.getSelectionPath());
			Rectangle r = tree.getRowBounds(row);
			// The popup flag is true on the press, so the right button opens the popup on the
			// pressed row.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// Every window is searched because the popup may live in a window of its own.
		JPopupMenu popup = edt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				JPopupMenu p = find(w, JPopupMenu.class, m -> m.isShowing());
				if (p != null)
					return p;
			}
			return null;
		});
		assertNotNull("tree popup shown", popup);
		JMenuItem entry = edt(() -> find(popup, JMenuItem.class, i -> text.equals(i.getText())));
		assertNotNull("no popup entry " + text, entry);
		assertTrue(edt(() -> entry.isEnabled()));
		edtRun(() -> {
			// The popup is hidden first so it does not stay open after its entry has run.
			popup.setVisible(false);
			entry.doClick();
		});
		idle();
	}

	static JMenu bookmarksMenu() throws Exception
	{
		return (JMenu) menuItem("Bookmarks");
	}

	static IHierarchy focus() throws Exception
	{
		return edt(() -> np.getSelectionModel().getFocusedComponent());
	}

	/** Add Bookmark from the menu and the tree popup, File Bookmark into its folder; the menu follows, also a removal. */
	@Test
	public void addAndFileBookmarksAndTheMenuFollows() throws Exception
	{
		IHierarchy bookmarks = node("Bookmarks");
		selectInView(node("Projects"), node("Projects", "Notes"));
		clickMenu("Bookmarks", "Add Bookmark");
		idle();
		clickTreePopup(node("Projects", "Beta"), "Add Bookmark");
		selectInView(node("Projects", "Alpha"), node("Projects", "Alpha", "Plan"));
		clickMenu("Bookmarks", "File Bookmark...");
		idle();

		// containsAll checks the entries but not their order in the menu.
		assertTrue(texts(bookmarksMenu()).containsAll(Arrays.asList("Notes", "Beta", "Filed")));
		// A filed bookmark folder shows as a submenu that holds its bookmarks.
		assertTrue(menuItem("Bookmarks", "Filed") instanceof JMenu);
		assertEquals(Arrays.asList("Plan"), texts((JMenu) menuItem("Bookmarks", "Filed")));
		IHierarchy notesBookmark = node("Bookmarks", "Notes");
		assertEquals(bookmarks, notesBookmark.getParent());
		assertTrue(notesBookmark.canGoTo());
		assertEquals(node("Bookmarks", "Filed"), node("Bookmarks", "Filed", "Plan").getParent());

		// Deleting a bookmark takes it out of the menu.
		selectInView(bookmarks, notesBookmark);
		clickMenu("Edit", "Delete");
		// Deleting asks first for confirmation and then for a comment in a second dialog.
		press(dialog("Confirm Delete"), "Yes");
		JDialog comment = dialog("Delete");
		edtRun(() -> find(comment, JTextArea.class, c -> "Comment".equals(c.getName())).setText("not needed"));
		press(comment, "OK");
		// The menu is checked only after the comment dialog has closed and the event queue has
		// settled.
		waitFor(() -> findDialog("Delete") == null, 10000);
		idle();
		assertFalse(texts(bookmarksMenu()).contains("Notes"));
		assertTrue(texts(bookmarksMenu()).contains("Beta"));
	}

	/** A bookmark from the menu leads to its object; Go back returns, once, to the root clicked before. */
	@Test
	public void goToABookmarkFromTheMenuAndBackToTheRoot() throws Exception
	{
		IHierarchy plan = node("Projects", "Alpha", "Plan");
		selectInView(node("Projects", "Alpha"), plan);
		clickMenu("Bookmarks", "Add Bookmark");
		idle();
		IHierarchy root = Navigator.getFactory().getHierarchyRoot();
		// Clicking the root in the tree is the step that Go back should return to.
		click(tree(), path(root));
		waitFor(() -> root.equals(np.getSelectionModel().getFocusedComponent()), 10000);
		AbstractButton back = edt(() -> find(Navigator.getNavigator(), AbstractButton.class, b -> b.getAction() instanceof GoBack));

		clickMenu("Bookmarks", "Plan");
		waitFor(() -> plan.equals(np.getSelectionModel().getFocusedComponent()), 10000);
		idle();
		// Going to a bookmark is what enables Go back.
		assertTrue(edt(() -> back.isEnabled()));
		edtRun(() -> back.doClick());
		waitFor(() -> root.equals(np.getSelectionModel().getFocusedComponent()), 10000);
		idle();
		assertEquals(root, np.getSelectionModel().getParent());
		assertEquals(path(root), edt(() -> tree().getSelectionPath()));
		// After one step back the button is disabled again, so it goes back a single step.
		assertFalse(edt(() -> back.isEnabled()));
	}

	/** The messages log4j receives while the call runs. */
	static List<String> logOf(Callable<?> call) throws Exception
	{
		// The appender may be called from other threads, so the list must tolerate being written
		// while it is read.
		final List<String> messages = new CopyOnWriteArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton()
		{
			@Override
			protected void append(LoggingEvent event)
			{
				messages.add(event.getRenderedMessage());
			}

			public void close()
			{
			}

			public boolean requiresLayout()
			{
				return false;
			}
		};
		// The root logger receives the messages of every logger.
		Logger.getRootLogger().addAppender(appender);
		try
		{
			call.call();
			// The event queue is drained inside the try, so messages from events the call queued
			// are still caught.
			idle();
		}
		finally
		{
			// Removing the appender in finally keeps it out of later tests even when the call
			// fails.
			Logger.getRootLogger().removeAppender(appender);
		}
		return messages;
	}

	/** Presses the key on the component, as the event thread hands it on when the component has the focus. */
	static void pressKey(Component c, KeyStroke key) throws Exception
	{
		// redispatchEvent hands the key event straight to the component, so the window does not
		// need real focus.
		edtRun(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(c, new KeyEvent(c,
			KeyEvent.KEY_PRESSED, System.currentTimeMillis(), key.getModifiers(), key.getKeyCode(), KeyEvent.CHAR_UNDEFINED)));
	}

	/** The help id the navigator handed to the help manager, as its log tells. */
	static void assertHelp(List<String> log, String helpId)
	{
		for (String message : log)
		{
			// A substring match is enough, because the id appears inside a longer log message.
			if (message.contains(helpId))
				return;
		}
		fail("no help " + helpId + " in " + log);
	}

	/** Topics, context help on the tree, shortcuts and editor help hand their ids to the help manager. */
	@Test
	public void helpHandsItsIdsToTheHelpManager() throws Exception
	{
		// No browser is started.
		Navigator.getHelpManager().setUseExternalBrowser(false);
		// Each help id is expected with this package prefix in front of it.
		String prefix = "com.talriro.navigator.example.";

		assertHelp(logOf(() -> {
			clickMenu("Help", "Help Topics");
			return null;
		}), prefix + "topics");

		assertHelp(logOf(() -> {
			clickMenu("Help", "Keyboard Shortcuts");
			return null;
		}), prefix + "com.talriro.navigator.ui.ShortcutsinNavigator");

		IHierarchy projects = node("Projects");
		selectInView(projects);
		JTree tree = edt(() -> find(Navigator.getNavigator(), JTree.class, t -> true));
		// The key is taken from the menu item's accelerator, so the test follows whatever key is
		// bound to Context Help.
		KeyStroke contextKey = menuItem("Help", "Context Help").getAccelerator();
		assertHelp(logOf(() -> {
			pressKey(tree, contextKey);
			return null;
		}), prefix + ExampleNode.CLASS_IDENT + ".tree");

		selectInView(projects, node("Projects", "Notes"));
		clickMenu("Edit", "Properties");
		JDialog editor = dialog("Editor: Item");
		JTextField name = edt(() -> find(editor, JTextField.class, f -> "Notes".equals(f.getText())));
		assertHelp(logOf(() -> {
			// Shift+F1 in an editor field asks for the editor's help id rather than the tree's.
			pressKey(name, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK));
			return null;
		}), prefix + ExampleNode.CLASS_IDENT + ".editor");
		// The editor's Cancel button is found by the name btCancel.
		press(editor, "btCancel");
		waitFor(() -> !editor.isShowing(), 10000);
	}

	/** Help > About shows the factory's about panel in the about dialog. */
	@Test
	public void aboutShowsTheFactorysAboutPanel() throws Exception
	{
		clickMenu("Help", "About...");
		JDialog about = dialog("About");
		JLabel text = edt(() -> find(about, JLabel.class, l -> l.getText() != null && l.getText().contains("Navigator Example")));
		assertNotNull(text);
		press(about, "OK");
		waitFor(() -> !about.isShowing(), 10000);
	}

	/** Help > User Info names the logged-in user. */
	@Test
	public void userInfoShowsTheLoggedInUser() throws Exception
	{
		clickMenu("Help", "User Info");
		JDialog info = dialog("User Info");
		JOptionPane pane = edt(() -> find(info, JOptionPane.class, p -> true));
		// The whole message must match, naming the user given with -userName at start.
		assertEquals("Current user: alice", edt(() -> pane.getMessage()));
		press(info, "OK");
		waitFor(() -> !info.isShowing(), 10000);
	}
}
