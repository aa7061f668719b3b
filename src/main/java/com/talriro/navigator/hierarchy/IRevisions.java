package com.talriro.navigator.hierarchy;

import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.utility.Localization;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

import org.omg.CORBA.UserException;

/**
 * REVERT_MULTIPLE is 3, binary 11, which contains the REVERT_SINGLE bit, so a test with &
 * REVERT_SINGLE is true for both modes; only == tells them apart.
 */
public interface IRevisions
{
	/**
	 * No reverting supported
	 */
	public static final int REVERT_NONE = 0;
	/**
	 * It is only supported to revert to one version
	 */
	public static final int REVERT_SINGLE = 1;
	/**
	 * It is supported to revert to multiple versions
	 */
	public static final int REVERT_MULTIPLE = 3;

    /**
     * Built once when the interface is first used, with the default locale at that time, so
     * changing the default locale later does not relabel DE, RE, DELETED or RESTORED.
     */
    public static final Localization LOC = 
        new Localization("navigator.local", Locale.getDefault( ) );
	/** Localized "DE" */
	public static final String DE = LOC.getLabel( "del" );
	/** Localized "RE" */
	public static final String RE = LOC.getLabel( "re" );
	public static final String DELETED = LOC.getLabel( "deleted" );
	public static final String RESTORED = LOC.getLabel( "restored" );

	/**
	 * @return whether the change can be determined by comparing two versions
	 */
	public boolean isChangeDeterminable();

	/**
	 * @return whether a comment is required for the update
	 */
	public boolean isCommentRequired();

    /**
     * @return the mode of reverting
     */
    public int getSupportedRevertMode();

	/** 
	 * @param r	The IRevision entry to revert to.
	 * @return	A veto description, if reverting to the specified
	 *          revision cannot be performed.
	 */
	public VetoDescription isRevertAllowed(IRevision r, Hashtable<String, Object> attributes, Component parent ) throws Exception;

    /**
     * reverts the IHierarchy object to the specified revision. 
     * @see IRevision
     */
	public void revert( IRevision toRevision, String comment, Hashtable<String, Object> attributes ) throws Exception;
	/** 
	 * @return	IRevision entries
	 * @see IRevision
	 */
	public IRevision[] getRevisions() throws UserException;
	public String[][] getLegend();

	/**
	 * @return true, if parent versions are supported.
	 */
	public boolean isParentRevisionsSupported();

	public IRevision[] getParentRevisions() throws UserException;	

    public void setNewRevInfo(String[] changes, String comment);

}
