package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Issue 9: log-in by the dialog (Cancel), auto-login without a window, console batch without AutoLoginUser. */
public class LoginTest
{
	/** Cancel in the log-in dialog ends the program with status 1 before postLogin and before any main window. */
	@Test
	public void cancelInTheLogInDialogEndsTheProgram() throws Exception
	{
		startMain("-d", newTempDir("nav").getPath());
		clickWhenShowing("Cancel", 20000);
		waitFor(() -> EXITS.contains(1), 10000);
		assertNull(Navigator.getNavigator());
		assertNull(Navigator.getNavigatorPanel());
	}

	/** Without a window and without -userName the user of AutoLoginUser/AutoLoginPass logs in. */
	@Test
	public void autoLoginWithoutAWindow() throws Exception
	{
		NavigatorProcess p = startProcess(Arrays.asList("-Djava.awt.headless=true", "-Dnavigator.gui_mode=false",
			"-DAutoLoginUser=erin", "-DAutoLoginPass=secret"), Navigator.class.getName(),
			EXAMPLE_FACTORY, "-d", newTempDir("nav").getPath());
		assertEquals(p.output(), 0, p.waitForExit());
		assertTrue(p.output(), p.output().contains("erin logged in to Navigator Example"));
	}

	/** Console batch without AutoLoginUser: the message, then the program waits for ENTER and ends with status 0, never logged in. */
	@Test
	public void consoleBatchWithoutAutoLoginUserStops() throws Exception
	{
		File dir = newTempDir("nav");
		File props = new File(dir, "batch.properties");
		Files.write(props.toPath(), ("batch.directory=" + newTempDir("jobs").getPath().replace('\\', '/')
			+ "\nbatch.console=true\n").getBytes());
		NavigatorProcess p = startProcess(Arrays.asList("-Djava.awt.headless=true"), Navigator.class.getName(),
			EXAMPLE_FACTORY, "-f", props.getPath(), "-d", dir.getPath());
		waitFor(() -> {
			try
			{
				return p.output().contains("AutoLoginUser is missing");
			}
			catch (Exception e)
			{
				return false;
			}
		}, 30000);
		assertFalse("it waits for ENTER", p.process.waitFor(1, TimeUnit.SECONDS));
		OutputStream in = p.process.getOutputStream();
		in.write('\n');
		in.flush();
		assertEquals(p.output(), 0, p.waitForExit());
		assertFalse(p.output(), p.output().contains("logged in"));
	}
}
