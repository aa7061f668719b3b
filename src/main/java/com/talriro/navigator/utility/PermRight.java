/*
 * Builds a bracketed permission string for one division, such as "[rw-d]". Each constant asks the
 * PermissionAdapter which divisions hold its right on the given object and contributes its letter,
 * or "-" if the division is not among them. getLegend explains the letters.
 */
package com.talriro.navigator.utility;

import com.talriro.ua.Division;
import com.talriro.ua.PermissionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PermRight {
	READ("Read", "r"),
	WRITE("Write", "w"),
	CREATE_CHILDREN("Create Children", "c"),
	DELETE("Delete", "d");
	
	private static final String NO_PERMISSION = "-";
	
	private String right = null;
	private String abbreviation= null;
	
	PermRight(String aRight, String anAbbreviation) {
		this.right = aRight;
		this.abbreviation = anAbbreviation;
	}
	
	public String getRight() {
		return this.right;
	}
	

	/**
	 * Picks the adapter query that matches this constant. A null array from the adapter becomes an
	 * empty list, so the contains() check in getAbbreviation yields "-" instead of throwing.
	 */
	private List<Division> getDivisions(PermissionAdapter permAdapter, PermissionObject pobj) {
		Division[] divs = new Division[0];
		switch (this) {
			case READ:
				divs = permAdapter.getReadAllowedDivisions(pobj);
				break;
			case WRITE:
				divs = permAdapter.getWriteAllowedDivisions(pobj);
				break;
			case CREATE_CHILDREN:
				divs = permAdapter.getCreateChildsAllowedDivisions(pobj);
				break;
			case DELETE:
				divs = permAdapter.getDeleteAllowedDivisions(pobj);
				break;
		}
		
		return (divs != null ? Arrays.asList(divs) : new ArrayList<Division>());
	}
	
	private String getAbbreviation(PermissionAdapter permAdapter, PermissionObject pobj, Division aDivision) {
		List<Division> divisions = this.getDivisions(permAdapter, pobj);		
		return (divisions.contains(aDivision) ? this.abbreviation : PermRight.NO_PERMISSION);
	}
	
	public static String getRights(PermissionAdapter permAdapter, PermissionObject pobj, Division aDivision) {
		StringBuffer perms= new StringBuffer();
		// values() runs in declaration order, so the letters always appear as r, w, c, d. For
		// example, READ and DELETE allowed with WRITE and CREATE_CHILDREN missing gives "[r--d]".
		// Each constant makes its own adapter query.
		for (PermRight permRight : values()) {
			perms.append(permRight.getAbbreviation(permAdapter, pobj, aDivision));
		}
		return "[" + perms.toString() + "]";
	}
	
	public static String getLegend() {
	    return "r = read\n"+
		"w = write\n"+
		"c = create children\n"+
		"d = delete\n"+
		"- = no permission";
	}
}
