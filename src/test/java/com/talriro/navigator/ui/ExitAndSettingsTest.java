package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Issue 9: exit (closing the window, File > Exit), settings kept between runs, reopening the recent path.
 * The first run is a separate JVM ({@link FirstRun}) ended by closing its window; the second start runs here.
 */
public class ExitAndSettingsTest
{
	private static final String PROPERTIES = new File("example/example.properties").getPath();

	/**
	 * The first run, in its own JVM: logs in as "carol" through the dialog, opens Projects > Alpha,
	 * moves and sizes the window, moves the divider and closes the window; the navigator ends the JVM.
	 */
	public static final class FirstRun
	{
		public static void main(String[] args) throws Exception
		{
			try
			{
				final String[] all = { EXAMPLE_FACTORY, "-d", args[0], "-f", PROPERTIES };
				new Thread(() -> Navigator.main(all), "navigator-main").start();
				waitFor(() -> loginNameField() != null, 20000);
				edtRun(() -> loginNameField().setText("carol"));
				clickWhenShowing("OK", 10000);
				waitFor(() -> Navigator.getNavigator() != null && Navigator.getNavigator().isShowing(), 20000);
				idle();
				selectInTree("Projects", "Alpha");
				edtRun(() -> Navigator.getNavigator().setBounds(40, 50, 820, 560));
				idle();
				edtRun(() -> splitPane().setDividerLocation(210));
				idle();
				edtRun(() -> Navigator.getNavigator().dispatchEvent(new WindowEvent(Navigator.getNavigator(), WindowEvent.WINDOW_CLOSING)));
				Thread.sleep(20000);
				System.out.println("FirstRun: the navigator did not end the program");
				Runtime.getRuntime().halt(4);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				Runtime.getRuntime().halt(3);
			}
		}
	}

	private static JTextField loginNameField()
	{
		return findInDialogs(JTextField.class, f -> "userName".equals(f.getName()) && f.isShowing());
	}

	private static JSplitPane splitPane()
	{
		return find(Navigator.getNavigator(), JSplitPane.class, s -> true);
	}

	/** Selects the tree node reached from the root by these names, as a click on it does. */
	private static void selectInTree(String... names) throws Exception
	{
		edtRun(() -> {
			TreeModel model = tree().getModel();
			TreePath path = new TreePath(model.getRoot());
			for (String name : names)
			{
				Object parent = path.getLastPathComponent();
				for (int i = 0; i < model.getChildCount(parent); i++)
				{
					if (name.equals(model.getChild(parent, i).toString()))
						path = path.pathByAddingChild(model.getChild(parent, i));
				}
			}
			tree().setSelectionPath(path);
		});
		idle();
	}

	private static Properties readSettings(File configDir) throws Exception
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(configDir, "Navigator.gp")))
		{
			p.load(in);
		}
		return p;
	}

	@Test
	public void settingsWrittenAtExitAreReadAtTheNextStart() throws Exception
	{
		File dir = newTempDir("nav");
		File configDir = configDirOf(dir);

		// First run: closing the window saves the settings and ends the program with status 0.
		NavigatorProcess first = startProcess(Arrays.asList(), FirstRun.class.getName(), dir.getPath());
		assertEquals(first.output(), 0, first.waitForExit());
		Properties saved = readSettings(configDir);
		assertEquals("40", saved.getProperty("Navigator.xposition"));
		assertEquals("820", saved.getProperty("Navigator.width"));
		assertEquals("210", saved.getProperty("Navigator.divider_location"));
		assertEquals("[Example\t Projects\t Alpha]", saved.getProperty("Navigator.lastPath"));
		assertEquals("carol", saved.getProperty("Login.name"));
		assertTrue(new File(configDir, "DelObjSettings.ser").isFile());

		// Second start: the log-in dialog offers the last name; bounds, divider and the recent path come back.
		startMain("-d", dir.getPath(), "-f", PROPERTIES);
		waitFor(() -> loginNameField() != null, 20000);
		assertEquals("carol", edt(() -> loginNameField().getText()));
		clickWhenShowing("OK", 10000);
		waitFor(() -> Navigator.getNavigatorPanel() != null && Navigator.getNavigator() != null
			&& Navigator.getNavigator().isShowing(), 20000);
		idle();
		assertEquals(new Rectangle(40, 50, 820, 560), edt(() -> Navigator.getNavigator().getBounds()));
		assertEquals(210, (int) edt(() -> splitPane().getDividerLocation()));
		assertEquals("Alpha", edt(() -> tree().getSelectionPath().getLastPathComponent().toString()));
		assertEquals("Alpha", edt(() -> Navigator.getNavigatorPanel().getSelectionModel().getParent().toString()));
		assertEquals("carol", Navigator.getFactory().getPermissionAdapter().getCurrentUser().getLoginName());
		// a recent path whose last name is gone opens its deepest node that is still there
		assertEquals("Projects", edt(() -> Navigator.getNavigatorPanel().openMostRecentPath("[Example\t Projects\t Gone]").toString()));
		assertEquals("Projects", edt(() -> tree().getSelectionPath().getLastPathComponent().toString()));

		// File > Exit: the settings are saved again, the factory logs the user out, status 0.
		selectInTree("Projects", "Beta");
		clickMenu("File", "Exit");
		waitFor(() -> EXITS.contains(0), 10000);
		assertEquals("[Example\t Projects\t Beta]", readSettings(configDir).getProperty("Navigator.lastPath"));
		assertNotEquals("carol", Navigator.getFactory().getPermissionAdapter().getCurrentUser().getLoginName());
		assertNull(Navigator.getNavigator());
	}
}
