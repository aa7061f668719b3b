/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

/**
 * Place to keep table settings instead of the settings files (see the CamTableViewPanel constructor
 * that takes it). The navigator calls no member of it.
 */
public interface IPreferenceProvider
{
}
