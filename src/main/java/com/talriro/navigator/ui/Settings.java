package com.talriro.navigator.ui;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.MultiServerProperties;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Navigator Settings Class
 * This class is used to read and write the settings to a property file.
 * Most important is the property file name: Navigator.gp
 *
 */

@SuppressWarnings("serial")
public final class Settings {

    /** The Logger instance. */
    private static final Logger log4j = Logger.getLogger(Settings.class);

    /** The Constant DEFAULT_BOUNDS. */
    private static final Rectangle DEFAULT_BOUNDS = new Rectangle(0, 0, 640, 480);

    /** The Constant DEFAULT_MAXIMUM_SELECTION. */
    public static final int DEFAULT_MAXIMUM_SELECTION = 100;

    /** The Constant DEFAULT_MAXIMUM_SELECTION_LIMIT. */
    public static final int DEFAULT_MAXIMUM_SELECTION_LIMIT = 500;

    /** The Constant FILE_SEPARATOR. */
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /** The min selection limit. */
    private int minSelectionLimit = 10;

    /** The max selection limit. */
    private int maxSelectionLimit = DEFAULT_MAXIMUM_SELECTION_LIMIT; 

    /** The maximum selection. */
    private int maximumSelection = DEFAULT_MAXIMUM_SELECTION;

    /** The default overlapped items. */
    private int defaultOverlappedItems = 1;

    /** The overlapped items. */
    private int overlappedItems = defaultOverlappedItems;

    /** The is overlapped items used. */
    private boolean isOverlappedItemsUsed = false;

    /** The selected server. */
    private String selectedServer = "";

    /** The login name. */
    private String loginName = "";

    /** The bounds. */
    private Rectangle bounds = DEFAULT_BOUNDS;

    /** The recent path. */
    private String recentPath = "";

    /** The divider location. */
    private int dividerLocation = 200;

    /** The split horizontal. */
    private boolean splitHorizontal = true;

    /** The show del objects. */
    private boolean showDelObjects = false;

    /** The del obj settings. */
    private DeletedObjectSettings delObjSettings = new DeletedObjectSettings();

    /** True if Preview is shown. */
    private boolean previewShown = false;

    /**
     * Creates a new Settings object.
     */
    public Settings() {
    }

    /**
     * Creates a new object and reads from the given config dir.
     * 
     * @param configDirectory the config directory
     */
    public Settings(String configDirectory) {
        // A null directory skips reading, so every field keeps its initial value, the same as with
        // the no-argument constructor.
        if (configDirectory != null) {
            read(configDirectory);
        }
    }

    /**
     * Gets the minimum selection limit.
     * 
     * @return minimum selection limit
     */
    public int getMinimumSelectionLimit() {
        return minSelectionLimit;
    }

    /**
     * Gets the maximum selection limit.
     * 
     * @return maximum selection limit
     */
    public int getMaximumSelectionLimit() {
        return maxSelectionLimit;
    }

    /**
     * The maximum selection is a user setting. But the selection limit,
     * which should be used to read objects, is MaxSelectionLimit.
     * 
     * @return the maximum count.
     */
    public int getRealMaximumSelectionLimit() {
        // Clamps the user value into [minSelectionLimit, maxSelectionLimit]. With limits 10 and
        // 500: 5 gives 10, 1000 gives 500, 100 stays 100. The upper limit is applied last, so if
        // it were set below 10 it would win.
        return Math.min(Math.max(minSelectionLimit, maximumSelection), maxSelectionLimit);
    }

    /**
     * The maximum selection is a user setting. But for reading purpose,
     * the selection limit has to be set to MaxSelectionCount. This methode
     * is introduced to have a chance to check if the model should be
     * rebuild after changing settings.
     * 
     * @deprecated 
     * @return the maximum count.
     * @see #getRealMaximumSelectionLimit()
     */
    @Deprecated
    public int getMaximumSelection() {
        // Returns the clamped value, not the raw maximumSelection field.
        return getRealMaximumSelectionLimit();
    }

    /**
     * Sets the maximum selection.
     * 
     * @param maximum the maximum selection
     */
    public void setMaximumSelection(int maximum) {
        // Stored as given, without clamping. Clamping happens only when read through
        // getRealMaximumSelectionLimit.
        this.maximumSelection = maximum;
    }

    /**
     * Sets the maximum selection limit.
     * 
     * @param max the new maximum selection limit
     */
    public void setMaximumSelectionLimit(int max) {
        // Writes the same field as setMaxSelectionLimit, so either setter changes the limit seen
        // by both getters.
        maxSelectionLimit = max;
    }

    /**
     * Sets the selected server.
     */
    public void setSelectedServer() {
        // If any link in the chain is missing, the previous selectedServer is kept unchanged.
        Factory<?> factory = Navigator.getFactory();
        if (factory == null) {
            return;
        }

        PermissionAdapter pa = factory.getPermissionAdapter();
        if (pa == null) {
            return;
        }

        MultiServerProperties msp = pa.getMultiserverProperties();
        if (msp == null) {
            return;
        }

        selectedServer = msp.getSelectedServer();
    }

    /**
     * Gets the selected server.
     * 
     * @return the selected server
     */
    public String getSelectedServer() {
        return selectedServer;
    }

    /**
     * Sets the login name.
     * 
     * @param newValue the new login name
     */
    private void setLoginName(String newValue) {
        // If newValue is null, loginName is empty.
        loginName = newValue != null ? newValue : "";
    }

    /**
     * Sets the login name.
     */
    public void setLoginName() {
        // A missing factory or adapter leaves loginName unchanged. A null last user is stored as
        // the empty string.
        Factory<?> factory = Navigator.getFactory();
        if (factory == null) {
            return;
        }

        PermissionAdapter pa = factory.getPermissionAdapter();
        if (pa != null) {
            setLoginName(pa.getLastUser());
        }
    }

    /**
     * Gets the login name.
     * 
     * @return the login name
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * Sets the bounds.
     * 
     * @param newBounds the new bounds
     */
    public void setBounds(Rectangle newBounds) {
        this.bounds = newBounds;
    }

    /**
     * Gets the bounds.
     * 
     * @return the bounds
     */
    public Rectangle getBounds() {
        // No copy is made. Until bounds are read or set, the returned object is DEFAULT_BOUNDS
        // itself, so a caller changing it changes the default too.
        return bounds != null ? bounds : DEFAULT_BOUNDS;
    }

    /**
     * Sets the recent path.
     * 
     * @param newValue the new recent path
     */
    public void setRecentPath(String newValue) {
        this.recentPath = newValue;
    }

    /**
     * Gets the recent path.
     * 
     * @return the recent path
     */
    public String getRecentPath() {
        return recentPath;
    }

    /**
     * Sets the divider location.
     * 
     * @param newValue the new divider location
     */
    public void setDividerLocation(int newValue) {
        dividerLocation = newValue;
    }

    /**
     * Gets the divider location.
     * 
     * @return the divider location
     */
    public int getDividerLocation() {
        return dividerLocation;
    }

    /**
     * Checks if is horizontal split.
     * 
     * @return the horizontal split
     */
    public boolean isHorizontalSplit() {
        return splitHorizontal;
    }

    /**
     * Sets the horizontal split.
     * 
     * @param splitHoriz the new horizontal split
     */
    public void setHorizontalSplit(boolean splitHoriz) {
        splitHorizontal = splitHoriz;
    }

    /**
     * Gets the deleted objects settings.
     * 
     * @return the delObjSettings
     */
    public DeletedObjectSettings getDelObjSettings() {
        return delObjSettings;
    }

    /**
     * Sets the deleted objects settings.
     * 
     * @param settings the delObjSettings to set
     */
    public void setDelObjSettings(DeletedObjectSettings settings) {
        delObjSettings = settings;
    }

    /**
     * Checks if is showDelObjects is used.
     * 
     * @return the showDelObjects
     */
    public boolean isShowDelObjects() {
        return showDelObjects;
    }

    /**
     * Show deleted objects.
     * 
     * @param show the showDelObjects to set
     */
    public void setShowDelObjects(boolean show) {
        showDelObjects = show;
    }

    /**
     * Gets the overlapped items.
     * 
     * @return the overlapped items
     */
    public int getOverlappedItems() {
        return overlappedItems;
    }

    /**
     * Sets the overlapped items.
     * 
     * @param theOverlappedItems the OverlappedItems to set
     */
    public void setOverlappedItems(int theOverlappedItems) {
        overlappedItems = theOverlappedItems;
    }

    /**
     * Gets the max selection limit.
     * 
     * @return the maxSelectionLimit
     */
    public int getMaxSelectionLimit() {
        return maxSelectionLimit;
    }

    /**
     * Sets the max selection limit.
     * 
     * @param theMaxSelectionLimit the MaxSelectionLimit to set
     */
    public void setMaxSelectionLimit(int theMaxSelectionLimit) {
        maxSelectionLimit = theMaxSelectionLimit;
    }

    /**
     * Checks if is overlapped items used.
     * 
     * @return the isOverlappedItemsUsed
     */
    public boolean isOverlappedItemsUsed() {
        return isOverlappedItemsUsed;
    }

    /**
     * Sets if overlapped items are used.
     * 
     * @param overlappedItemsUsed the new overlapped items used
     */
    public void setOverlappedItemsUsed(boolean overlappedItemsUsed) {
        this.isOverlappedItemsUsed = overlappedItemsUsed;
    }

    /**
     * Gets the default overlapped items.
     * 
     * @return the defaultOverlappedItems
     */
    public int getDefaultOverlappedItems() {
        return defaultOverlappedItems;
    }

    /**
     * Sets the default overlapped items.
     * 
     * @param theDefaultOverlappedItems the shown Overlapped Items
     */
    public void setDefaultOverlappedItems(int theDefaultOverlappedItems) {
        // Setting the default also resets the current overlapped items to it.
        defaultOverlappedItems = theDefaultOverlappedItems;
        overlappedItems = defaultOverlappedItems;
    }

    /**
     * Checks if preview is shown.
     * 
     * @return true if shown, false otherwise
     */
    public boolean isPreviewShown() {
        return previewShown;
    }

    /**
     * Sets previewShown.
     * 
     * @param isPreviewShown true if the preview is shown, false otherwise
     */
    public void setPreviewShown(boolean isPreviewShown) {
        this.previewShown = isPreviewShown;
    }

    /**
     * Read Navigator settings from the given configuration directory.
     * 
     * @param configDirectory the configuration directory from where the
     *        settings will be read
     */
    private void read(String configDirectory) {
        // Repeats the constructor's null check so read stays self-contained.
        if (configDirectory == null) {
            if (log4j.isDebugEnabled()) {
                log4j.debug("Navigator Settings config directory is null.");
            }

            return;
        }
        FileInputStream is = null;
        ObjectInputStream ois = null;
        // Uses the platform separator, e.g. "cfg" gives "cfg/Navigator.gp" on Unix and
        // "cfg\Navigator.gp" on Windows.
        final String path = configDirectory + FILE_SEPARATOR + "Navigator.gp";

        // Any exception stops the read at that step. Fields assigned before it keep the new
        // values, and later ones keep their defaults. For example, a non-numeric width leaves
        // bounds and everything after it unchanged.
        try {
            is = new FileInputStream(path);

            // At the moment we save the setting in a property file.
            final Properties props = new Properties();
            // Missing keys use the fallbacks given below, which differ from the field
            // initialisers. A file without a width yields 600 rather than 640, and without a
            // divider location yields 100 rather than 200.
            props.load(is);

            // Position & size of main frame
            bounds =
                    new Rectangle(
                            Integer.parseInt(props.getProperty("Navigator.xposition", "0")),
                            Integer.parseInt(props.getProperty("Navigator.yposition", "0")),
                            Integer.parseInt(props.getProperty("Navigator.width", "600")),
                            Integer.parseInt(props.getProperty("Navigator.height", "400")));

            // Recent saved/opened path
            recentPath = props.getProperty("Navigator.lastPath", "");

            dividerLocation = Integer.parseInt(props.getProperty("Navigator.divider_location", "100"));

            // Section for Navigator settings
            maximumSelection = Integer.parseInt(props.getProperty("Navigator.settings.maxChildren", "100"));
            // Only the current overlapped items value is persisted. defaultOverlappedItems is
            // never read from the file.
            overlappedItems = Integer.parseInt(props.getProperty("Navigator.settings.overlappedItems", "1"));

            // Boolean.valueOf yields true only for "true" in any letter case; any other text gives
            // false.
            splitHorizontal = Boolean.valueOf(props.getProperty("Navigator.settings.horizontalSplit", "true")).booleanValue();

            // Values read here are not validated. maximumSelection may lie outside the limits
            // until it is clamped on use.
            selectedServer = props.getProperty("Login.selection", "");
            loginName = props.getProperty("Login.name", "");

            showDelObjects = Boolean.valueOf(props.getProperty("Navigator.settings.showDelObjects", "false")).booleanValue();
            previewShown = Boolean.valueOf(props.getProperty("Navigator.preview.shown", "false")).booleanValue();

            // The deleted-object settings live in a separate serialized file, read only after all
            // properties are applied. If that file is missing or unreadable, the properties stay
            // applied and delObjSettings keeps its current object.
            is.close();
            is = new FileInputStream(configDirectory + FILE_SEPARATOR + "DelObjSettings.ser");
            ois = new ObjectInputStream(is);
            delObjSettings = (DeletedObjectSettings) ois.readObject();

            if (log4j.isInfoEnabled()) {
                log4j.info("Navigator-settings successfully read from: " + path);
            }
        } catch (Exception e) {
            // Every failure, including a malformed file, ends up here and is treated as "use
            // defaults". Nothing is rethrown.
            log4j.info("No user settings found. We will use the default settings, no problem.");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                log4j.info("Could not close the streams for reading properties", e);
            }
        }
    }

    /**
     * Saves the Navigator settings to the hard drive.
     * 
     * @param configDirectory the config directory
     */
    public void save(String configDirectory) {
        // The properties file is written first, then the serialized file. A failure in the second
        // step leaves the new Navigator.gp already on disk.
        OutputStream os = null;
        ObjectOutputStream oos = null;

        try {
            final Properties props = new Properties();

            os = new FileOutputStream(configDirectory + FILE_SEPARATOR + "Navigator.gp");

            // Position & size of tree frame.
            props.setProperty("Navigator.xposition", "" + bounds.x);
            props.setProperty("Navigator.yposition", "" + bounds.y);
            props.setProperty("Navigator.width", "" + bounds.width);
            props.setProperty("Navigator.height", "" + bounds.height);
            // maxChildren below is saved as the clamped value, so reading it back stays within the
            // limits as they were when saving.
            props.setProperty("Navigator.divider_location", "" + dividerLocation);

            // Section for Navigator settings.
            props.setProperty("Navigator.settings.maxChildren", Integer.toString(getRealMaximumSelectionLimit()));

            // Section for Navigator overlappedItems settings.
            props.setProperty("Navigator.settings.overlappedItems", Integer.toString(getOverlappedItems()));

            // Section if there is a horizontal split or not.
            props.setProperty("Navigator.settings.horizontalSplit", String.valueOf(isHorizontalSplit()));

            // Section for deleted objects settings.
            props.setProperty("Navigator.settings.showDelObjects", String.valueOf(isShowDelObjects()));
            props.setProperty("Navigator.preview.shown", String.valueOf(isPreviewShown()));

            // Recent saved/opened path
            props.setProperty("Navigator.lastPath", recentPath);

            // Multiserver/loginname section
            props.setProperty("Login.selection", getSelectedServer());
            props.setProperty("Login.name", getLoginName());

            // With a null comment, Properties.store writes only its timestamp line before the
            // entries, escaping keys and values as needed.
            props.store(os, null);

            // DeletedObjectSettings must be serializable. Otherwise writeObject throws, and the
            // error is only logged.
            oos = new ObjectOutputStream(new FileOutputStream(configDirectory + FILE_SEPARATOR + "DelObjSettings.ser"));
            oos.writeObject(delObjSettings);
        } catch (Exception e) {
            // Save errors are logged and swallowed, so the caller cannot tell whether saving
            // succeeded.
            log4j.info("Error writing settings: ", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                log4j.info("Could not close the streams for writing properties", e);
            }
        }
    }
}
