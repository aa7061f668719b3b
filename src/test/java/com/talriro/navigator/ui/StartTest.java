package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

import com.talriro.jfc.utility.SplashWindow;

/** Issue 9: start (GUI and silent) and the exit statuses of a failed start. */
public class StartTest
{
	/** Runs Navigator.main in a separate JVM without a window (so that no error dialog waits for a click) and waits for its end. */
	static NavigatorProcess runNavigatorProcess(String... args) throws Exception
	{
		NavigatorProcess p = startProcess(Arrays.asList("-Dnavigator.gui_mode=false"), Navigator.class.getName(), args);
		p.waitForExit();
		return p;
	}

	@Test
	public void withoutArgumentsEndsWithStatus1() throws Exception
	{
		NavigatorProcess p = runNavigatorProcess();
		assertEquals(1, p.process.exitValue());
		assertTrue(p.output(), p.output().contains("No specific application factory class was specified"));
	}

	@Test
	public void unknownFactoryEndsWithStatus2() throws Exception
	{
		NavigatorProcess p = runNavigatorProcess("no.such.Factory", "-d", newTempDir("nav").getPath());
		assertEquals(2, p.process.exitValue());
		assertTrue(p.output(), p.output().contains("Could not instantiate a Navigator Factory Class: no.such.Factory"));
	}

	/** gui_mode=false in a headless JVM: any window would fail; -userName logs in directly, postLogin runs, the JVM ends. */
	@Test
	public void silentStartLogsInWithoutAWindow() throws Exception
	{
		File dir = newTempDir("nav");
		NavigatorProcess p = startProcess(Arrays.asList("-Djava.awt.headless=true", "-Dnavigator.gui_mode=false"),
			Navigator.class.getName(), EXAMPLE_FACTORY, "-d", dir.getPath(), "-userName", "dave");
		assertEquals(p.output(), 0, p.waitForExit());
		assertTrue(p.output(), p.output().contains("dave logged in to Navigator Example"));
		assertTrue(p.output(), p.output().contains("runs silent in background"));
	}

	/** The splash shows during the log-in, which offers the -userName name; then the main window shows the example. */
	@Test
	public void startShowsTheExampleHierarchy() throws Exception
	{
		File dir = newTempDir("nav");
		startMain("-d", dir.getPath(), "-userName", "alice");
		waitFor(() -> findInDialogs(JTextField.class, f -> "userName".equals(f.getName())) != null, 20000);
		assertEquals("alice", edt(() -> findInDialogs(JTextField.class, f -> "userName".equals(f.getName())).getText()));
		assertTrue("the splash window shows", edt(() -> Arrays.stream(Window.getWindows())
			.anyMatch(w -> w instanceof SplashWindow && w.isShowing())));
		clickWhenShowing("OK", 10000);
		waitFor(() -> Navigator.getNavigatorPanel() != null && Navigator.getNavigator() != null
			&& Navigator.getNavigator().isShowing(), 20000);
		idle();

		assertEquals("Navigator Example", edt(() -> Navigator.getNavigator().getTitle()));
		assertEquals("alice", Navigator.getFactory().getPermissionAdapter().getCurrentUser().getLoginName());
		// The tree shows the example's root, which is focused (openRecent is off without -f).
		assertEquals("Example", edt(() -> find(Navigator.getNavigator(), javax.swing.JTree.class, t -> true).getModel().getRoot().toString()));
		assertEquals("Example", edt(() -> Navigator.getNavigatorPanel().getSelectionModel().getParent().toString()));
		assertFalse("the splash window is gone", edt(() -> Arrays.stream(Window.getWindows())
			.anyMatch(w -> w instanceof SplashWindow && w.isShowing())));
	}
}
