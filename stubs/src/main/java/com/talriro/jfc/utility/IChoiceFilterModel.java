/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

/**
 * Marks a source of filter choices kept outside the table (see CamTableModel.setExternalChoiceFilterModel).
 * The navigator calls no member of it.
 */
public interface IChoiceFilterModel
{
}
