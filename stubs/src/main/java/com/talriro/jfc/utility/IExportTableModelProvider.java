/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

/**
 * Provider of the table model to export instead of the shown one (see
 * CamTableViewPanel.setExportModelProvider). The navigator calls no member of it.
 */
public interface IExportTableModelProvider
{
}
