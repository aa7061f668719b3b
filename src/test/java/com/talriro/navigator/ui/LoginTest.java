package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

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

	/**
	 * Without a window an unknown -userName falls back to the log-in dialog: Cancel there ends the
	 * program with status 1; a user logged in there runs silent, and exit saves the settings.
	 */
	@Test
	public void withoutAWindowAnUnknownUserFallsBackToTheLogInDialog() throws Exception
	{
		File dir = newTempDir("nav");
		File props = new File(dir, "silent.properties");
		Files.write(props.toPath(), "navigator.gui_mode=false\n".getBytes());
		EXITS.clear();
		startMain("-f", props.getPath(), "-d", dir.getPath(), "-userName", "");
		clickWhenShowing("Cancel", 20000);
		waitFor(() -> EXITS.contains(1), 10000);

		EXITS.clear();
		Thread main = startMain("-f", props.getPath(), "-d", dir.getPath(), "-userName", "");
		waitFor(() -> findInDialogs(JTextField.class, f -> "userName".equals(f.getName()) && f.isShowing()) != null, 20000);
		idle();
		JTextField name = findInDialogs(JTextField.class, f -> "userName".equals(f.getName()) && f.isShowing());
		edtRun(() -> name.setText("frank"));
		clickWhenShowing("OK", 10000);
		main.join(20000);
		assertTrue(EXITS.isEmpty());
		assertEquals("frank", Navigator.getFactory().getPermissionAdapter().getCurrentUser().getLoginName());
		Navigator.exit();
		assertTrue(read(new File(configDirOf(dir), "Navigator.gp")).contains("Login.name=frank"));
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
