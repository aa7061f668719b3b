/*
 * Describes one revision of a hierarchy object through getters for its changes, comment, validity
 * dates, updater, short id, parent name and depth, and gives access to an IHierarchy object.
 */
package com.talriro.navigator.hierarchy;

import java.util.Date;

import org.omg.CORBA.UserException;

public interface IRevision
{
	public static final short NONE = 0;
    public static final short DEEP = 1;
    public static final short SHALLOW = 2;
	
	public String[] getChanges();
	public String getComment();
	public boolean isCurrent();
	public Date getValidFrom();
	public Date getValidTo();
    public String getUpdatedBy();
	public IHierarchy getIHierarchyObject( ) throws UserException;
	public short getId();
	public String getParentName();
	public boolean isDeep();
}
