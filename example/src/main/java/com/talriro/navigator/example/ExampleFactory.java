/*
 * Builds the example's whole object tree in memory when the application starts, and gives the
 * framework its roots, permissions, icon, About panel and an extra menu. init() must run first: it
 * fills root and bookmarksRoot, which getHierarchyRoot(), getBookmarksRoot() and the "Count
 * objects" menu entry read later. Every object is made through ExampleNode.create, which gives it
 * the next id and a first "created" revision dated one day back. The permission adapter is made on
 * first request and kept for the rest of the run.
 */
package com.talriro.navigator.example;

import com.talriro.navigator.abstractions.AbstractFactory;
import com.talriro.navigator.example.ExampleNode.Kind;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The example application: start it with
 * <code>java com.talriro.navigator.ui.Navigator com.talriro.navigator.example.ExampleFactory</code>.
 * It builds a small hierarchy in memory and switches revisions, undelete and signatures on.
 */
public class ExampleFactory extends AbstractFactory<IHierarchy>
{
	private static final Logger log4j = Logger.getLogger(ExampleFactory.class);

	private ExampleNode root;
	private ExampleNode bookmarksRoot;
	private PermissionAdapter adapter;

	@Override
	public void init()
	{
		APPLICATION_NAME = "Navigator Example";
		Navigator.setRevisioningEnabled(true);
		Navigator.setUndeleteSupportEnabled(true);
		Navigator.setSignaturesSupportEnabled(true);
		Navigator.getSettings().setOverlappedItemsUsed(true);

		// The root has no parent, so it sits in no store; ExampleNode.isFiled() treats a
		// parent-less, store-less node as filed, which lets bookmarks reach everything below it.
		root = ExampleNode.create(null, Kind.FOLDER, "Example", "the root");
		ExampleNode projects = ExampleNode.create(root, Kind.FOLDER, "Projects", "a few folders and items");
		ExampleNode alpha = ExampleNode.create(projects, Kind.FOLDER, "Alpha", "");
		ExampleNode plan = ExampleNode.create(alpha, Kind.ITEM, "Plan", "first draft");
		// Plan gets a second revision: addRevision closes the "created" one and snapshots the node
		// as it is now, so the history shows "first draft" and then "second draft", one hour back.
		plan.setDescription("second draft");
		plan.addRevision(new String[] { ExampleNode.DESCRIPTION }, "draft reviewed",
			new Date(System.currentTimeMillis() - 3600000L), "setup");
		ExampleNode.create(alpha, Kind.ITEM, "Budget", "");
		ExampleNode.create(projects, Kind.FOLDER, "Beta", "");
		ExampleNode.create(projects, Kind.ITEM, "Notes", "loose notes");
		// Guarded and sealed are set only after create and are not copied to children, unlike
		// signed.
		ExampleNode.create(projects, Kind.ITEM, "Guarded item", "asks for a log-in before it is deleted").guarded = true;
		ExampleNode.create(projects, Kind.ITEM, "Sealed item", "refuses pasted attributes and reverts").sealed = true;

		ExampleNode signedFolder = ExampleNode.create(root, Kind.FOLDER, "Signed records", "changes need a signature");
		// The flag is set before Record 1 is created because create copies signed from the parent
		// only at that moment; a child made earlier would stay unsigned.
		signedFolder.signed = true;
		ExampleNode.create(signedFolder, Kind.ITEM, "Record 1", "");

		// More children than a page holds (at most 500), so the folder pages.
		ExampleNode archive = ExampleNode.create(root, Kind.FOLDER, "Archive", "many items, shown page by page");
		for (int i = 1; i <= 600; i++)
		{
			// %03d pads the number, giving names "Entry 001" to "Entry 600", so they sort in
			// number order.
			ExampleNode.create(archive, Kind.ITEM, String.format("Entry %03d", Integer.valueOf(i)), "");
		}

		// The bookmarks folder is also a child of root, so it shows in the main tree as well.
		bookmarksRoot = ExampleNode.create(root, Kind.FOLDER, "Bookmarks", "the Bookmarks menu");
		log4j.info("Example hierarchy built");
	}

	@Override
	public IHierarchy getHierarchyRoot()
	{
		return root;
	}

	@Override
	public IHierarchy getBookmarksRoot()
	{
		return bookmarksRoot;
	}

	/**
	 * One adapter for the whole run, over the Caps manager, so that a log-in by -userName and
	 * Help > User info work.
	 */
	@Override
	public PermissionAdapter getPermissionAdapter()
	{
		if (adapter == null)
		{
			adapter = new PermissionAdapter(new CapsUserPermissionManager());
		}
		// The inherited userPermissionAdapter field is set on every call, so it always holds the
		// same adapter this method returns.
		userPermissionAdapter = adapter;
		return adapter;
	}

	@Override
	public ImageIcon getMinimizedIcon()
	{
		return Icons.getIcon(ExampleFactory.class, "folder");
	}

	@Override
	public void postLogin()
	{
		log4j.info(getPermissionAdapter().getCurrentUser() + " logged in to " + getApplicationName());
	}

	@Override
	public JPanel getAboutPanel()
	{
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("<html><b>Navigator Example</b><br>"
			+ "The example application of the Navigator framework:<br>"
			+ "an in-memory hierarchy of folders, items and bookmarks.</html>"));
		return panel;
	}

	/**
	 * The application menu "Example" with one entry that counts the objects.
	 */
	@Override
	public List<JMenu> getSpecificJMenus()
	{
		JMenu menu = new JMenu("Example");
		JMenuItem count = new JMenuItem("Count objects");
		count.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// count() holds folders, items, bookmarks and deleted objects in that order, and
				// counts only objects below root. A deleted object is counted twice: once in its
				// kind and once in the last slot.
				int[] n = root.count();
				JOptionPane.showMessageDialog(Navigator.getNavigator(), n[0] + " folders, " + n[1] + " items, "
					+ n[2] + " bookmarks; " + n[3] + " of them marked as deleted.", "Count objects",
					JOptionPane.INFORMATION_MESSAGE);
			}
		});
		menu.add(count);
		return Collections.singletonList(menu);
	}
}
