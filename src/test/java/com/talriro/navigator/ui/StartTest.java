package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Issue 9: start, log in, exit, settings kept between runs. */
public class StartTest
{
	/** Runs the navigator in a separate JVM with the given arguments and returns its exit status. */
	private static int runNavigatorProcess(String... args) throws Exception
	{
		// Without a window, so that no error dialog waits for a click.
		String[] cmd = new String[args.length + 5];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-Dnavigator.gui_mode=false";
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = Navigator.class.getName();
		System.arraycopy(args, 0, cmd, 5, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(File.createTempFile("navigator", ".log")).start();
		assertTrue("the navigator process ended", p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	@Test
	public void withoutArgumentsEndsWithStatus1() throws Exception
	{
		assertEquals(1, runNavigatorProcess());
	}

	@Test
	public void unknownFactoryEndsWithStatus2() throws Exception
	{
		assertEquals(2, runNavigatorProcess("no.such.Factory", "-d", newTempDir("nav").getPath()));
	}

	@Test
	public void startShowsTheExampleHierarchy() throws Exception
	{
		File dir = newTempDir("nav");
		NavigatorPanel<?> panel = startNavigator("-d", dir.getPath(), "-userName", "alice");
		assertEquals("Navigator Example", edt(() -> Navigator.getNavigator().getTitle()));
		assertEquals("Example", edt(() -> Navigator.getFactory().getHierarchyRoot().toString()));
		assertEquals("alice", Navigator.getFactory().getPermissionAdapter().getCurrentUser().getLoginName());
		assertNotNull(panel);
	}
}
