/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.renderer;

import com.talriro.jfc.utility.ICamTreeEntry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that takes the icon from nodes implementing ICamTreeEntry and can use its own
 * text and background colours for rows that are not selected.
 */
public class CamTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 0L;

	public CamTreeCellRenderer()
	{
		super();
	}

	/**
	 * @param color text colour of rows that are not selected; null for the look and feel's one
	 */
	public void setForegroundColor(Color color)
	{
		setTextNonSelectionColor(color != null ? color : UIManager.getColor("Tree.textForeground"));
	}

	/**
	 * @param color background of rows that are not selected; null for the look and feel's one
	 */
	public void setBackgroundColor(Color color)
	{
		setBackgroundNonSelectionColor(color != null ? color : UIManager.getColor("Tree.textBackground"));
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof ICamTreeEntry)
		{
			ImageIcon icon = ((ICamTreeEntry) value).getIcon(sel, expanded, hasFocus, false);
			if (icon != null)
				setIcon(icon);
		}
		return this;
	}
}
