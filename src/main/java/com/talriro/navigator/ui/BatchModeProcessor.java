/*
 * Polls a configured directory for job property files and runs each one as an automation action on
 * a hierarchy target, with output mirrored to the console, an optional Swing progress window and a
 * per-job log file. startProcessing checks the directory and its create, read and delete rights,
 * reads the poll interval and optionally builds the window, then runs startProcessingLoop on the
 * calling thread or on a new thread. Each loop pass calls processDirectory, which filters and
 * orders job files and hands each to processFile, then waits up to lookupTime on this instance's
 * monitor. exitAction sets the shared exit flag, wakes that wait and cancels the running action.
 * Successful jobs have their files deleted, and failed jobs are renamed with a "failed." prefix
 * beside a matching log.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class BatchModeProcessor {
	private static final Logger log4j = Logger.getLogger(BatchModeProcessor.class);

	/**
	 * Single shared instance created lazily by getInstance; exitAction locks and notifies it, and
	 * it is the same object the processing loop waits on.
	 */
	private static BatchModeProcessor processor = null;
	
	private BatchModeGUI gui = null;
	private boolean exit = false;
	/**
	 * Poll interval in milliseconds; startProcessing overwrites this default with
	 * batch.lookup.time seconds times 1000.
	 */
	private long lookupTime = 10000;
	private File directory = null;
	/**
	 * When true no BatchModeGUI is built and every gui call is skipped, so gui stays null.
	 */
	private boolean consoleOnly = false;
	
	/**
	 * Fans out everything written to it: System.out is attached for the whole run, and each job's
	 * log file stream is added in processFile and removed by removeAndCloseOS.
	 */
	private SplittingOutputStream sos = null;
	/**
	 * Wraps sos, so messages printed here reach the console and the current job log together.
	 */
	private PrintStream printStream = null;
	private static Properties properties;
	
	/**
	 * Action of the job being run; exitAction reads it from another thread to cancel it, and it is
	 * null between jobs.
	 */
	private IAutomationAction action = null;

	/**
	 * Creates the single instance on the first call; later calls return the same object.
	 */
	public static BatchModeProcessor getInstance() {
		if (processor == null) {
			processor = new BatchModeProcessor();
		}
		return processor;
	}
	
	/**
	 * The split stream starts with only the console attached, so printStream output outside a job
	 * goes to System.out alone.
	 */
	private BatchModeProcessor() {
		sos = new SplittingOutputStream();
		sos.addOutputStream(System.out);
		printStream = new PrintStream(sos);
	}
	
	/**
	 * Blocks until a byte arrives on standard input so the message stays visible, then ends the
	 * JVM with status 0, also for errors.
	 */
	private void exit(String message) {
		System.out.println(message);
		System.out.println("\nPress ENTER key to quit the application");
		try {
			System.in.read();
		} catch (IOException e) {
			log4j.debug("IOException", e);
		}
		System.exit(0);
	}
	
	/**
	 * Each check failure calls exit, which ends the process, so the later steps run only with a
	 * usable directory.
	 */
	public void startProcessing(Properties theProperties, Factory<IHierarchy> factory) {
		String title = factory.getApplicationName();
		ImageIcon ii = factory.getMinimizedIcon();
		Image icon = ii != null ? ii.getImage() : null;
		properties = theProperties;
		JFrame frame;
		String directoryPath = null;
		
		System.out.println("\n------------ Starting batch mode processing --------------\n");
		Date currDate = new Date();
		System.out.println("Batch mod started at: " + currDate.toString());
		
		// An unset batch.directory gives an empty path, which is checked like any other.
		directoryPath = properties.getProperty("batch.directory", "");
		directory = new File(directoryPath);
		if (!directory.exists()) {
			exit("ERROR: The directory \"" + directoryPath + "\" specified by batch.directory does not exist or you have no read permission on that path");
		} else if (directory.isFile()) {
			exit("ERROR: The path \"" + directoryPath + "\" specified by batch.directory is actually a file but it must be a directory");
		} else {
			System.out.println("batch.directory = " + directoryPath);
		}

		// Probes the directory rights with a scratch file: a leftover copy is deleted first, then
		// the file is created, checked for readability and deleted again.
		File testFile = new File(directory, "rights_test_file.test");
		boolean result = false;
		if (testFile.exists()) {
			result = testFile.delete();
			if (!result) {
				exit("ERROR: You cannot delete a file from batch.directory directory");
			}
		}

		result = false;
		try {
			result = testFile.createNewFile();
		} catch (IOException e) {
			log4j.debug("Could not create a new file", e);
		}
		if (!result) {
			exit("ERROR: You cannot create new files in batch.directory directory");
		} else {
			if (!testFile.canRead()) {
				exit("ERROR: You have no read permission in batch.directory directory");
			}	
			result = testFile.delete();
			if (!result) {
				exit("ERROR: You cannot delete a file from batch.directory directory");
			}
		}
		
		// batch.lookup.time is in seconds: "15" becomes 15000 ms after the multiply, and a missing
		// or non-numeric value falls back to 10, that is 10000 ms.
		try {
			lookupTime = Long.parseLong(properties.getProperty("batch.lookup.time", "10"));
		} catch (NumberFormatException e) {
			lookupTime = 10;
		}
		lookupTime *= 1000;
		
		NavigatorProperties navProperties = Navigator.getNavigatorProperties();
		// The window is built only when neither batch console-only mode nor batch thread mode is
		// set.
		consoleOnly = navProperties.isBatchConsoleOnly() || navProperties.isBatchThread();
		if (!consoleOnly) {
			frame = new JFrame();
			frame.setTitle(title + "(Batch mode)");
			frame.setIconImage(icon);
			frame.setResizable(true);
			
			gui = new BatchModeGUI();
			gui.setStartDate(currDate.toString());
			// Both the exit button and closing the window go through exitAction, which stops the
			// loop instead of ending the process directly.
			gui.addActionListenerToExitButton(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exitAction();
				}
			});
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					exitAction();
				}
			});
	
			frame.getContentPane().add(gui);
			frame.pack();
			SomeUtilities.centerFrame(frame);
			frame.setVisible(true);
		}
		
		// In batch thread mode startProcessing returns at once; otherwise this call blocks until
		// exit is set.
		if (navProperties.isBatchThread()) {
			new Thread() {
				public void run() {
					System.out.println("Started batch thread");
					startProcessingLoop();
				}
			}.start();
			
		} else {
			startProcessingLoop();
		}
	}

	/**
	 * Holds the same monitor the loop waits on, so notifyAll cuts the lookupTime wait short and
	 * the loop sees exit on its next check.
	 */
	protected void exitAction() {
		synchronized (processor) {
			exit = true;
			processor.notifyAll();
			// The worker thread sets action without the lock, so it is read once.
			IAutomationAction running = action;
			if (running != null) {
				running.cancel();
			}
		}
	}
	
	/**
	 * exit is checked before each scan, after each scan and before each job, so after exitAction
	 * at most the current job runs on.
	 */
	protected void startProcessingLoop() {
		while (!exit) {
			processDirectory();
			if (exit) {
				break;
			}
			
			synchronized (this) {
				if (!consoleOnly) {
					gui.setProgressText("Waiting");
				}
				System.out.println("Waiting");
				
				try {
					// Waits up to lookupTime ms; exitAction's notifyAll wakes it early, and an
					// interrupt only prints a message before the loop goes on.
					this.wait(lookupTime);
				} catch (InterruptedException e) {
					System.out.println("Interrupt exception");
				}
			}
		}
	}	
	
	private void processDirectory() {
		int jobsProcessed = 0;
		String currentJob = "";
		File currentJobFile = null;
		String fileName = null;
		
		System.out.println("\nStart scanning directory");
		
		File[] files = directory.listFiles(new JobFileFilter());
		System.out.println("Total number of jobs = " + files.length);
		
		// Files that are not writable are left out of this pass and looked at again on the next
		// scan.
		files = removeUncompletedFiles(files);
		// Sorted by job number, so job2.properties runs before job10.properties although plain
		// text order would put it after.
		Arrays.sort(files, new JobFileComparator());
		
		System.out.println("Ready to execute jobs = " + files.length);
		if (!consoleOnly) {
			gui.setNrOfJobs(files.length);
		}
		
		for (int i = 0; i < files.length && !exit; i++) {
			currentJobFile = files[i];
			fileName = currentJobFile.getName();
			// Strips the "job" prefix and the ".properties" suffix, so job42.properties is shown
			// as job 42.
			currentJob = fileName.substring(3, fileName.length() - 11);

			System.out.println("");
			System.out.println("Jobs processed = " + jobsProcessed + " from " + files.length);
			System.out.println("Current job = " + currentJob);
			
			if (!consoleOnly) {
				gui.setJobsProcessed(jobsProcessed);
				gui.setCurrentJob(currentJob);
			}
			
			processFile(currentJobFile);
			jobsProcessed++;
			System.gc();
		}		
		
		// Resets the progress display when the pass ends, also when exit stopped it early.
		if (!consoleOnly) {
			gui.setNrOfJobs(0);
			gui.setJobsProcessed(0);
			gui.setCurrentJob("");
			gui.setCurrentTarget("");
			gui.setCurrentAction("");
		}
	}
	
	/**
	 * Every exit path detaches and closes the log stream; failures then rename the job file to
	 * failed.<name> and leave the log beside it, while success deletes both the log and the job
	 * file.
	 */
	private void processFile(File jobFile) {
		action = null;
		
		FileOutputStream logOutputStream = null;
		Properties job = new Properties();
		String jobFileName = jobFile.getName();
		
		// For job42.properties this gives failed.job42.log; an old log of that name is deleted
		// first so each run starts a fresh file.
		String logFileName = "failed." + jobFileName.substring(0, jobFileName.lastIndexOf('.')) + ".log";
		File logFile = new File(directory, logFileName);
		logFile.delete();
		try {
			logFile.createNewFile();
			logOutputStream = new FileOutputStream(logFile);
			// Until removeAndCloseOS, everything written to sos or printStream also goes to this
			// log; if the file cannot be opened the job still runs with console output only.
			sos.addOutputStream(logOutputStream);
		} catch (IOException e) {
			System.out.println("Cannot create log file");
		}
		
		try (FileInputStream is = new FileInputStream(jobFile)) {
			job.load(is);
		} catch (IOException e) {
			printStream.println("Cannot read file " + jobFileName);
			removeAndCloseOS(logOutputStream);
			renameJobFile(jobFile);
			return;
		}
		
		String targetPath = job.getProperty("target", "");
		String actionName = job.getProperty("action", "");
		
		if (!consoleOnly) {
			gui.setCurrentTarget(targetPath);
			gui.setCurrentAction(actionName);
		}

		Date currDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Cutting the last 10 characters keeps the trailing dot, so job42.properties prints as
		// job42.started=dd/MM/yyyy HH:mm:ss.
		printStream.println(jobFileName.substring(0, jobFileName.length() - 10) + "started="+ sdf.format(currDate));
		printStream.println("target=" + targetPath);

		IHierarchy target = null;
		try {
			target = Navigator.getIHierarchyObject(targetPath);
			
		} catch (UserException e) {
			synchronized (this) {
				// Temporarily redirect System.out so the exception is written to the job log as well
				PrintStream oldOut = System.out;
				PrintStream oldErr = System.err;
				System.setOut(printStream);
				Navigator.getErrorCode().displayException(e, "errors", null, "ERROR", consoleOnly ? null : Navigator.getNavigator());
				System.setOut(oldOut);
				System.setErr(oldErr);
			}
			removeAndCloseOS(logOutputStream);
			renameJobFile(jobFile);
			return;
		}
		
		// A null lookup result is handled as a failed job, the same as a lookup exception.
		if (target == null) {
			printStream.println("ERROR: The specified target cannot be found");
			removeAndCloseOS(logOutputStream);
			renameJobFile(jobFile);
			return;
		}
		
		printStream.println("action=" + actionName);
		
		if (actionName.length() == 0) {
			printStream.println("ERROR: There is no action specified");
			removeAndCloseOS(logOutputStream);
			renameJobFile(jobFile);
			return;
		} else {
			// Takes the first action whose name equals the job's action value exactly; a null
			// array counts as no match.
			IAutomationAction[] possibleActions = target.getAutomationActions();
			if (possibleActions != null) {
				for (int i = 0; i < possibleActions.length; i++) {
					// action is set only when a name matches, so exitAction never cancels a
					// candidate that does not run.
					if (possibleActions[i].getActionName().equals(actionName)) {
						action = possibleActions[i];
						break;
					}
				}
			}
			if (action == null) {
				printStream.println("ERROR: The specified target has no such action");
				removeAndCloseOS(logOutputStream);
				renameJobFile(jobFile);
				return;
			}
		}
		
		// Every other key of the job file becomes an action parameter and is echoed to the log, so
		// a line timeout=30 gives the parameter timeout with value 30.
		Properties actionParams = new Properties();
		Iterator<Object> iterator = job.keySet().iterator();
		String key = null;
		while (iterator.hasNext()) {
			key = iterator.next().toString();
			if (!key.equals("target") && !key.equals("action")) {
				actionParams.put(key, job.get(key));
				printStream.println(key + "=" + job.get(key));
			}
		}

		// The action writes to sos, so its own output also reaches the console and the job log;
		// action is cleared right after so exitAction no longer cancels it.
		boolean result = action.performAction(target, actionParams, sos);
		action = null;

		// The completed line is printed before the log is closed and deleted, so on success it
		// remains only on the console.
		if (result) {
			currDate = new Date();
			printStream.println(jobFileName.substring(0, jobFileName.length() - 10) + "completed=" + sdf.format(currDate));
			removeAndCloseOS(logOutputStream);
			logFile.delete();
			jobFile.delete();
		} else {
			removeAndCloseOS(logOutputStream);
			renameJobFile(jobFile);
		}
	}
	
	/**
	 * job42.properties becomes failed.job42.properties; an older file of that name is replaced,
	 * and if it cannot be deleted the job file keeps its name and stays eligible for the next
	 * scan.
	 */
	private void renameJobFile(File jobFile) {
		String newName = "failed." + jobFile.getName();
		File newFile = new File(jobFile.getParent(), newName);
		
		try {
			if (newFile.exists()) {
				if (!newFile.delete()) {
					System.out.println("ERROR: The file " + newFile.getAbsolutePath() + " cannot be deleted");
					return;
				}
			}
			if (!jobFile.renameTo(newFile)) {
				System.out.println("ERROR: The file " + jobFile.getAbsolutePath() + " cannot be renamed");
			}
		} catch (SecurityException e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Keeps the input order and only the files whose canWrite returns true.
	 */
	private File[] removeUncompletedFiles(File[] files) {
		Vector<File> v = new Vector<File>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].canWrite()) {
				v.addElement(files[i]);
			}
		}
		
		File[] newfiles = new File[v.size()];
		v.copyInto(newfiles); 
		return newfiles;
	}
	
    /**
     * Accepts "job" plus 1 to 8 digits plus ".properties", i.e. names of 15 to 22 characters.
     */
    private class JobFileFilter implements FileFilter {
		/**
		 * Names starting with "failed." fail the "job" prefix check, so renamed failed jobs and
		 * their logs are never picked up again.
		 */
		public boolean accept(File pathname) {
			if (pathname.isDirectory()) {
				return false;
			} else {
				String name = pathname.getName();
				// The length bound also caps the number at 8 digits, so Integer.parseInt in
				// JobFileComparator cannot overflow.
				if (name.length() > 22 || name.length() < 15) {
					return false;
				} else if (!( name.substring(0, 3).equals("job") && name.substring(name.length() - 11).equals(".properties") )) {
					return false;
				} else {
					String fileNr = name.substring(3, name.length() - 11);
					if (!fileNr.matches("[0-9]+")) {
						return false;
					}
				}
			}
			return true;
		}
    }

	/**
	 * Orders by numeric job number; equal numbers, such as job7 and job007, put the shorter name
	 * first.
	 */
	private class JobFileComparator implements Comparator<File> {
		public int compare(File o1, File o2) {
			String name1 = o1.getName();
			String name2 = o2.getName();
			int nr1 = Integer.parseInt(name1.substring(3, name1.length() - 11));
			int nr2 = Integer.parseInt(name2.substring(3, name2.length() - 11));
			if (nr1 == nr2) {
				return name1.length() - name2.length();
			} else {
				// With at most 8 digits both numbers are below 100000000, so the subtraction
				// cannot overflow.
				return nr1 - nr2;
			}
		}
	}

	/**
	 * Accepts null, since processFile calls it even when the log file could not be opened.
	 */
	private void removeAndCloseOS(OutputStream os) {
		if (os != null) {
			sos.removeOutputStream(os);
			try {
				os.close();
			} catch (IOException ex) {
				log4j.debug("Could not close the output stream", ex);
			}
		}
	}
}
