/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Local permission manager: any non-empty user name logs in, any non-empty password passes the signature
 * check, and every permission is granted in every division it holds.
 * <p>
 * The session state is static, because a new manager is made for every request.
 */
public class DummyPermissionManager
	implements UserPermissionManager
{
	private static final Logger log4j = Logger.getLogger(DummyPermissionManager.class);

	/** The same length as the permission adapter's fallback. */
	private static final int MAX_PASSWORD_LENGTH = 10;

	/** The owner every hierarchy object starts with, listed so that it can be chosen as owner. */
	private static final User DEFAULT_USER = new User("DEFAULT_USER");

	/** The divisions the server holds besides {@link Division#NO_DIVISION}. */
	private static final Division[] DIVISIONS = { new Division(1, "Sales"), new Division(2, "Engineering"),
		new Division(3, "Support") };

	/** Null when nobody is logged in. */
	private static volatile User currentUser;
	private static volatile String lastUser;
	private static volatile String ssoUser;

	public void login(User user, String password, String appName)
		throws NoSuchUserException
	{
		logIn(user.getLoginName());
	}

	/**
	 * Shows a modal log-in dialog owned by the frame and logs in the user entered there.
	 *
	 * @return true on OK, false on Cancel (or when the dialog is closed)
	 */
	public boolean login(final Frame parent, final String appName)
		throws NoSuchUserException
	{
		String[] entered = askForLogin(parent, appName + " - Log-in");
		if (entered == null)
		{
			log4j.info("Log-in cancelled");
			return false;
		}
		login(new User(entered[0], entered[1]), entered[1], appName);
		return true;
	}

	/**
	 * Shows the modal log-in dialog on the event thread, whatever thread asks.
	 *
	 * @return the user name and password entered, or null when cancelled
	 */
	private String[] askForLogin(final Frame parent, final String title)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			return showLoginDialog(parent, title);
		}
		final String[][] result = new String[1][];
		try
		{
			SwingUtilities.invokeAndWait(() -> result[0] = showLoginDialog(parent, title));
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException("The log-in dialog failed", e.getCause());
		}
		return result[0];
	}

	/**
	 * Logs the named user in: the user becomes the current and the last user.
	 */
	protected void logIn(String userName)
		throws NoSuchUserException
	{
		checkUserName(userName);
		currentUser = new User(userName);
		lastUser = userName;
		log4j.info("Logged in: " + userName);
	}

	/**
	 * Refuses an empty user name, the only user the stand-in does not know.
	 */
	private static void checkUserName(String userName)
		throws NoSuchUserException
	{
		if (userName == null || userName.length() == 0)
		{
			throw new NoSuchUserException("No user name given");
		}
	}

	/**
	 * Must run on the event dispatch thread.
	 *
	 * @return the user name and password entered, or null when cancelled
	 */
	private String[] showLoginDialog(Frame parent, String title)
	{
		final JDialog dialog = new JDialog(parent, title, true);
		dialog.setName("loginDialog");
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JTextField userName = new JTextField(getInitialUserName(), 15);
		userName.setName("userName");
		JPasswordField password = new JPasswordField(15);
		password.setName("password");

		final boolean[] confirmed = { false };
		JButton ok = new JButton("OK");
		ok.setName("OK");
		ok.addActionListener(e -> {
			confirmed[0] = true;
			dialog.dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.setName("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		dialog.getRootPane().setDefaultButton(ok);
		dialog.getRootPane().registerKeyboardAction(e -> dialog.dispose(),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("User name:"));
		fields.add(userName);
		fields.add(new JLabel("Password:"));
		fields.add(password);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		dialog.pack();
		// The owner frame is usually invisible, so the dialog is centred on the screen.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);

		if (!confirmed[0])
		{
			return null;
		}
		return new String[] { userName.getText(), new String(password.getPassword()) };
	}

	/**
	 * @return the SSO user, else the last user, else the system user
	 */
	private String getInitialUserName()
	{
		String sso = ssoUser;
		if (sso != null && sso.length() > 0)
		{
			return sso;
		}
		String last = lastUser;
		if (last != null && last.length() > 0)
		{
			return last;
		}
		return System.getProperty("user.name", "");
	}

	/**
	 * Accepts any password that is not empty.
	 */
	public void checkLogin(String password)
		throws InvalidPasswordException
	{
		if (password == null || password.length() == 0)
		{
			throw new InvalidPasswordException("The password is empty");
		}
	}

	/**
	 * Ends the session; the last user is kept.
	 */
	public void logout()
	{
		User user = currentUser;
		currentUser = null;
		if (user != null)
		{
			log4j.info("Logged out: " + user);
		}
	}

	/**
	 * @return the logged-in user, or the system user while nobody is logged in
	 */
	public User getCurrentUser()
	{
		User user = currentUser;
		return user != null ? user : new User(System.getProperty("user.name", ""));
	}

	public String getLastUser()
	{
		return lastUser;
	}

	public void setLastUser(String userName)
	{
		lastUser = userName;
	}

	public String getSsoUser()
	{
		return ssoUser;
	}

	public void setSsoUser(String userName)
	{
		ssoUser = userName;
	}

	public boolean isSsoMode()
	{
		return false;
	}

	public int getMaxPasswordLength()
	{
		return MAX_PASSWORD_LENGTH;
	}

	/**
	 * The log-in of a user who holds the permission: every permission is granted, so any user who
	 * logs in through the dialog is permitted; the log-in is checked as the main log-in's.
	 *
	 * @return true on OK, false on Cancel
	 */
	public boolean isPermittedLogin(Frame parent, String title, IOwnedObject obj, Permission perm)
		throws NoSuchUserException
	{
		String[] entered = askForLogin(parent, title);
		if (entered == null)
		{
			return false;
		}
		checkUserName(entered[0]);
		return true;
	}

	public boolean isPermitted(IOwnedObject obj, Permission perm)
	{
		return true;
	}

	public boolean isPermitted(PermissionObject permObj, Division division, Permission perm)
	{
		return true;
	}

	public boolean isPermitted(IOwnedObject obj, PermissionObject permObj, Division division, Permission perm)
	{
		return true;
	}

	/**
	 * Every permission is granted in every division.
	 */
	public Division[] getDivisionsWherePermission(PermissionObject permObj, Permission perm)
	{
		List<Division> divisions = getAllDivisions();
		return divisions.toArray(new Division[divisions.size()]);
	}

	public Division getDefaultDivision()
	{
		return Division.NO_DIVISION;
	}

	/**
	 * @return {@link Division#NO_DIVISION} and the named divisions
	 */
	public List<Division> getAllDivisions()
	{
		List<Division> divisions = new ArrayList<Division>();
		divisions.add(Division.NO_DIVISION);
		divisions.addAll(Arrays.asList(DIVISIONS));
		return divisions;
	}

	/**
	 * @return the current user and the default owner
	 */
	public List<User> getAllUsers()
	{
		List<User> users = new ArrayList<User>();
		users.add(getCurrentUser());
		if (!users.contains(DEFAULT_USER))
		{
			users.add(DEFAULT_USER);
		}
		return users;
	}
}
