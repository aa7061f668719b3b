/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

/**
 * Filter of the rows of a child table, as ICamTableEntry.getTableFilter() hands it out. The navigator
 * calls no member of it.
 */
public interface TableFilter
{
}
