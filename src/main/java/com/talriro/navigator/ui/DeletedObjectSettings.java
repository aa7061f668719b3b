/*
 * Holds the font, background and foreground used to draw deleted objects, starting from the
 * look-and-feel tree font made italic, a light gray background and the tree text colour; another
 * instance can be copied, and each setter replaces one value.
 */
package com.talriro.navigator.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

import javax.swing.UIManager;

/**
 * Class for deleted objects representation specifications.
 */
public final class DeletedObjectSettings implements Serializable  {
	private static final long serialVersionUID = -9159246638027500046l;
	private Font font = UIManager.getFont("Tree.font").deriveFont(Font.ITALIC);
	private Color background = Color.LIGHT_GRAY;  
	private Color foreground = UIManager.getColor("Tree.textForeground");
	
	DeletedObjectSettings(){ 
	}
	
	DeletedObjectSettings(DeletedObjectSettings settings) {
		// A null source keeps the defaults already set by the field initialisers.
		if(settings != null) {
			this.font = settings.font;
			this.background = settings.background;
			this.foreground = settings.foreground;
		}
	}

	public Font getFont() {
		return font;
	}
	public void setFont(Font f) {
		font = f;
	}

	/**
	 * Return foreground color of the deleted objects representation in tree.
	 */
	public Color getForeground() {
		return foreground;
	}
	public void setForeground(Color color) {
		foreground = color;		
	}

	public Color getBackground() {
		return background;
	}
	public void setBackground(Color color) {
		background = color;
	}
}
