/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

import com.talriro.ua.exceptions.AccountDisabledException;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PasswordExpiredException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.ua.exceptions.UserMustChangePasswordException;
import com.talriro.ua.exceptions.UserShouldChangePasswordException;

import java.awt.Frame;
import java.util.List;

/**
 * Signs a user in and out and answers the permission questions for the signed-in (current) user.
 */
public interface UserPermissionManager
{
	/**
	 * Logs the user in without a window; on success the user becomes the current and the last user.
	 */
	void login(User user, String password, String appName)
		throws NoSuchUserException, InvalidPasswordException, PermissionServerException,
		AccountDisabledException, PasswordExpiredException, UserMustChangePasswordException,
		UserShouldChangePasswordException;

	/**
	 * Logs a user in through a modal log-in dialog owned by the frame.
	 *
	 * @return true when a user is logged in, false when the dialog is cancelled
	 */
	boolean login(Frame parent, String appName)
		throws NoSuchUserException, PermissionServerException, InvalidPasswordException;

	/**
	 * Checks the current user's password again (electronic signature); returns normally when it is accepted.
	 * Public on this interface because it is looked up by reflection.
	 */
	void checkLogin(String password)
		throws NoSuchUserException, InvalidPasswordException, PermissionServerException,
		AccountDisabledException, PasswordExpiredException, UserMustChangePasswordException,
		UserShouldChangePasswordException;

	void logout()
		throws PermissionServerException;

	/**
	 * @return the logged-in user, never null
	 */
	User getCurrentUser();

	/**
	 * @return the login name to offer at the next log-in
	 */
	String getLastUser();

	void setLastUser(String userName);

	String getSsoUser();

	/**
	 * @param userName the single-sign-on user name; may be null
	 */
	void setSsoUser(String userName);

	boolean isSsoMode();

	int getMaxPasswordLength();

	/**
	 * Elevated log-in: may a user holding the permission on the object act here?
	 */
	boolean isPermittedLogin(Frame parent, String title, IOwnedObject obj, Permission perm)
		throws NoSuchUserException, PermissionServerException, InvalidPasswordException;

	boolean isPermitted(IOwnedObject obj, Permission perm);

	boolean isPermitted(PermissionObject permObj, Division division, Permission perm);

	boolean isPermitted(IOwnedObject obj, PermissionObject permObj, Division division, Permission perm);

	/**
	 * @return the divisions in which the current user holds the permission for the group
	 */
	Division[] getDivisionsWherePermission(PermissionObject permObj, Permission perm);

	/**
	 * @return the current user's default division
	 */
	Division getDefaultDivision();

	List<Division> getAllDivisions()
		throws PermissionServerException;

	List<User> getAllUsers()
		throws PermissionServerException;
}
