package com.talriro.navigator.ui;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.Utilities;

import java.net.URL;

/**
 * This is the UI Properties class of the Navigator. It allows UI components to 
 * load Navigator UI Properties.
 */
public final class UiProperties
{
    private static final String UI_PROPS_FILENAME = "navigator.ui.properties";
    
    private CamProperties uiProps = new CamProperties(UI_PROPS_FILENAME);
    
    public UiProperties()
    {
    	// With no property base URL the file is loaded by CamProperties itself; otherwise it is
    	// read from "properties/navigator.ui.properties" under that URL.
    	URL propertyBase = Utilities.getWebStartCodebase();
    	if (propertyBase == null)
    		uiProps.getProperties();
    	else
    		Utilities.loadClientPropertiesFromURL(
    			uiProps, propertyBase, "properties/" + UI_PROPS_FILENAME);
    }
    
    public boolean isDisplayIconInNewMenu()
    {
    	// This is the only menu flag that defaults to true; any value other than "true" in any
    	// case turns it off.
    	String value = uiProps.getProperty("menu.new.display_icon", "true");
    	return Boolean.TRUE.toString().equalsIgnoreCase(value);
    }

    public boolean isOpenCapability()
    {
    	// A missing key or any value other than "true" (in any case) gives false.
    	String value = uiProps.getProperty("menu.open", "false");
    	return "true".equalsIgnoreCase(value);
    }

    public boolean isSaveCapability()
    {
    	String value = uiProps.getProperty("menu.save", "false");
    	return "true".equalsIgnoreCase(value);
    }

    public boolean isPrintCapability()
    {
    	String value = uiProps.getProperty("menu.print", "false");
    	return "true".equalsIgnoreCase(value);
    }

    public boolean isDefaultActionCapability()
    {
    	String value = uiProps.getProperty("menu.defaultAction", "false");
    	return "true".equalsIgnoreCase(value);
    }
    
    public static boolean isDragAnDropActivated()
    {
    	// If the property is unset, value is null and the check gives false.
    	String value = System.getProperty("Navigator.activateDND");
    	return "true".equalsIgnoreCase(value);
    }

	/**
	 * Whether invisible children are left out, read from the system property "forgetInvisibleChildren".
	 */
    public static boolean isInvisibleChildrenForgotten()
    {
    	String value = System.getProperty("forgetInvisibleChildren");
    	return "true".equalsIgnoreCase(value);
    }        
    
   /**
    * Open recent norms menu
    */
   public static boolean isOpenRecentCapability()
   {
   	// Defaults to true, so the menu is shown unless the property is set to something other than
   	// "true".
   	String value = System.getProperty("openRecent","true");
   	return "true".equalsIgnoreCase(value);
   }
   
	/**
	 * Manage help stuff related to the "User info".
	 */
	public static boolean isHelpUserInfoCapability(PermissionAdapter pa)
	{
		//Not visible if there is no user
		if (pa == null)
			return false;
		
		//Not visible if there is no capability
		UserPermissionManager upm = pa.getUserPermissionManager();
		// True only for a CapsUserPermissionManager or a subclass of it; a null manager gives
		// false.
		if (upm instanceof CapsUserPermissionManager)
			return true;
		else
			return false;
	}        
}
