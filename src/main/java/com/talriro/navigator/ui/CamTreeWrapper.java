package com.talriro.navigator.ui;

import com.talriro.jfc.utility.CamTree;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

/**
 * Tree which will use this wrapper have to use NavigatorTreeCellRenderer and
 * implement specific method to get tool-tips for hierarchy objects.
 */
public class CamTreeWrapper extends CamTree {
	private static final long serialVersionUID = 0l;
	static private ToolTipManager ttManager;

	/**
	 * Tree with DeletedObjectSettings instance.
	 */
	public CamTreeWrapper() {
		this(null);
	}

	/**
	 * If null than DeletedObjectSettings used.
	 * 
	 * @param delSettings
	 *            settings to apply.
	 */
	public CamTreeWrapper(DeletedObjectSettings delSettings) {
		// A null settings argument is replaced by a fresh DeletedObjectSettings built from the
		// look and feel defaults.
		super();

		DeletedObjectSettings locDelSettings = delSettings;
		if (delSettings == null) {
			locDelSettings = new DeletedObjectSettings();
		}
		setCellRenderer(new NavigatorTreeCellRenderer(locDelSettings));

		// Without registration Swing never asks this tree for tool-tip text.
		ttManager = ToolTipManager.sharedInstance();
		ttManager.registerComponent(this);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (path != null) {
			// Every node on the path must be an IHierarchy, or this cast throws.
			IHierarchy comp = (IHierarchy) path.getLastPathComponent();
			return comp.getToolTipText();
		}
		return null;
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Shows the tip 20 pixels below the pointer so the cursor does not cover it.
		return new Point(event.getX(), event.getY() + 20);
	}

	public void applyDelObjSettings(DeletedObjectSettings delSettings) {
		if (delSettings != null) {
			// The renderer must still be the NavigatorTreeCellRenderer set in the constructor.
			// Null settings are ignored.
			NavigatorTreeCellRenderer tr = (NavigatorTreeCellRenderer) getCellRenderer();
			tr.changeDelObjSettings(delSettings);
		}
	}

	/**
	 * Always reports no match, so prefix search never finds a row.
	 */
	public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
		// Not implemented
		return null;
	}
}
