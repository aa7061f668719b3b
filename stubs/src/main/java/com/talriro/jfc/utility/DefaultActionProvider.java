/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import com.talriro.jfc.utility.abstractions.AbstractActionProvider;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.jfc.utility.abstractions.IToggleAction;
import com.talriro.utility.Localization;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * The standard actions of a CamTableViewPanel, chosen by the panel's flags: with FILTERING the toggles
 * DisplayTableFilter and UseExternalFilter, with SORTING the toggle UseExternalSorter.
 */
public class DefaultActionProvider extends AbstractActionProvider
{
	private final List<IAction> actions = new ArrayList<IAction>();

	public DefaultActionProvider(CamTableViewPanel<?> table, int flags)
	{
		if ((flags & CamTableViewPanel.FILTERING) != 0)
		{
			actions.add(new DisplayTableFilter(table));
			actions.add(new UseExternalFilter(table));
		}
		if ((flags & CamTableViewPanel.SORTING) != 0)
			actions.add(new UseExternalSorter(table));
	}

	public List<IAction> getActions()
	{
		return new ArrayList<IAction>(actions);
	}

	/**
	 * A table setting switched on and off. The state is kept under Action.SELECTED_KEY, so check box
	 * items built from the action show it.
	 */
	private abstract static class TableToggleAction extends CamAbstractAction implements IToggleAction
	{
		private static final long serialVersionUID = 1L;

		protected final CamTableViewPanel<?> table;

		TableToggleAction(CamTableViewPanel<?> aTable, String key)
		{
			table = aTable;
			Localization loc = UtilityLocalization.getLocalization();
			putValue(Action.NAME, loc.getMenuLabel(key));
			putValue(Action.SHORT_DESCRIPTION, loc.getTip(key));
			putValue(Action.SELECTED_KEY, Boolean.FALSE);
		}

		public boolean isSelected()
		{
			return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
		}

		public void setSelected(boolean selected)
		{
			putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
		}

		/**
		 * Takes the new state from the toggle button or check box item that was clicked, else switches
		 * the state, and applies it to the table.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object source = e != null ? e.getSource() : null;
			boolean selected;
			if (source instanceof JToggleButton)
				selected = ((JToggleButton) source).isSelected();
			else if (source instanceof JCheckBoxMenuItem)
				selected = ((JCheckBoxMenuItem) source).isSelected();
			else
				selected = !isSelected();
			setSelected(selected);
			apply(selected);
		}

		abstract void apply(boolean selected);

		public void enable()
		{
			setEnabled(true);
		}

		public void disconnectFrom(Object target)
		{
		}
	}

	/**
	 * Shows or hides the filter field of the table.
	 */
	private static final class DisplayTableFilter extends TableToggleAction
	{
		private static final long serialVersionUID = 1L;

		DisplayTableFilter(CamTableViewPanel<?> aTable)
		{
			super(aTable, "table.display_filter");
			putValue(Action.SMALL_ICON, new FilterIcon());
		}

		void apply(boolean selected)
		{
			table.displayFilter(selected);
		}
	}

	/**
	 * Leaves the filtering of the rows to their source.
	 */
	private static final class UseExternalFilter extends TableToggleAction
	{
		private static final long serialVersionUID = 1L;

		UseExternalFilter(CamTableViewPanel<?> aTable)
		{
			super(aTable, "table.use_external_filter");
		}

		void apply(boolean selected)
		{
			table.setUseExternalFilter(selected);
		}
	}

	/**
	 * Leaves the sorting of the rows to their source.
	 */
	private static final class UseExternalSorter extends TableToggleAction
	{
		private static final long serialVersionUID = 1L;

		UseExternalSorter(CamTableViewPanel<?> aTable)
		{
			super(aTable, "table.use_external_sorter");
		}

		void apply(boolean selected)
		{
			table.setUseExternalSorter(selected);
		}
	}

	/**
	 * A 16x16 funnel, the icon of DisplayTableFilter.
	 */
	private static final class FilterIcon implements Icon
	{
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			Graphics2D g2 = (Graphics2D) g.create();
			Polygon funnel = new Polygon(new int[] { x + 2, x + 14, x + 9, x + 9, x + 7, x + 7 },
					new int[] { y + 3, y + 3, y + 8, y + 14, y + 12, y + 8 }, 6);
			g2.setColor(c != null && !c.isEnabled() ? Color.gray : new Color(90, 120, 170));
			g2.fillPolygon(funnel);
			g2.setColor(Color.darkGray);
			g2.setStroke(new BasicStroke(1f));
			g2.drawPolygon(funnel);
			g2.dispose();
		}

		public int getIconWidth()
		{
			return 16;
		}

		public int getIconHeight()
		{
			return 16;
		}
	}
}
