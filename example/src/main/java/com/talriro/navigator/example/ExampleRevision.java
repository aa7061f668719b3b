/*
 * Keeps one saved state of an example node in memory, together with a snapshot node of that state.
 * Everything except validTo is fixed by the constructor. A revision counts as current until close
 * sets validTo. getIHierarchyObject hands out the snapshot itself, and getParentName reads the
 * snapshot's parent, giving an empty string when the snapshot has none.
 */
package com.talriro.navigator.example;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;

import java.util.Date;

/**
 * One saved state of an example object, kept in memory together with a copy of the object.
 */
public class ExampleRevision implements IRevision
{
	private final short id;
	private final Date validFrom;
	/**
	 * Null marks the open revision, and isCurrent tests exactly that, so close must be called with
	 * a non-null date for the revision to stop being current.
	 */
	private Date validTo = null;
	private final String updatedBy;
	private final String[] changes;
	private final String comment;
	private final ExampleNode snapshot;

	ExampleRevision(short anId, Date from, String user, String[] theChanges, String aComment, ExampleNode aSnapshot)
	{
		id = anId;
		validFrom = from;
		updatedBy = user;
		changes = theChanges;
		comment = aComment;
		snapshot = aSnapshot;
	}

	/**
	 * Ends the validity of this revision when a newer one is saved.
	 */
	void close(Date to)
	{
		validTo = to;
	}

	ExampleNode getSnapshot()
	{
		return snapshot;
	}

	@Override
	public String[] getChanges()
	{
		return changes;
	}

	@Override
	public String getComment()
	{
		return comment;
	}

	@Override
	public boolean isCurrent()
	{
		return validTo == null;
	}

	@Override
	public Date getValidFrom()
	{
		return validFrom;
	}

	@Override
	public Date getValidTo()
	{
		return validTo;
	}

	@Override
	public String getUpdatedBy()
	{
		return updatedBy;
	}

	@Override
	public IHierarchy getIHierarchyObject()
	{
		return snapshot;
	}

	@Override
	public short getId()
	{
		return id;
	}

	@Override
	public String getParentName()
	{
		IHierarchy parent = snapshot.getParent();
		// A snapshot without a parent yields "" rather than null, so callers can print the result
		// directly.
		return parent == null ? "" : parent.toString();
	}

	@Override
	public boolean isDeep()
	{
		return true;
	}
}
