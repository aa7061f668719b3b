package com.talriro.navigator.ui;

import com.talriro.browser.HelpManager;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.utility.ProgressIndicator;
import com.talriro.jfc.utility.SplashWindow;
import com.talriro.jfc.utility.UtilityLocalization;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.NavSysProperties;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.TalriRoClassLoader;
import com.talriro.utility.DefaultTerminator;
import com.talriro.utility.ITerminator;
import com.talriro.utility.Localization;
import com.talriro.utility.UtLocalization;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.UserException;

/**
 * This class defines the basic elements of the SPACE navigator (the top navigator frame)<br>
 * Additionaly, a few methods are provided for related widgets (Navigator Factory on the server side, class loader, <br> 
 * topics help, localization, settings, user configuration, etc.).
 */

public final class Navigator extends JFrame {

	private static final long serialVersionUID = 0L;
	  
	/** Log4j - the instance of the object for logging  */
	private static final Logger log4j = Logger.getLogger(Navigator.class);

    /** X coordinate for dynamic text in the splash window */
    public static final int X_DYN_TEXT = 100;

    /** Y coordinate for dynamic text in the splash window */
    public static final int Y_DYN_TEXT = 35;

    /** Path separator (char) */
    static final char	TREE_PATH_SEPARATOR = '\t';

	/** Command line parser object */
	private static CmdLineParser cmdLineParser = null;
	
	/** Navigator setup properties */
	private static NavigatorProperties navProperties = null;
	
    /** Splash window */
    private static SplashWindow splashWindow = null;
	
    /** The Factory responsible for client-server connection */
    private static Factory <IHierarchy> factory;

    /** SPACE Navigator main frame */
    private static Navigator mainFrame;

    /** Main panel of the navigator */
    private static NavigatorPanel <IHierarchy> navPanel = null;

    /** Progress panel (for long server calls) */
    private static ProgressIndicator progressPanel = null;

    /** Status bar */
    private static NavigatorStatusBar statusBar = null;	
    
	/** Indicates whether the revisioning is enabled
	 * 
	 * default: false */
	private static boolean revisioningEnabled = false;
	
	/** Indicates whether the 'undelete' support is enabled
	 * 
	 * default: false */
	private static boolean undeleteSupportEnabled = false;
	
	/** Indicates whether the deleted objects are shown
	 * 
	 * default: false */
	private static boolean viewDeletedObjects = false;

	/** Indicates whether the signatures support is enabled
	 * 
	 * default: false */
	private static boolean signaturesSupportEnabled = false;

    /** Initial localizaiton of error messages */
    private static Localization localization;

    /** Initial locale */
    private static Locale loc = Locale.ENGLISH;

    /** General purpose error codes */
    private static ErrorCode errcod = new ErrorCode(true, loc);

    /** Help manager, which is responsible for external help display*/
    private static HelpManager helpManager = null;

    /** Small settings for the client, stored on the local file system */
    private static Settings settings = null;

    /** The terminator, which closes the application when it is needed */
    private static ITerminator terminator = new DefaultTerminator("Navigator framwork", log4j);

    static {
    	// Field initializers run before this block, so errcod was built with Locale.ENGLISH; here
    	// it gets the localization for the default locale. The localization must exist before
    	// setLocalization and addErrorCodeCategory are called.
    	loc = Locale.getDefault();
    	localization = new Localization("navigator.local", loc);
    	UtilityLocalization.setLocale(loc);
    	errcod.setLocalization(localization);
    	addErrorCodeCategory();
    }

    /**
     * This method is called when an application is starting to run. Method sets the 
     * look and feel and starts the SPACE Navigator.
     * @param args the setup parameters
     */
    public static void main(String[] args) {
    	// Without arguments the application terminates with status 1 and no look and feel is set.
    	if (args.length > 0) {
    		initLookAndFeel();
    		startThisGator(args);
    	} else {
    		terminator.terminate("No specific application factory class was specified!\n Good bye.", 1, null);
    	}
    }

    /**
     * Loads properties and settings, shows the splash screen, creates the factory, performs the log-in
     * and initiates batch processing and/or display of the navigator frame.
     * @param args the setup parameters
     */
    private static void startThisGator(String[] args) {
        cmdLineParser = new CmdLineParser(args);
		Properties navSpecificProperties = Utilities.loadProperties(cmdLineParser.getNavPropertyFileName());
		Properties allAppProperties = Utilities.loadProperties(cmdLineParser.getAppPropertyFileName(), navSpecificProperties);
        navProperties = new NavigatorProperties(allAppProperties);
        // The splash window is shown only in GUI mode that is not console-only batch.
        if (!navProperties.isBatchConsoleOnly() && navProperties.isGuiMode())
        	splashWindow = new SplashWindow(getLocalization().getMessage("sw.client_init"));
        settings = new Settings(cmdLineParser.getConfigDirectory());
        setViewDeletedObjects(settings.isShowDelObjects());
        // Same condition as the one that created the splash window; the two must stay in step or
        // splashWindow is null here.
        if (!navProperties.isBatchConsoleOnly() && navProperties.isGuiMode())
        	splashWindow.displayDynamicText(getLocalization().getMessage("sw.more_init"), X_DYN_TEXT, Y_DYN_TEXT);
        createFactory(cmdLineParser.getFactoryClassName());
        // Needs the factory created on the line above.
        settings.setMaximumSelectionLimit(factory.getMaxSelection());
        // this is for console batch mode
        if (navProperties.isBatchMode() && navProperties.isBatchConsoleOnly() && NavSysProperties.AUTOLOGIN_USER.length()==0) {
        	log4j.info("\nAutoLoginUser is missing\nPress ENTER key to quit the application");
        	try {
        		System.in.read(); 
        	} catch (IOException e) { log4j.info("Error reading autoLoginUser", e); }
        	terminator.terminate("exit", 0, null);
       	}
        // Login must succeed before postLogin() and batch processing.
        if (!performLogin())
        	terminator.terminate("Log-in could not be performed.", 1, null);
        factory.postLogin();
        if (navProperties.isBatchMode())
        	BatchModeProcessor.getInstance().startProcessing(allAppProperties, factory);
        // Batch jobs run before any frame is shown; unless batch runs as a thread, the application
        // terminates here once they are done.
        if (navProperties.isBatchMode() && !navProperties.isBatchThread())
        	terminator.terminate("The batch jobs are finished. \nGood bye.", 0, null); 
      	if (navProperties.isGuiMode())
      		displayNavigator(null,false);
      	else
      		log4j.info("SPACE Navigator runs silent in background...");
       }

    /**
     * Creates an instance of the navigator frame
     */
    private static void createNavigatorFrame() {
        mainFrame = new Navigator();
        String title = factory.getApplicationName();
        ImageIcon minimizedIcon = factory.getMinimizedIcon();
        // A factory without a minimized icon leaves the frame with no icon image.
        Image iconImage = minimizedIcon != null ? minimizedIcon.getImage () : null;
        mainFrame.setIconImage (iconImage);
        mainFrame.setTitle (title);
        mainFrame.addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent e) {
                exit();
            }
        });
    }
    
    /**
     * Performes log-in for the batch mode console only / GUI mode
     *  @return the result
     */
    private static boolean performLogin() {
        boolean withoutNavigatorFrame = (navProperties.isBatchMode() && navProperties.isBatchConsoleOnly()) || !navProperties.isGuiMode();
        boolean isUserLoggedIn; 
        final String cmdUserName= getCmdUserName();
        log4j.info("cmdUserName = "+cmdUserName);
    	PermissionAdapter pa = factory.getPermissionAdapter();
        try {
        	// Without a frame there is no log-in dialog: a user name from the command line is used
        	// directly, otherwise auto-login is used. In dialog mode the command-line name,
        	// possibly null, is passed as the SSO user.
        	if (withoutNavigatorFrame) {
        		// log-in without frame & without SSO mode
        		if (cmdUserName !=null)
        			// with preselected user name
                	isUserLoggedIn = pa.login(cmdUserName,  factory.getApplicationShortName(), factory.getMinimizedIcon());
                else
                	// use user name from properties file
                 	isUserLoggedIn = pa.autologin(factory.getApplicationName());
        	} else {
        		// log-in with dialog & in SSO mode
        		pa.setSsoUser(cmdUserName);
        		isUserLoggedIn = pa.loginWithDialog(factory.getApplicationShortName(), factory.getMinimizedIcon());
        	}
        } catch ( COMM_FAILURE  e) {
        	log4j.info("CORBA exception at login", e);
        	getErrorCode().displayException(e, "errors", null, getLocalization().getBasicText("error"), null);
           	return false;
        } catch (Exception e) {
        	log4j.info("Exception when login is performed", e);
        	getErrorCode().displayException(e, "errors", null, getLocalization().getBasicText("error"), null);
           	return false;
        }
        return isUserLoggedIn;
    }
    
    /**
     * Performes log-in in SSO mode
     * @return the success of the log-in
     * @throws NoSuchUserException - if the user is unknown
     * @throws PermissionServerException - permission server error
     * @throws InvalidPasswordException - if the password is invalid
     */
    public static  boolean performLoginInSSO() throws NoSuchUserException, PermissionServerException, InvalidPasswordException {
    	PermissionAdapter pa = factory.getPermissionAdapter();
        final String cmdUserName= getCmdUserName();
    	pa.setSsoUser(cmdUserName);
		return pa.loginWithDialog(factory.getApplicationShortName(), factory.getMinimizedIcon());
    }

    /**
     * Creates and initializes the navigator factory
     * @param factoryClassName the factory class name
     */
    private static void createFactory(String factoryClassName) {
    	// A null class name leaves the factory as it was.
    	if (factoryClassName==null)
    		return;
        TalriRoClassLoader.setUseErrorDisplay(true);
        try {
        	factory = (Factory<IHierarchy>)TalriRoClassLoader.getInstanceFor(factoryClassName);
            if (factory == null)
                terminator.terminate("Could not instantiate a Navigator Factory Class: " + factoryClassName + "!\n Good bye.", 2, null);
            factory.init();
            // A terminator supplied by the factory replaces the default one for all later
            // terminations.
            if (factory.getTerminator()!=null)
            	terminator=factory.getTerminator();
        } catch(Throwable e) {
            if (splashWindow != null)
                splashWindow.hide();
            terminator.terminate(factoryClassName + " could not be initialized! Good bye.", 2, e);
        } finally {
            log4j.info(factory.getApplicationShortName() + " factory is completly initialized.");
        }
    }

    /**
     * Returns navigator factory
     * @return the navigator factory
     */
    public static Factory <IHierarchy> getFactory() {
    	return factory;
    }

    /**
     * Puts the factory to this navigator
     * @param aFactory the factory instance
     */
    public static void setFactory(Factory aFactory) {
    	factory = aFactory;
    }
    
    /**
     * Displays navigator on screen - open navigator frame
     * @param node the node to select, or null
     * @param openNodeProperties true if the properties of the selected node have to be opened
     */
    public static <H extends IHierarchy> void displayNavigator(final H node, final boolean openNodeProperties) {
        // Frame creation and selection run later on the Swing event thread, so this method can be
        // called from any thread and returns before the work is done.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	if (splashWindow != null)
                    splashWindow.displayDynamicText(getLocalization().getMessage("sw.done"), X_DYN_TEXT, Y_DYN_TEXT);
            	// The frame is built only on the first call; later calls only select the given
            	// node. The frame must exist before createNavPanel(), which adds to its content
            	// pane.
            	if (mainFrame == null) {
                    createNavigatorFrame();
                    createNavPanel();
                    navPanel.openMostRecentPath(settings.getRecentPath());
                    mainFrame.setVisible(true);
                    mainFrame.toFront();
            	}
            	if (node != null) {
            		navPanel.select(node);
            		navPanel.getSelectionModel().setFocusedComponent(node, false);
            		if (openNodeProperties) {
            			navPanel.openNodeProperties();
            		} else {
            			mainFrame.toFront();
            		}
            	}
            	// The splash window is hidden and released once; later calls find it null.
            	if (splashWindow != null) {
                    splashWindow.hide();
                    splashWindow = null;
            	}
            }
        });
    }

    /**
     * Creates navigator panel and status bar and adds them to the main frame
     */
    private static void createNavPanel() {
        // closeFrame() sets navPanel back to null, so a later call builds a new panel and status
        // bar.
        if (navPanel == null) {
            statusBar = new NavigatorStatusBar(settings);
            progressPanel = new ProgressIndicator(true);
            statusBar.add(Box.createRigidArea(new Dimension(10,0)));
            statusBar.add(progressPanel);
            navPanel = new NavigatorPanel<IHierarchy>(factory, getSettings(), navProperties);
            mainFrame.getContentPane().add(navPanel, BorderLayout.CENTER);
            mainFrame.getContentPane().add(statusBar, BorderLayout.SOUTH);
            Rectangle bounds = settings.getBounds();
            mainFrame.setBounds(bounds);
            // pack() sizes the frame to its preferred size, so the preferred size is taken from
            // the stored bounds to keep the saved width and height.
            mainFrame.setPreferredSize( new Dimension(bounds.width, bounds.height));
            mainFrame.pack();
        }
    }

    /** Initializes look&feel of the application frame */
    private static void initLookAndFeel() {
        try {
            // A failure here is only logged and the default look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        	log4j.info("problems setting look&feel", e);
        }
        UIManager.put("ToolTipUI", "com.talriro.jfc.utility.TalriRoToolTipUI");
    }

    /** Exits from the application */
    public static void exit() {
        closeFrame();
        // In non-GUI mode only the frame is closed and settings saved; the factory is not shut
        // down and the terminator is not called.
        if (navProperties.isGuiMode()) {
	        factory.shutdown();
	        terminator.terminate(factory.getApplicationName() + " is shutting down... Have a nice day!", 0, null);
        }
    }

    /** Closes an application frame and saves settings, if needed */
    private static void closeFrame() {
        // Settings are read from navPanel and mainFrame, so they must be collected before both are
        // disposed and cleared below.
        collectAndSaveSettings();
        if (navPanel != null) {
            navPanel.dispose();
            navPanel = null;
        }
        if (mainFrame != null) {
            mainFrame.dispose();
            mainFrame = null;
        }
    }

    /** Based on parameters stored during navigator run, configuration file is saved */
    private static void collectAndSaveSettings() {
        // Bounds, divider and recent path are taken only when the frame and the navigator panel
        // exist, which they don't in non-GUI mode.
        if (mainFrame != null && navPanel != null) {
            settings.setBounds(getNavigator().getBounds());
            settings.setDividerLocation(navPanel.getDividerLocation());
            settings.setRecentPath(navPanel.getRecentPath());
        }
        settings.setLoginName();
        settings.setSelectedServer();
        settings.save(getConfigDirectory());
    }

    /**
     * Check user entered password (checks if user can login).
     * @param password user password
     * @return String null if ok, if signature not OK returns error string
     */
    public static String checkSignature(String password) {
        String err=null;
    	try {
        	PermissionAdapter permAdapter=factory.getPermissionAdapter();
        	permAdapter.checkLogin(password);
     	} catch ( Throwable e ) {
	    	// Exceptions are told apart by simple class name, so a class from any package with one
	    	// of these names takes the matching branch. Returns null when checkLogin succeeds.
	    	String eClassName = e.getClass().getSimpleName();
	        if ( "NoSuchUserException".equals(eClassName) ) {
	        	err = "No such user? It should not happen!";
	        } else if ( "InvalidPasswordException".equals(eClassName) ) {
	        	err = localization.getMessage("user_invalid_password");
	        } else if ( "ApplicationException".equals(eClassName) ) {
	        	ApplicationException ex = (ApplicationException)e;
	        	// Uses the first application text when present and non-null, else a fixed text.
	        	err = ((ex.aptext!=null) && (ex.aptext.length>0) && (ex.aptext[0]!=null)) ? ex.aptext[0] : "Application Exception";
	        } else if ( "UserShouldChangePasswordException".equals(eClassName) ) {
	        	err = localization.getMessage("user_should_change_password");
	        } else if ( "AccountDisabledException".equals(eClassName) ) {
	        	err = localization.getMessage("user_disabled_account");
	        } else if ( "PasswordExpiredException".equals(eClassName) ) {
	        	err = localization.getMessage("user_expired_password");
	        } else if ( "UserMustChangePasswordException".equals(eClassName) ) {
	        	err = localization.getMessage("user_must_change_password");
	        } else if ( "UserException".equals(eClassName) ) {
	        	err = (e.getMessage()!=null) ? e.getMessage() : "User Exception";
	        } else {
	        	// Unrecognised exceptions are logged, and their own message is returned when there
	        	// is one.
	        	String genErrMsg = "Invalid password! The reason is unfortunatelly unknown.";
	        	log4j.info(genErrMsg, e);
	        	err = (e.getMessage()!=null) ? e.getMessage() : genErrMsg;
	        }
     	}
    	return err;
    }
    
     /**
     * Check user entered password (checks if user can login). Parent for modal dialog is main navigator frame.
     * @return boolean true if signature OK, false otherwise
     */
	public static boolean checkSignature() {
		return checkSignature(Navigator.getNavigator());
	}

    /**
     * Check user entered password (checks if user can login)
     * @param frame parent for modal dialog
     * @return boolean true if signature OK or signatures are disabled, false otherwise.
     * Calling this function only makes sense when 'isSignaturesSupportEnabled' returns 'true'
     */
	public static boolean checkSignature(Frame frame) {
		// If the signatures are globally disabled we return immediately.		
		if (!isSignaturesSupportEnabled())
			return true;
				
		// Only PASSWD_OK means the signature was accepted; any other value is a failure.
		SignatureDialog signDialog = new SignatureDialog(frame);
		signDialog.setVisible(true);
		return signDialog.getSignatureCheck() == SignatureDialog.PASSWD_OK; 		
	}

    /**
     * Gets IHierarchy object from server side Navigator Factory according to specified path
     * @param path the path of node names, separated by tabs or commas
     * @return IHierarchy object the object with path
     * @throws UserException - thrown if fetching the object is not successfull
     */
    public static IHierarchy getIHierarchyObject(String path) throws UserException {
        IHierarchy obj = null;
        IHierarchy currObj = null;
        List<IHierarchy> children = null;
        if (path == null) 
        	return null;
        StringTokenizer tok = null;
        // Tabs are used only when a tab occurs after the first character; a path that starts with
        // a tab, or has none, is split on commas. StringTokenizer drops empty tokens, so "Root,,A"
        // yields the same names as "Root,A".
        if (path.indexOf(TREE_PATH_SEPARATOR)>0)
        	tok = new StringTokenizer(path, String.valueOf(TREE_PATH_SEPARATOR));
        else
        	tok = new StringTokenizer(path, ",");
        int tokNr = 0;
        String[] names = new String[tok.countTokens()];
        while (tok.hasMoreTokens()) {
            names[tokNr] = tok.nextToken();
            tokNr++;
        }
        IHierarchy root = factory.getHierarchyRoot();
        String rootStr = root.toString();
        // With a named root, an empty path or a first name other than the root's gives null. With
        // an unnamed root, an empty path returns the root itself.
        if (rootStr.length()!=0)
            if (tokNr <= 0 || !rootStr.equals(names[0]))
               	return null;
        obj = root;
        int childrenNr=0;
        boolean found = false;
        // When the root's name is empty, the root is not part of the path and matching starts at
        // names[0]. Otherwise names[0] was already checked against the root, so matching starts at
        // names[1].
        for (int i = (rootStr.length()==0 ? 0 : 1); i < tokNr; i++) {
        	children = obj.getChildren();
        	childrenNr = children.size();
        	found = false;
        	for (int j = 0; j < childrenNr; j++) {
        		currObj = children.get(j);
        		// Children are compared by toString(), and the first child with a matching name
        		// wins. For "Root,A,B" the result is child B of child A of the root.
        		if (currObj.toString().equals(names[i])) {
        			found = true;
        			obj = currObj;
        			break;
        		}
        	}
        	if (!found)
        		return null;
        }
        return obj;
    }
    
    /**
     * Gets IHierarchy object from server side Navigator Factory according to specified path
     * @param startNode starting point of nodes descent
     * @param idsPath the real path of IHierarchy instance
     * @return IHierarchy object the object with path, null if object does not exist
     * @throws UserException - thrown if fetching the object is not successfull
     */
    public static <H extends IHierarchy> H getRealObject(H startNode, int[] idsPath) throws UserException {
        if (idsPath == null) 
        	return null;
        H root = (H)factory.getHierarchyRoot();
        // An empty id path returns the root even when startNode is given.
        if (idsPath.length==0)
            return root;
 		// Descent begins at startNode when one is given, else at the root. For idsPath {3, 7} the
 		// result is the child with id 3, then its child with id 7.
 		H node = startNode;
		if (node==null)
 		   node = root;
 		for (int i = 0; i < idsPath.length; i++) {
 			// Read before getChildren(), since that call may fill the cache. A miss in a list that
 			// was already cached may be stale, so it is refetched once; a miss in a freshly
 			// fetched list is final.
 			boolean retry = node.isChildrenCached(); // if already cached... retry is allowed
 			List<IHierarchy> children = node.getChildren();
 			if (children==null)
 				return null;
 			int id = idsPath[i];
 			boolean found = false;
 			for(int j = 0; j < children.size(); j++) {
 				H child = (H)children.get(j);
 				if (child.getId() == id) {
 					found=true;
 					node=child;
 					break;
 				}
 			}
 			if (!found)
 				if (retry) {
 					node.forgetChildren();
 					children = node.getChildren();
 					if (children==null)
 						return null;
 					found = false;
 		 			for(int j = 0; j < children.size(); j++) {
 		 				H child = (H)children.get(j);
 		 				if (child.getId() == id) {
 		 					found = true;
 		 					node = (H)children.get(j);
 		 					break;
 		 				}
 		 			}
 		 			if (!found)
 		 				return null;
 				} else
 					return null;
 		}
 		// Details are fetched only for the final node, not for the nodes passed on the way.
 		node.fetchDetails();
 		return node;
    }
    
    /**
     * Returns help manager instance (of the HelpManager class) if it exists.
     * If manager is lost or reset, it will be created automatically
     * @return HelpManager the help manager instance or null
     */
    public static HelpManager getHelpManager() {
        if (helpManager == null) {
        	// Returns null before properties are loaded without caching anything, so a later call
        	// tries again.
        	if (navProperties == null) {
        		log4j.debug("navBatch is uninitialized.");
        		return null;
        	}
	        helpManager = new HelpManager(Utilities.getWebStartCodebase(), getHelpPropertiesFileName());
	        // The external browser is used when either context or topics help is enabled.
	        if (helpManager.isContextHelpEnabled() || helpManager.isTopicsHelpEnabled())
	            helpManager.setUseExternalBrowser(true);
	        // The anchor class comes from the factory present at creation; a factory set later
	        // does not change it.
	        if (factory != null)
	            helpManager.setAnchorClass(factory.getClass());
        }
        return helpManager;
    }

    /**
     * Opens topics or context sensitive help for specific class (the data is coded in the XML file)
     * @param classIdent the class identification (name is going to be used as a key to help data)
     */
    public static void displayHelpFor(String classIdent) {
    	if (factory==null) {
        	log4j.debug("Application factory is uninitialized!");
    		return;
    	}
        String packageName = factory.getClass().getName();
		// The help key is the factory's package plus classIdent: factory class "a.b.MyFactory" and
		// "X" give "a.b.X".
		packageName = packageName.substring(0, packageName.lastIndexOf('.')) + ".";
		HelpManager hm = getHelpManager();
		if (hm != null)
			hm.displayHelpFor(packageName + classIdent);
    }
   
    /**
     * Returns status bar panel (null until the navigator panel is created)
     * @return the status bar panel
     */
    static NavigatorStatusBar getStatusBar() {
    	return statusBar;
    }
    
    /**
     * Starts display of the progress dislog
     * @param title progress dialog title
     */
	public static void startProgressDisplay(String title) {
		// Without a frame, as in command-line or batch use, progress display is skipped.
		if (mainFrame == null )
			return; // over cli
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (progressPanel != null)
			progressPanel.startProgressDisplay(title);
	}

	/**
	 * Stops display of the progress dialog
	 */
	public static void stopProgressDisplay() {
		if (mainFrame == null )
			return; // over cli
		if (progressPanel != null)
			progressPanel.stopProgressDisplay();
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

    /**
     * Return navigator panel object
     * @return Navigator Panel of SPACE
     */
    public static NavigatorPanel<IHierarchy> getNavigatorPanel() {
    	return navPanel;
    }
    
    /**
     * Return SPACE Navigator main frame
     * @return the navigator frame
     */
 	public static  Navigator getNavigator() {
 		return mainFrame;
 	}

 	
    /**
     * Return SPACE settings
     * @return the Settings
     */
    public static Settings getSettings() {
     	// While no settings are loaded, every call returns a new Settings that is not stored, so
     	// changes made to it are not kept.
     	return (settings != null) ? settings : new Settings();
     }
    
    /**
     * Return Navigator Properties
     * @return the NavigatorProperties
     */
    static NavigatorProperties getNavigatorProperties() {
    	return navProperties;
    }
    
    /**
     * Sets current SPACE settings according to provided values
     * @param pSettings user settings for SPACE
     * @param withRefresh true if refresh of tree has to be made as well
     */
    static void setSettings (Settings pSettings, boolean withRefresh) {
    	settings = pSettings;
    	// The deleted-object view is taken from the settings only while undelete support is on.
    	if (isUndeleteSupportEnabled()) {
    		setViewDeletedObjects(settings.isShowDelObjects());
    	}
    	// Requires the navigator panel to exist.
    	navPanel.applySettingsToGUI(settings);
    	if (withRefresh) {
    		// The root is refreshed first so the recent path is reopened in the refreshed tree.
    		navPanel.refreshNode(factory.getHierarchyRoot());
    		navPanel.openMostRecentPath(settings.getRecentPath());
    	}
    }


    /**
     * Returns SPACE Navigator localization for this locale: Localization of all messages displayed to the end user 
     * is done via localization objects ( {@link com.talriro.utility.Localization}).
     * @return localization for the current locale
     */
    public static Localization getLocalization() {
        return localization;
    }


    /**
     * Sets the SPACE Navigator locale and recreates the localization for it: Localization of all messages displayed
     * to the end user is done via localization objects ( {@link com.talriro.utility.Localization}).
     * @param locale the locale to use
     */
	public static void setNavigatorLocale(Locale locale) {
		// A null locale is ignored. The loc field is not updated.
		if (locale != null) {
			Navigator.localization = new Localization("navigator.local", locale);
	        UtilityLocalization.setLocale(locale);
	        UtLocalization.setLocale(locale);
	        errcod.setLocalization(localization);
	        // Categories are added again after the localization is replaced, as in the static
	        // initializer.
	        addErrorCodeCategory();
        }
	}

   /**
    * Adds the navigator error code categories.
    */
	private static void addErrorCodeCategory() {
        errcod.addCategory("errors", "com.talriro.navigator.errors.sv_err");
        errcod.addCategory("aplerr", "com.talriro.navigator.errors.aplerr");
        errcod.addCategory("exc", "com.talriro.navigator.errors.exceptions");
	}

	/**
     * Returns predefined error code functions.
     * @return the error code
     */
    public static ErrorCode getErrorCode() {
        return errcod;
    }

    /**
     * Returns the SPACE Navigator property file name at runtime or null (if it is uninitialized).
     * @return general properties file name 
     */
    public static String getPropertyFileName() {
    	if (cmdLineParser == null) {
    		log4j.debug("cmdLineParser is uninitialized!");
    		return null;
    	}
        return cmdLineParser.getAppPropertyFileName();
    }

    /**
     * Returns the SPACE Navigator help properties file name used at runtime 
     * or null (if it is uninitialized).
     * @return web help properties file name
     */
    public static String getHelpPropertiesFileName() {
    	if (cmdLineParser == null) {
    		log4j.debug("cmdLineParser is uninitialized!");
    		return null;
    	}
        return cmdLineParser.getHelpPropertiesFile();
    }

    /**
     * Returns the SPACE Navigator log4j.properties file name used at runtime 
     * or null (if it is uninitialized).
     * @return log4j properties file name
     */
    public static String getLog4jPropertiesFileName() {
    	if (cmdLineParser == null) {
    		log4j.debug("cmdLineParser is uninitialized!");
    		return null;
    	}
        return cmdLineParser.getLog4jPropertyFile();
    }

    /**
     * Returns the SPACE Navigator Jacorb properties file name used at runtime 
     * or null (if it is uninitialized).
     * @return CORBA properties file name
     */
    public static String getJacorbPropertiesFileName() {
    	if (cmdLineParser == null) {
    		log4j.debug("cmdLineParser is uninitialized!");
    		return null;
    	}
        return cmdLineParser.getJacorbPropertyFileName();
    }

    /**
     * Returns SPACE Navigator configuration directory used at runtime 
     * or null (if it is uninitialized).
     * @return the configuration directory
     */
	public static String getConfigDirectory() {
		// Also returns null while the factory is not created, even if the command line was parsed.
		if (cmdLineParser == null ||  factory == null) {
    		log4j.debug("cmdLineParser or factory are uninitialized.");
			return null;
    	}
		return cmdLineParser.getConfigDirectory();
	}

    /**
     * Returns User Name from command line,possibly forced by -userName option
     * @return username or null
     */
	static String getCmdUserName() {
		if (cmdLineParser == null) {
    		log4j.debug("cmdLineParser is uninitialized!");
			return null;
    	}
		return cmdLineParser.getUserName();
	}

	/**
	 * Return command line parser object
	 * @return the CmdLineParser instance
	 */
	public static CmdLineParser getCmdLineParser() {
		return cmdLineParser;
	}
	
    /**
     * Returns true if revisioning is supported for a domain
     * @return see above 
     */
    public static boolean isRevisioningEnabled() {
    	return revisioningEnabled;
    }

    /**
     * Sets to true if revisioning is supported for a domain
     */
    public static void setRevisioningEnabled(boolean enabled) {
    	Navigator.revisioningEnabled = enabled;
    }
 
    /**
     * @return true if the 'undelete' support is enabled for a domain
     */
    public static boolean isUndeleteSupportEnabled() {
    	return undeleteSupportEnabled;
    }

    /**
     * Enables 'undelete' support by switching 'enabled' to true. 
     * setSettings() has to be invoked to activate changes!
     * 
     * @param enabled Parameter can explicitly disable undelete support if set to 'false'
     */       
    public static void setUndeleteSupportEnabled(boolean enabled) {
    	Navigator.undeleteSupportEnabled = enabled;
    	// Disabling also hides deleted objects; enabling leaves the view setting unchanged.
    	if (!undeleteSupportEnabled)
    		setViewDeletedObjects(false);
    }
           
    /**
     * Checks whether the deleted objects can be viewed in the navigator.
     * 
     * @return The parameter is true if the objects can be viewed.
     */
    public static boolean isViewDeletedObjects() {
    	return viewDeletedObjects;
    }

    /**
     * Enables the view of the deleted objects in the navigator.
     * 
     * @param enabled The parameter can allow or explicitly disallow the view.
     */
    public static void setViewDeletedObjects(boolean enabled) {
    	Navigator.viewDeletedObjects = enabled;
    }
    
    /**
     * @return true if the signatures support is enabled for a domain
     */
    public static boolean isSignaturesSupportEnabled() {
    	return signaturesSupportEnabled;
    }

    /**
     * Enables the signatures support by switching 'enabled' to true. 
     * setSettings() has to be invoked to activate changes!
     * 
     * @param enabled Parameter can explicitly disable signatures support if set to 'false'
     */       
    public static void setSignaturesSupportEnabled(boolean enabled) {
    	Navigator.signaturesSupportEnabled = enabled;
    }
    
    /**
	 * Return serialization file name for specified IHierarchy
	 * @param anIHierarchy the hierarchy object type
	 * @return the serialization object name
	 */
	public static String getSerializationFileName(IHierarchy anIHierarchy) {
		// A null hierarchy gives an empty name.
		if (anIHierarchy==null)
			return "";
		return getConfigDirectory() + NavSysProperties.FILE_SEPARATOR + anIHierarchy.getSerializationName();
	}

    /**
	 * Return splash window component
     * @return splash window used on startup
     */
    public static SplashWindow getSplashWindow() {
    	return splashWindow;
    }
    
}
