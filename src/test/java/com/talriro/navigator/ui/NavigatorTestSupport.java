package com.talriro.navigator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.talriro.navigator.hierarchy.IHierarchy;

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

	/** Finds a menu item of the main frame's menu bar by its path of texts, e.g. ("Edit", "Copy"). */
	public static JMenuItem menuItem(String... path) throws Exception
	{
		return edt(() -> {
			// The navigator panel holds the menu bar.
			MenuElement current = find(Navigator.getNavigator(), JMenuBar.class, b -> true);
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
		});
	}

	private static MenuElement[] subElements(MenuElement e)
	{
		if (e instanceof JMenu)
			return ((JMenu) e).getPopupMenu().getSubElements();
		return e.getSubElements();
	}

	/** Clicks a menu item found by its path of texts (on the event thread, later, so modal dialogs don't block the test). */
	public static void clickMenu(String... path) throws Exception
	{
		final JMenuItem item = menuItem(path);
		if (item == null)
			throw new AssertionError("no menu item " + String.join(" > ", path));
		SwingUtilities.invokeLater(() -> item.doClick());
	}
}
