package com.talriro.navigator.ui;

import com.talriro.jfc.utility.renderer.CamTreeCellRenderer;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Specialized class used to show logically deleted object into a JTree bound to
 * a NavigatorModel.
 * 
 */
public final class NavigatorTreeCellRenderer implements TreeCellRenderer
{
	/** Reference to a normal renderer **/
	private CamTreeCellRenderer normalRenderer;

	/** Reference to deleted object specific renderer **/
	private CamTreeCellRenderer delObjRenderer;

	/**
	 * Constuctor initialize buolt-in renderers and use new font for deleted
	 * objects.
	 * 
	 * @param delObjSettings the settings of the deleted object
	 */
	public NavigatorTreeCellRenderer(DeletedObjectSettings delObjSettings)
	{
		normalRenderer = new CamTreeCellRenderer();
		// Two separate instances are kept so the deleted styling set on one never leaks into
		// normal rows.
		delObjRenderer = new CamTreeCellRenderer();

		Font delFont = delObjSettings.getFont();

		delObjRenderer.setFont(delFont);
		delObjRenderer.setForegroundColor(delObjSettings.getForeground());
		delObjRenderer.setBackgroundColor(delObjSettings.getBackground());
	}

	/**
	 * Creates a rendering component, rendered differently for logically deleted
	 * object.
	 * 
	 * @see TreeCellRenderer#getTreeCellRendererComponent(JTree, Object,
	 * boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		// The local variable defaults to the normal renderer; values that are not IHierarchy
		// always render normally.
		CamTreeCellRenderer renderer = normalRenderer;

		if (value instanceof IHierarchy)
		{
			IHierarchy entry = (IHierarchy) value;

			if (entry.isDeleted())
			{
				renderer = delObjRenderer;
			}
		}

		return renderer.getTreeCellRendererComponent(tree, value, sel,
				expanded, leaf, row, hasFocus);
	}

	/**
	 * Updates the logical deleted view when parameters related to it change.
	 * 
	 * @param delObjSettings the new settings to use displaying deleted objects
	 */
	public void changeDelObjSettings(DeletedObjectSettings delObjSettings)
	{
		// A null argument leaves the current deleted styling untouched.
		if (delObjSettings == null)
		{
			return;
		}

		Font delFont = delObjSettings.getFont();

		// The new styling applies to rows rendered after this call; nothing here repaints the
		// tree.
		delObjRenderer.setFont(delFont);
		delObjRenderer.setForegroundColor(delObjSettings.getForeground());
		delObjRenderer.setBackgroundColor(delObjSettings.getBackground());
	}
}
