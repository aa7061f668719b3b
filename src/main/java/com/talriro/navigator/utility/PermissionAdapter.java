/*
 * Wraps a UserPermissionManager and gives the navigator one entry point for login, permission
 * checks and division and user lookups. Several login paths exist: direct credentials, a
 * frame-based dialog, single sign-on with dialog fallback, and autologin from NavSysProperties.
 * The is…Allowed checks share a pattern: the object must declare the permission, its owner is then
 * accepted, and anyone else is decided by the manager. Lookup helpers catch server errors, log
 * them through log4j and return null or "unknown" instead of throwing. Some features only work
 * with a CapsUserPermissionManager and degrade to false or null otherwise.
 */
package com.talriro.navigator.utility;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.MultiServerProperties;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.AccountDisabledException;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PasswordExpiredException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.ua.exceptions.UserMustChangePasswordException;
import com.talriro.ua.exceptions.UserShouldChangePasswordException;

import java.awt.Frame;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class PermissionAdapter {

    private static Logger log4j = Logger.getLogger(PermissionAdapter.class);
    
    /**
     * Shared Permission constants. Each is compared with equals against the permissions an object
     * declares and is passed to the manager's queries below.
     */
    public static final Permission DELETE_PERMISSION = new Permission("Delete");
    
    public static final Permission DELETE_CASCADE_PERMISSION = new Permission("DeleteCascade");
    
    public static final Permission READ_PERMISSION = new Permission("Read");
    
    public static final Permission WRITE_PERMISSION = new Permission("Write");
    
    public static final Permission CREATE_CHILDREN_PERMISSION = new Permission("Create Children");
    
    public static final Permission GRANT_PERMISSION = new Permission("Grant");
    
    public static final Permission VIEW_DEL_PERMISSION = new Permission("View Deleted");
    
    public static final Permission PERM_DEL_PERMISSION = new Permission("Permanent Delete");
    
    /**
     * Set once in the constructor, which rejects null.
     */
    private final UserPermissionManager upm;

    /**
     * Constructor for PermissionAdapter.
     */
    public PermissionAdapter(UserPermissionManager pUpm) {
        super();
        if (pUpm == null) {
            throw new IllegalArgumentException(
                "Expected a valid user permission manager. Found null!");
        }
        this.upm = pUpm;
    }
    
    /**
     * Returns the upm.
     * @return UserPermissionManager
     */
    public UserPermissionManager getUserPermissionManager() {
        return upm;
    }

    public void login(User user, String psw, String appName) 
            throws NoSuchUserException, PermissionServerException, 
            InvalidPasswordException, ApplicationException, 
            UserShouldChangePasswordException, AccountDisabledException, 
            PasswordExpiredException, UserMustChangePasswordException, 
            UserException{
        // Passes the credentials straight to the manager; any login failure arrives as one of the
        // declared exceptions.
        upm.login(user, psw, appName);
    }
    
    public boolean login(Frame frame, String appName) 
            throws NoSuchUserException, PermissionServerException, 
            InvalidPasswordException {
        // Only a Caps manager gets its login-with-frame flag set before the call; other managers
        // receive the call unchanged.
        if (upm instanceof CapsUserPermissionManager) {
            ((CapsUserPermissionManager) upm).setLoginWithFrame(true);
        }
        return upm.login(frame, appName);
    }
    
    /**
     * Single sign-on login, which needs a Caps manager and returns false for any other. An unknown
     * user turns SSO mode off and falls back to the login dialog, whose result is returned; a
     * known user gives true.
     */
    public boolean login(String userName, String appName, ImageIcon appIcon) 
            throws NoSuchUserException, UserException, PermissionServerException, InvalidPasswordException {
        // Single sign-on needs the Caps manager's login(String), so other managers report failure
        // here.
        if (!(upm instanceof CapsUserPermissionManager)) {
            return false;
        }
        
        CapsUserPermissionManager cupm = 
            (CapsUserPermissionManager) upm;

        try {
            // Only NoSuchUserException triggers the dialog fallback; every other exception from
            // the SSO login reaches the caller.
            cupm.login(userName);
        } catch (NoSuchUserException e) {
            cupm.setSsoMode(false);
            return loginWithDialog(appName, appIcon);
        }
        
        return true;
    }
    
    public boolean autologin(String appName) 
            throws NoSuchUserException, PermissionServerException, 
            InvalidPasswordException, ApplicationException, 
            UserShouldChangePasswordException, AccountDisabledException, 
            PasswordExpiredException, UserMustChangePasswordException,
            UserException{
        // A null configured password becomes an empty string. The same value goes both into the
        // User and as the password argument.
        String autoLoginPass = NavSysProperties.AUTOLOGIN_PASS;
        if(autoLoginPass == null) {
            autoLoginPass = "";
        }
        login(new User(NavSysProperties.AUTOLOGIN_USER, autoLoginPass),
                autoLoginPass, appName);
        // Returns true whenever login does not throw; a failed autologin always surfaces as an
        // exception.
        return true;
    }
    
    public boolean loginWithDialog(String appName, ImageIcon appIcon) 
            throws NoSuchUserException, PermissionServerException, InvalidPasswordException {
        boolean isUserLoggedIn = false;
        
        // show login frame
        
        Image icon = (appIcon != null ? appIcon.getImage() : null);
        // An invisible JFrame serves as the dialog parent and carries the application icon, which
        // may be null when no icon was given.
        Frame fakeParentFrame = new JFrame(); // the login frame needs a parent frame, 
            //but we don't have one yet...
        fakeParentFrame.setIconImage(icon);
        // Seeds the manager's last user from the navigator settings before the dialog opens.
        setLastUser(Navigator.getSettings().getLoginName());
        try {
            isUserLoggedIn =  login(fakeParentFrame, appName);
        } finally {
            // Disposing in finally releases the temporary frame even when login throws.
            fakeParentFrame.dispose();
        }
        
        if (!isUserLoggedIn) {
            return false;
        }
        return true;
    }
    
    public User getCurrentUser() {
        return upm.getCurrentUser();
    }
    
    public String getLastUser() {
        return upm.getLastUser();
    }
    
    public void setLastUser(String user) {
        upm.setLastUser(user);
    }
        
    public String getSsoUser() {
        return upm.getSsoUser();
    }
    
    public void setSsoUser(String aSsoUser) {
        upm.setSsoUser(aSsoUser);
    }
        
    public boolean isSsoMode() {
        return upm.isSsoMode();
    }
    
    public boolean isPermittedLogin(Frame appFrame, String title, IHierarchy h, Permission permission) 
            throws NoSuchUserException, PermissionServerException, InvalidPasswordException {
        return upm.isPermittedLogin(appFrame, title, h, permission);
    }
    
    /**
     * Method getMultiserverProperties.
     * @return MultiServerProperties
     */
    public MultiServerProperties getMultiserverProperties() {
        // Non-Caps managers have no multi-server properties, so callers must handle a null result.
        if (!(upm instanceof CapsUserPermissionManager)) {
            return null;
        }
        return ((CapsUserPermissionManager) upm).getMultiProperties();
    }
        
    /**
     * Method isDeleteAllowed.
     * @param o
     * @return boolean
     */
    public boolean isDeleteAllowed(IOwnedObject o) {
        Permission delPerm = PermissionAdapter.DELETE_PERMISSION;
        // An object that declares no permissions (null array) is never deletable.
        // getPermissionObject() must not return null here.
        Permission[] perms = o.getPermissionObject().getPermissions();
        if (perms == null) {
            return false;
        }

        //assume false b4 checking permissions, 
        //if owner has no permission he must set own perm with grant
        boolean found = false; 
        // Stops at the first match. For example, permissions {Read, Delete} match on the second
        // entry.
        for (int i = 0; !found && i < perms.length; i++) {
            found = delPerm.equals(perms[i]);
        }
        if (!found) {
            return false;
        }

        // An owner is accepted once the object declares Delete, without asking the manager.
        // getOwner() must not be null, or this throws.
        if (o.getOwner().equals(upm.getCurrentUser())) {
            return true;
        }
        
        // Non-owners are decided by the manager for this object and the Delete permission.
        return upm.isPermitted(o, delPerm);
    }

    public boolean isDeleteCascadeAllowed(IOwnedObject o) {
        // Same three-step check as isDeleteAllowed, with DeleteCascade as a separate permission.
        // Declaring only Delete does not allow a cascading delete.
        Permission[] perms = o.getPermissionObject().getPermissions();
        if (perms == null) {
            return false;
        }

        boolean found = false;
        for (int i = 0; !found && i < perms.length; i++) {
            found = PermissionAdapter.DELETE_CASCADE_PERMISSION.equals(perms[i]);
        }
        if (!found) {
            return false;
        }

        if (o.getOwner().equals(upm.getCurrentUser())) {
            return true;
        }
        
        return upm.isPermitted(o, PermissionAdapter.DELETE_CASCADE_PERMISSION);
    }
    
    /**
     * Method isWriteAllowed.
     * @param o
     * @return boolean
     */
    public boolean isWriteAllowed(IOwnedObject o) {
        // A deleted hierarchy node is refused before any permission lookup, so even its owner
        // cannot write to it. Objects that are not IHierarchy skip this gate.
        if (o instanceof IHierarchy && ((IHierarchy) o).isDeleted()) {
            //no changes in deleted items
            return false;
        }
        Permission[] perms = o.getPermissionObject().getPermissions();
        if (perms == null) {
            return false;
        }

        boolean found = false;
        for (int i = 0; !found && i < perms.length; i++) {
            found = WRITE_PERMISSION.equals(perms[i]);
        }
        if (!found) {
            return false;
        }

        if (o.getOwner().equals(upm.getCurrentUser())) {
            return true;
        }

        return upm.isPermitted(o, WRITE_PERMISSION);
    }
    
    public boolean isCreateChildsAllowed(IOwnedObject o) {
        // Like the write check, deleted hierarchy nodes refuse new children whatever their
        // permissions.
        if (o instanceof IHierarchy && ((IHierarchy) o).isDeleted()) {
            //no changes in deleted items
            return false;
        }
        Permission[] perms = o.getPermissionObject().getPermissions();
        if (perms == null) {
            return false;
        }

        boolean found = false;
        for (int i = 0; !found && i < perms.length; i++) {
            found = PermissionAdapter.CREATE_CHILDREN_PERMISSION.equals(perms[i]);
        }
        if (!found) {
            return false;
        }

        if (o.getOwner().equals(upm.getCurrentUser())) {
            return true;
        }

        return upm.isPermitted(o, PermissionAdapter.CREATE_CHILDREN_PERMISSION);
    }
    
    public boolean isReadAllowed(IOwnedObject o) {
        // Read follows the same declare, then owner, then manager order. An object without Read in
        // its list is unreadable even to its owner.
        Permission[] perms = o.getPermissionObject().getPermissions();
        if (perms == null) {
            return false;
        }

        boolean found = false;
        for (int i = 0; !found && i < perms.length; i++) {
            found = PermissionAdapter.READ_PERMISSION.equals(perms[i]);
        }
        if (!found) {
            return false;
        }

        if (o.getOwner().equals(upm.getCurrentUser())) {
            return true;
        }

        return upm.isPermitted(o, PermissionAdapter.READ_PERMISSION);
    }
    
    public boolean isViewDeletedAllowed(IOwnedObject o) {        
        Permission[] perms = o.getPermissionObject().getPermissions();
        if (perms == null) {
            return false;
        }

        boolean found = false;
        for (int i = 0; !found && i < perms.length; i++) {
            // Unlike the other checks, equals is called on the array entry, so a null entry in the
            // permissions array throws NullPointerException here.
            found = perms[i].equals(PermissionAdapter.VIEW_DEL_PERMISSION);
        }
        if (!found) {
            return false;
        }

        if (o.getOwner().equals(upm.getCurrentUser())) {
            return true;
        }

        return upm.isPermitted(o, PermissionAdapter.VIEW_DEL_PERMISSION);
    }
    
    /** 
     * Tests if the object is deleted and the permanent delete permission is
     * set; only then we can permanently delete the object. 
     * 
     * @param o
     * @return
     */
    public boolean isPermanentlyDeleteAllowed(IOwnedObject o) {
        // The reverse of the write gate: a hierarchy node must already be deleted. Objects that
        // are not IHierarchy reach the permission check directly.
        if (o instanceof IHierarchy && !((IHierarchy) o).isDeleted()) {
            //only deleted items can be permanently deleted
            return false;
        }
        Permission[] perms = o.getPermissionObject().getPermissions();
        if (perms == null) {
            return false;
        }

        boolean found = false;
        for (int i = 0; !found && i < perms.length; i++) {
            found = PermissionAdapter.PERM_DEL_PERMISSION.equals(perms[i]);
        }
        if (!found) {
            return false;
        }

        // Owners of a deleted object that declares Permanent Delete may purge it without a manager
        // query.
        if (o.getOwner().equals(upm.getCurrentUser())) {
            return true;
        }
        
        return upm.isPermitted(o, PermissionAdapter.PERM_DEL_PERMISSION);
        
    }
    
    public boolean isDivisionGrant() {                
        // Builds a synthetic "Division" permission object carrying only Grant and asks for the
        // divisions where the current user holds Grant on it. Any such division, even one, gives
        // true.
        Permission[] permGrant =
            new Permission[]{
                PermissionAdapter.GRANT_PERMISSION};
        PermissionObject divGrant =
            new PermissionObject("Division", permGrant);
        Division[] divs =
            upm.getDivisionsWherePermission(
                divGrant,
                PermissionAdapter.GRANT_PERMISSION);
        return (divs != null && divs.length > 0);
    }

    public boolean isOwnerGrant() {
        Permission[] permGrant =
            new Permission[] { PermissionAdapter.GRANT_PERMISSION };
        // Same query as isDivisionGrant, but on an "Owner" permission object. A null or empty
        // result means false.
        PermissionObject ownerGrant =
            new PermissionObject("Owner", permGrant);
        Division[] divs =
            upm.getDivisionsWherePermission(ownerGrant, permGrant[0]);
        return (divs != null && divs.length > 0);
    }
    
    public boolean isPermitted(
            PermissionObject permObj,
            Division division,
            Permission permission) {
        // Asks the manager directly, without the declared-permission and owner steps of the
        // is…Allowed methods.
        return upm.isPermitted(permObj, division, permission);
    }
    
    public boolean isPermitted(
            IOwnedObject ownedObj, 
            PermissionObject permObj, 
            Division division, 
            Permission permission) {
        return upm.isPermitted(ownedObj, permObj, division, permission);
    }

    public boolean isPermitted(IOwnedObject ownedObj, Permission permission) {
        return upm.isPermitted(ownedObj, permission);
    }
    
    /**
     * Returns the manager's array unchanged, possibly null. PermRight turns a null into an empty
     * list.
     */
    public Division[] getReadAllowedDivisions(PermissionObject po) {
        return upm.getDivisionsWherePermission(
                po, 
                PermissionAdapter.READ_PERMISSION);
    }

    public Division[] getWriteAllowedDivisions(PermissionObject po) {
        return upm.getDivisionsWherePermission(
                po, 
                PermissionAdapter.WRITE_PERMISSION);
    }

    public Division[] getDeleteAllowedDivisions(PermissionObject po) {
        return upm.getDivisionsWherePermission(
                po, 
                PermissionAdapter.DELETE_PERMISSION);
    }

    public Division[] getCreateChildsAllowedDivisions(PermissionObject po) {
        return upm.getDivisionsWherePermission(
                po, 
                PermissionAdapter.CREATE_CHILDREN_PERMISSION);
    }

    public Division[] getViewDelAllowedDivisions(PermissionObject po) {
        return upm.getDivisionsWherePermission(
                po, 
                PermissionAdapter.VIEW_DEL_PERMISSION);
    }

    /**
     * Calls the manager's checkLogin(String) through reflection, so failures reach the caller as
     * the thrown exception.
     */
    public void checkLogin(String password) throws Throwable
    {
        try {
          invokeCheckLogin(password);
        }catch(Exception e){
          throw e;
        }
    }
    
    private void invokeCheckLogin(String password) 
      throws Throwable {
            
        Method mCheckLogin=null;
        try {
            // Looks the method up on UserPermissionManager and invokes it on the current manager
            // instance.
            mCheckLogin =
                UserPermissionManager.class.getMethod(
                    "checkLogin",
                    String.class);
            if (mCheckLogin != null) {
                mCheckLogin.invoke(upm, password);
            }
        } catch (SecurityException e) {
            // For a reflection failure, the cause is thrown when present, otherwise the exception
            // itself.
            throw e.getCause() != null ? e.getCause() : e;
        } catch (NoSuchMethodException e) {
            throw e.getCause() != null ? e.getCause() : e;
        } catch (IllegalArgumentException e) {
            throw e.getCause() != null ? e.getCause() : e;
        } catch (IllegalAccessException e) {
            throw e.getCause() != null ? e.getCause() : e;
        } catch (InvocationTargetException e) {
            // Unwraps the invocation wrapper so the caller sees the exception thrown inside
            // checkLogin itself.
            throw e.getCause();
        }    
        
    }
    
    public boolean isHelpUserInfoCapability() {
        // Help user info is tied to the Caps manager type, not to any setting.
        return upm instanceof CapsUserPermissionManager;
    }
    
    public String getNameForDivisionId(int divId) {
      String unknownDivision = "unknown";

      try {
        // Linear search over every division on each call. For example, an id of 7 with no matching
        // division falls through and returns "unknown".
        List<Division> allDivisions = upm.getAllDivisions();
        for (Iterator iter = allDivisions.iterator(); iter.hasNext();) {
            Division div = (Division) iter.next();
            if(div.getId() == divId){
                    return div.getName();
            }
        }
      } catch (SystemException e) {
        // Server errors are logged and reported as "unknown", the same result as a missing id.
        log4j.warn("Error trying to get the division name based on its id", e);
        return unknownDivision;
      } catch (PermissionServerException e) {
        log4j.warn("Error trying to get the division name based on its id", e);
        return unknownDivision;
      }

      return unknownDivision;

    }

    public Division getDivisionForName(String divName) {
      Division d;
      List<Division> divisions = null;

      try {
        // Any server error here ends the lookup with null after a warning.
        divisions = upm.getAllDivisions();
      } catch (SystemException e) {
        log4j.warn("Error trying to get the division based on its name", e);
        return null;
      } catch (PermissionServerException e) {
        log4j.warn("Error trying to get the division based on its name", e);
        return null;
      }

      for (int i = 0; i < divisions.size(); i++) {
        d = divisions.get(i);
        // Exact, case-sensitive match on the name. Each division's getName() must not be null.
        if (d.getName().equals(divName)) {
          // Returns a new Division holding only the id and name of the match, not the instance
          // from the list.
          return new Division(d.getId(), d.getName());
        }
      }
      return null;
    }
    
    public User getUserForName(String userName) {
      User u;
      List<User> users = null;

      try {
        users = upm.getAllUsers();
      } catch (SystemException e) {
        log4j.warn("", e);
        return null;
      } catch (PermissionServerException e) {
        log4j.warn("", e);
        return null;
      }

      for (int i = 0; i < users.size(); i++) {
        u = users.get(i);
        if (u.getLoginName().equals(userName)){
          // The returned User is newly built from the login name alone; other fields of the listed
          // user are not carried over.
          return new User(u.getLoginName());
        }          
      }
      return null;
    }
      
    public Division getDefaultDivision() {
        return upm.getDefaultDivision();
    }
    
    public List<Division> getAllDivisions() {
        List<Division> allDivisions = null;
        try {
            // Only PermissionServerException is caught, so the result is null after a server
            // failure. A CORBA SystemException, being unchecked, propagates.
            allDivisions = upm.getAllDivisions();
        } catch (PermissionServerException e) {
            log4j.warn("Could not get all divisions", e);
        }
        return allDivisions;
    }
    
    public List<User> getAllUsers() {
        List<User> allUsers = null;
        try {
            // As with getAllDivisions, a server failure yields null instead of a list, so callers
            // must check before iterating.
            allUsers = upm.getAllUsers();
        } catch (PermissionServerException e) {
            log4j.warn("Could not get all users", e);
        }
        return allUsers;
    }

    public void logout() {
        try {
            if (upm != null){
                // Logout failures are logged at info level and swallowed, so logout never throws a
                // PermissionServerException.
                upm.logout();
            }
        } catch (PermissionServerException e) {
            log4j.info("logout failure", e);
        }
    }
    /**
     * Method getMaxPasswordLength.
     * @return int
     */
    public int getMaxPasswordLength() {
        if(upm != null){
            return upm.getMaxPasswordLength();
        }            
        // Fallback of 10 characters, used when no manager is present.
        return 10; //default max password length
    }
}
