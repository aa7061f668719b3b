package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;

/**
 * Issue 10: batch mode with its batch window (batch.console and batch.thread off), started as the
 * README says with the example and a properties file (-f), on job files written for the run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BatchTest
{
	/**
	 * Holds every byte written to System.out during the run, guarded by its own monitor because
	 * the processor writes from another thread while output() reads.
	 */
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	private static File jobs;

	@BeforeClass
	public static void start() throws Exception
	{
		// The processor copies what reaches System.out into each job's log; the test reads it too.
		final PrintStream console = System.out;
		// Each byte goes both to the real console and to OUT; autoflush is on.
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				console.write(b);
				synchronized (OUT)
				{
					OUT.write(b);
				}
			}
		}, true));
		File dir = newTempDir("batch");
		jobs = new File(dir, "jobs");
		jobs.mkdir();
		// job10 is written first and would sort before job2 as text, so the order check shows that
		// job numbers are compared as numbers.
		write(new File(jobs, "job10.properties"), "action=Touch\ntarget=Example,Projects,Alpha,Budget\n");
		write(new File(jobs, "job2.properties"), "action=Touch\ntarget=Example,Projects,Alpha,Plan\ncomment=job 2\n");
		write(new File(jobs, "job3.properties"), "action=Touch\ntarget=Example,Projects,Gamma\n");
		write(new File(jobs, "job4.properties"), "action=Polish\ntarget=Example,Projects,Alpha,Plan\n");
		// Not job files: the names have no number, or a letter in it.
		write(new File(jobs, "jobs.txt"), "action=Touch\ntarget=Example,Projects,Alpha,Plan\n");
		write(new File(jobs, "job1a.properties"), "action=Touch\ntarget=Example,Projects,Alpha,Plan\n");
		// No extra keys, so batch.console and batch.thread stay off and the batch window is used.
		File props = batchProperties(dir, jobs.getPath(), "");
		startMain("-f", props.getPath(), "-d", dir.getPath(), "-userName", "demo");
		// The run only goes on after this OK click, and the wait below then covers all jobs.
		clickWhenShowing("OK", 20000);
		waitFor(() -> noJobsLeft(jobs) && output().contains("Waiting"), 20000);
	}

	static String output()
	{
		synchronized (OUT)
		{
			// ISO-8859-1 maps every byte to one character, so a string can be built from any bytes
			// copied so far.
			return new String(OUT.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	@Test
	public void a_jobsRunInJobNumberOrderAndGoodOnesAreDeleted() throws Exception
	{
		String out = output();
		// indexOf gives -1 for a missing line; since job2 must be at least 0 and each later index
		// larger, all four must be present and in order.
		int job2 = out.indexOf("Current job = 2\n"), job3 = out.indexOf("Current job = 3\n");
		int job4 = out.indexOf("Current job = 4\n"), job10 = out.indexOf("Current job = 10\n");
		assertTrue(out, job2 >= 0 && job2 < job3 && job3 < job4 && job4 < job10);
		IHierarchy plan = edt(() -> Navigator.getIHierarchyObject("Example,Projects,Alpha,Plan"));
		IHierarchy budget = edt(() -> Navigator.getIHierarchyObject("Example,Projects,Alpha,Budget"));
		// Plan is touched only by job2, because job4's action fails and jobs.txt and job1a are not
		// jobs, so each count is exactly 1.
		assertEquals(1, plan.getColumnValue(3));
		assertEquals(1, budget.getColumnValue(3));
		// Keys other than action and target reach the action as parameters.
		IRevision[] revisions = ((IRevisions) plan).getRevisions();
		// The newest revision is the last in the array and carries job 2's comment key.
		assertEquals("job 2", revisions[revisions.length - 1].getComment());
		assertFalse(new File(jobs, "failed.job2.log").exists());
		assertFalse(new File(jobs, "failed.job10.log").exists());
		assertTrue(new File(jobs, "jobs.txt").exists());
		assertTrue(new File(jobs, "job1a.properties").exists());
	}

	@Test
	public void b_unknownTargetFailsTheJob() throws Exception
	{
		// A failed job stays as failed.<name> next to a failed.<job>.log holding its contents and
		// the error.
		assertTrue(new File(jobs, "failed.job3.properties").exists());
		String log = read(new File(jobs, "failed.job3.log"));
		assertTrue(log, log.contains("target=Example,Projects,Gamma") && log.contains("ERROR: The specified target cannot be found"));
	}

	@Test
	public void c_unknownActionFailsTheJob() throws Exception
	{
		assertTrue(new File(jobs, "failed.job4.properties").exists());
		String log = read(new File(jobs, "failed.job4.log"));
		assertTrue(log, log.contains("action=Polish") && log.contains("ERROR: The specified target has no such action"));
	}

	@Test
	public void d_exitButtonOfTheBatchWindowEndsTheProgram() throws Exception
	{
		// The batch window is told apart by the title ending in "(Batch mode)".
		final JFrame window = edt(() -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f.isShowing() && f.getTitle().endsWith("(Batch mode)"))
					return (JFrame) f;
			return null;
		});
		assertNotNull("the batch window shows", window);
		final JButton exit = edt(() -> find(window, JButton.class, b -> "Exit".equals(b.getText())));
		edtRun(() -> exit.doClick());
		// EXITS records the exit codes the program asked for; 0 shows a normal end.
		waitFor(() -> EXITS.contains(0), 10000);
		// In batch mode no navigator window was ever created.
		assertNull("no navigator window in batch mode", Navigator.getNavigator());
	}
}
