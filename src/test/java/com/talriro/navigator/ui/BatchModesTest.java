/*
 * Runs the batch job processor in two modes that the window-based test does not cover. In console
 * mode it runs as a separate headless JVM whose output goes to a file. In thread mode it runs
 * beside the navigator window in this JVM. A further test uses a missing batch.directory. Jobs are
 * properties files in a jobs directory; a finished good job is deleted from it, and the tests wait
 * for the directory to be empty.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Test;

import com.talriro.navigator.hierarchy.IHierarchy;

/**
 * Issue 10: batch mode with batch.console=true (a separate JVM without a display, log-in from
 * -DAutoLoginUser), with batch.thread=true (next to the navigator window), and a batch.directory
 * that does not exist.
 */
public class BatchModesTest
{
	/** Puts a job into the directory at once (written under another name first), as a scan may come at any time. */
	private static void drop(File jobs, String name, String text) throws Exception
	{
		// The job is written under a .tmp name and then renamed, so a scan never reads a
		// half-written file, and the .tmp name is not taken for a job.
		File temp = new File(jobs, name + ".tmp");
		write(temp, text);
		assertTrue(temp.renameTo(new File(jobs, name)));
	}

	@Test
	public void consoleModeRunsJobsWithoutAWindowAndKeepsScanning() throws Exception
	{
		File dir = newTempDir("batch");
		File jobs = new File(dir, "jobs");
		jobs.mkdir();
		write(new File(jobs, "job1.properties"), "action=Touch\ntarget=Example,Projects,Alpha,Plan\n");
		File props = batchProperties(dir, jobs.getPath(), "batch.console=true\n");
		File output = new File(dir, "output.txt");
		// The headless flag and AutoLoginUser let the process log in without any dialog; what it
		// prints goes to output so the test can read it.
		Process p = startProcess(Arrays.asList("-Djava.awt.headless=true", "-DAutoLoginUser=robot"), output, Navigator.class.getName(),
			EXAMPLE_FACTORY, "-f", props.getPath(), "-d", dir.getPath()).process;
		try
		{
			// job1 is already in place before the process starts, so the first scan finds it.
			waitFor(() -> noJobsLeft(jobs), 30000);
			// A second job is picked up by a later scan.
			drop(jobs, "job2.properties", "action=Touch\ntarget=Example,Projects,Alpha,Plan\n");
			waitFor(() -> noJobsLeft(jobs), 10000);
			// The process must still be alive after both jobs are done, because the console mode
			// keeps scanning the directory.
			assertTrue("still scanning", p.isAlive());
			String out = read(output);
			// Both jobs touch the same Plan, and each Touch adds one, so the count goes 0 to 1 to
			// 2.
			assertTrue(out, out.contains("Logged in: robot") && out.contains("Touched Plan, now 2 touches"));
			// An empty listing also means that no failed.* files were left behind.
			assertArrayEquals(new String[0], jobs.list());
		}
		finally
		{
			// The process never ends on its own while scanning, so it is destroyed and given up to
			// 10 s to stop.
			p.destroy();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void directoryThatDoesNotExistEndsAfterEnter() throws Exception
	{
		File dir = newTempDir("batch");
		File missing = new File(dir, "missing");
		File props = batchProperties(dir, missing.getPath(), "batch.console=true\n");
		File output = new File(dir, "output.txt");
		Process p = startProcess(Arrays.asList("-Djava.awt.headless=true", "-DAutoLoginUser=robot"), output, Navigator.class.getName(),
			EXAMPLE_FACTORY, "-f", props.getPath(), "-d", dir.getPath()).process;
		// The output file may not exist yet at first, so a read failure counts as not yet.
		waitFor(() -> {
			try
			{
				return read(output).contains("Press ENTER key to quit the application");
			}
			catch (Exception e)
			{
				return false;
			}
		}, 30000);
		// Closing the stream after the newline flushes it to the process's standard input as the
		// ENTER key press.
		try (OutputStream in = p.getOutputStream())
		{
			in.write('\n');
		}
		assertTrue("the navigator process ended", p.waitFor(20, TimeUnit.SECONDS));
		// A missing directory is reported in the output, yet the process still exits with 0.
		assertEquals(0, p.exitValue());
		String out = read(output);
		// The message is expected to show the path with forward slashes, so backslashes of a
		// Windows path are replaced before matching.
		assertTrue(out, out.contains("ERROR: The directory \"" + missing.getPath().replace('\\', '/')
			+ "\" specified by batch.directory does not exist"));
		assertFalse(out, out.contains("Start scanning directory"));
	}

	@Test
	public void threadModeRunsJobsNextToTheNavigatorWindow() throws Exception
	{
		File dir = newTempDir("batch");
		File jobs = new File(dir, "jobs");
		jobs.mkdir();
		File props = batchProperties(dir, jobs.getPath(), "batch.thread=true\n");
		// Thread mode is started in this JVM, so the navigator window and the job thread share one
		// hierarchy.
		startNavigator("-f", props.getPath(), "-d", dir.getPath(), "-userName", "demo");
		drop(jobs, "job1.properties", "action=Touch\ntarget=Example,Projects,Alpha,Budget\n");
		waitFor(() -> noJobsLeft(jobs), 10000);
		IHierarchy budget = edt(() -> Navigator.getIHierarchyObject("Example,Projects,Alpha,Budget"));
		// Column 3 is Touches, which is 1 after the single job.
		assertEquals(1, budget.getColumnValue(3));
		assertTrue(edt(() -> Navigator.getNavigator().isShowing()));
		assertNull("no batch window", findInDialogs(JFrame.class, f -> f.getTitle().endsWith("(Batch mode)")));
		// No exit was requested, so the navigator stays running.
		assertTrue(EXITS.isEmpty());
	}
}
