/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A JTree with a context popup menu and a text form of the selected path.
 */
public class CamTree extends JTree
{
	private static final long serialVersionUID = 0L;

	/** Shown on the platform popup trigger; null = none */
	private JPopupMenu popup;

	public CamTree()
	{
		super();
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});
	}

	/**
	 * @param popup the menu shown on a popup trigger over the tree, null for none
	 */
	public void setPopup(JPopupMenu popup)
	{
		this.popup = popup;
	}

	/**
	 * Joins the toString() of the nodes of the selected path.
	 * @param includeRoot true to start with the root, false to start below it
	 * @param separator put between two names
	 * @return the path text, "" when nothing is selected
	 */
	public String getPathString(boolean includeRoot, String separator)
	{
		TreePath path = getSelectionPath();
		if (path == null)
			return "";
		Object[] nodes = path.getPath();
		StringBuilder sb = new StringBuilder();
		for (int i = includeRoot ? 0 : 1; i < nodes.length; i++)
		{
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(String.valueOf(nodes[i]));
		}
		return sb.toString();
	}

	/**
	 * Selects the row under the mouse (unless it is already selected) and shows the popup there.
	 */
	private void showPopup(MouseEvent e)
	{
		if (popup == null || !e.isPopupTrigger())
			return;
		int row = getRowForLocation(e.getX(), e.getY());
		if (row >= 0 && !isRowSelected(row))
			setSelectionRow(row);
		popup.show(this, e.getX(), e.getY());
	}
}
