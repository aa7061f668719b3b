/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.utility.Icons;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Small Swing helpers: placing windows, loading icons, emptying menus and removing listeners.
 */
public final class SomeUtilities
{
	private SomeUtilities()
	{
	}

	/**
	 * Centres a (packed) window over its owner, or on the screen when it has no showing owner.
	 */
	public static void centerDialog(Window w)
	{
		w.setLocationRelativeTo(w.getOwner());
	}

	/**
	 * Centres a (packed) window on the screen.
	 */
	public static void centerFrame(Window f)
	{
		f.setLocationRelativeTo(null);
	}

	/**
	 * Loads the icon resource "name" next to base, as Icons.getIcon does. The state flags are those of
	 * ICamTreeEntry.getIcon; only the plain icon (all false) exists, so they select nothing else.
	 * @return the icon, or null when it is missing
	 */
	public static ImageIcon getIcon(Class<?> base, String name, boolean selected, boolean flipped, boolean hasFocus,
			boolean multi)
	{
		return Icons.getIcon(base, name);
	}

	/**
	 * Calls disconnectFrom(target) on the IAction of every item of the menu (a JMenu, JPopupMenu or
	 * other container of menu items), sub-menus included.
	 * @param target the object the actions must let go of; null for any
	 */
	public static void disconnect(JComponent menu, Object target)
	{
		for (Component c : itemsOf(menu))
		{
			if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof IAction)
				((IAction) ((AbstractButton) c).getAction()).disconnectFrom(target);
			if (c instanceof JMenu)
				disconnect((JMenu) c, target);
		}
	}

	/**
	 * Removes all items of the menu, after unbinding them (and those of sub-menus) from their actions
	 * so that the actions keep no listener of the removed items.
	 */
	public static void clear(JComponent menu)
	{
		for (Component c : itemsOf(menu))
		{
			if (c instanceof JMenu)
				clear((JMenu) c);
			if (c instanceof AbstractButton)
				((AbstractButton) c).setAction(null);
		}
		menu.removeAll();
	}

	/**
	 * Removes the listeners (see removeListeners) of the component and of everything inside it.
	 */
	public static void removeCompListeners(Component c)
	{
		removeListeners(c);
		if (c instanceof Container)
		{
			for (Component child : ((Container) c).getComponents())
				removeCompListeners(child);
		}
	}

	/**
	 * Removes the action listeners (of a button) and the component, focus, key and mouse listeners of
	 * one component.
	 */
	public static void removeListeners(Component c)
	{
		if (c instanceof AbstractButton)
		{
			AbstractButton b = (AbstractButton) c;
			for (ActionListener l : b.getActionListeners())
				b.removeActionListener(l);
		}
		for (ComponentListener l : c.getComponentListeners())
			c.removeComponentListener(l);
		for (FocusListener l : c.getFocusListeners())
			c.removeFocusListener(l);
		for (KeyListener l : c.getKeyListeners())
			c.removeKeyListener(l);
		for (MouseListener l : c.getMouseListeners())
			c.removeMouseListener(l);
		for (MouseMotionListener l : c.getMouseMotionListeners())
			c.removeMouseMotionListener(l);
		for (MouseWheelListener l : c.getMouseWheelListeners())
			c.removeMouseWheelListener(l);
	}

	/**
	 * @return the items of a menu: for a JMenu those of its popup, otherwise the children
	 */
	private static Component[] itemsOf(JComponent menu)
	{
		if (menu instanceof JMenu)
			return ((JMenu) menu).getMenuComponents();
		return menu.getComponents();
	}
}
