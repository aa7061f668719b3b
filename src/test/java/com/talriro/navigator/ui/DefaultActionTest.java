package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBoxMenuItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talriro.navigator.example.ExampleNode;

/**
 * Issue 11: the default action run by a double-click or Enter, chosen per class in Edit > Default
 * Action and kept in defaultAction.properties of the config directory. The first test finds the
 * choice of an earlier run; the last one chooses another and exits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DefaultActionTest
{
	private static File file;

	@BeforeClass
	public static void start() throws Exception
	{
		File dir = newTempDir("nav");
		File configDir = configDirOf(dir);
		assertTrue(configDir.mkdirs());
		// the choice a previous run kept
		file = new File(configDir, "defaultAction.properties");
		Properties kept = new Properties();
		kept.setProperty(ExampleNode.CLASS_IDENT, "Touch");
		try (OutputStream out = new FileOutputStream(file))
		{
			kept.store(out, null);
		}
		startNavigator("-d", dir.getPath());
	}

	@Test
	public void a_keptChoiceRunsOnDoubleClickAndEnter() throws Exception
	{
		select("Projects");
		clickRow(2, 0);
		assertTrue(((JCheckBoxMenuItem) menuItem("Edit", "Default Action", "Touch")).isSelected());
		assertEquals("0", edt(() -> String.valueOf(table().getValueAt(2, 3))));
		doubleClick(table(), 2);
		assertEquals("1", edt(() -> String.valueOf(table().getValueAt(2, 3))));
		key(table(), KeyEvent.VK_ENTER);
		assertEquals("2", edt(() -> String.valueOf(table().getValueAt(2, 3))));
		assertEquals("Projects", Navigator.getNavigatorPanel().getSelectionModel().getParent().toString());

		// a localization whose default-action key has a modifier: that key runs the action
		Navigator.setNavigatorLocale(new Locale("xx"));
		try
		{
			select("Projects");
			clickRow(2, 0);
			key(table(), KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
			assertEquals("3", edt(() -> String.valueOf(table().getValueAt(2, 3))));
		}
		finally
		{
			Navigator.setNavigatorLocale(Locale.ENGLISH);
			select("Projects");
		}
	}

	@Test
	public void b_otherChoiceRunsAndIsKeptForTheNextStart() throws Exception
	{
		select("Projects");
		clickRow(2, 0);
		clickMenu("Edit", "Default Action", "Properties");
		idle();
		// Enter now opens the editor of the item
		AtomicReference<String> editor = closeNextDialog("Cancel");
		key(table(), KeyEvent.VK_ENTER);
		waitFor(() -> editor.get() != null, 10000);
		assertEquals("Editor: Item", editor.get());
		assertEquals("3", edt(() -> String.valueOf(table().getValueAt(2, 3))));

		clickMenu("File", "Exit");
		waitFor(() -> EXITS.contains(0), 10000);
		Properties kept = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			kept.load(in);
		}
		assertEquals("Properties", kept.getProperty(ExampleNode.CLASS_IDENT));
	}
}
