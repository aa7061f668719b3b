/*
 * Checks the static Navigator calls and NavigatorPanel calls an application uses: showing an
 * object selected or with its editor, refreshing a node other than the current parent, writing to
 * the info bar, looking objects up by name path and by id path, and switching features off and on.
 * All tests share one navigator started in start(), so each test restores the switches it turns
 * off.
 */
package com.talriro.navigator.ui;

import static com.talriro.navigator.ui.NavigatorTestSupport.*;
import static org.junit.Assert.*;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.talriro.input.CamStringInputField;
import com.talriro.navigator.example.ExampleNode;
import com.talriro.navigator.hierarchy.IHierarchy;

/** Issue 17: the calls Navigator and NavigatorPanel offer an application's code. */
public class ApplicationCallsTest
{
	private static NavigatorPanel<IHierarchy> panel;

	@BeforeClass
	public static void start() throws Exception
	{
		// A fresh temporary directory is passed as -d, so the run begins with no stored settings.
		panel = startNavigator("-d", newTempDir("nav").getPath(), "-userName", "alice");
	}

	/** A new item filed in the folder's store behind the navigator's back, as another client would. */
	private static ExampleNode fileBehindTheBack(IHierarchy folder, String name) throws Exception
	{
		// Reading the children first gives the folder a cached list, which the insert below then
		// leaves behind.
		folder.getChildren();
		ExampleNode node = new ExampleNode(ExampleNode.Kind.ITEM, name);
		node.setParent(folder);
		node.insert();
		return node;
	}

	/** True when the view panel shows the object selected (the view panel is replaced while the parent changes). */
	private static boolean shownSelected(IHierarchy h)
	{
		// Returns false while no selection can be read, so waitFor keeps polling instead of
		// failing.
		java.util.List<IHierarchy> selected = panel.getViewPanelSelectedItems();
		return selected != null && selected.contains(h);
	}

	@Test
	public void displayNavigatorSelectsTheObjectAndOpensItsProperties() throws Exception
	{
		final IHierarchy plan = Navigator.getIHierarchyObject("Example,Projects,Alpha,Plan");
		// With false the object is only selected in the view; the second call, with true, also
		// opens its editor, which the test recognises by a text field holding the name.
		Navigator.displayNavigator(plan, false);
		waitFor(() -> shownSelected(plan), 10000);
		assertSame(plan.getParent(), panel.getSelectionModel().getParent());

		Navigator.displayNavigator(plan, true);
		waitFor(() -> findInDialogs(JTextField.class, f -> "Plan".equals(f.getText())) != null, 10000);
		// The cancel label comes from the localization, so the click does not depend on the active
		// language.
		clickWhenShowing(Navigator.getLocalization().getMenuLabel("edit.cancel"), 5000);
		waitFor(() -> findInDialogs(JTextField.class, f -> "Plan".equals(f.getText())) == null, 10000);
	}

	@Test
	public void refreshNodeShowsWhatChangedAndTheInfoBarShowsTheMessage() throws Exception
	{
		// A tab-separated path names the same kind of path as the comma-separated form used in the
		// other tests.
		final IHierarchy beta = Navigator.getIHierarchyObject("Example\tProjects\tBeta");
		// Beta's parent becomes the current parent first, so refreshNode is called on a node that
		// is not the current parent.
		panel.select(beta.getParent());
		waitFor(() -> panel.getSelectionModel().getParent() == beta.getParent(), 10000);
		final ExampleNode late = fileBehindTheBack(beta, "Late");
		// another node than the current parent is refreshed and shown
		edtRun(() -> panel.refreshNode(beta));
		waitFor(() -> Navigator.getNavigator() != null && find(Navigator.getNavigator(), javax.swing.JTable.class,
			t -> t.isShowing() && tableShows(t, "Late")) != null, 10000);
		assertSame(beta, panel.getSelectionModel().getParent());
		assertTrue(beta.getChildren().contains(late));

		edtRun(() -> panel.displayMessageInInfoBar("hello from the application"));
		// The info bar is a CamStringInputField, and its text must equal the message exactly.
		assertNotNull(edt(() -> find(Navigator.getNavigator(), CamStringInputField.class,
			f -> "hello from the application".equals(f.getText()))));
	}

	private static boolean tableShows(javax.swing.JTable t, String text)
	{
		for (int r = 0; r < t.getRowCount(); r++)
			for (int c = 0; c < t.getColumnCount(); c++)
				if (String.valueOf(t.getValueAt(r, c)).equals(text))
					return true;
		return false;
	}

	@Test
	public void objectsAreFoundByNamePathAndByIdPath() throws Exception
	{
		IHierarchy alpha = Navigator.getIHierarchyObject("Example,Projects,Alpha");
		assertEquals("Alpha", alpha.toString());
		// Both separators must resolve to the very same instance, not just to an equal one.
		assertSame(alpha, Navigator.getIHierarchyObject("Example\tProjects\tAlpha"));
		assertNull(Navigator.getIHierarchyObject("Example,Projects,Gamma"));
		// A path has to start at the root name, so a path that skips it finds nothing.
		assertNull(Navigator.getIHierarchyObject("Projects,Alpha"));

		IHierarchy projects = alpha.getParent();
		// With a null start object the ids are resolved from the root, one id per level.
		assertSame(alpha, Navigator.getRealObject(null, new int[] { projects.getId(), alpha.getId() }));
		// A stale cached list is fetched again once.
		ExampleNode late = fileBehindTheBack(alpha, "Stale");
		assertSame(late, Navigator.getRealObject(alpha, new int[] { late.getId() }));
		// An id that matches no child gives null rather than an exception.
		assertNull(Navigator.getRealObject(alpha, new int[] { -1 }));
	}

	@Test
	public void featureSwitchesChangeWhatTheNavigatorOffers() throws Exception
	{
		Navigator.setViewDeletedObjects(true);
		Navigator.setUndeleteSupportEnabled(false);
		// Turning undelete support off also turns off viewing deleted objects, even though viewing
		// was switched on just before.
		assertFalse("undelete off also hides deleted objects", Navigator.isViewDeletedObjects());
		Navigator.setUndeleteSupportEnabled(true);

		// Without signature support no signature dialog is asked for.
		Navigator.setSignaturesSupportEnabled(false);
		// With signatures off, checkSignature returns true at once on the event thread.
		assertTrue(edt(() -> Navigator.checkSignature()));
		Navigator.setSignaturesSupportEnabled(true);

		final IHierarchy plan = Navigator.getIHierarchyObject("Example,Projects,Alpha,Plan");
		Navigator.displayNavigator(plan, false);
		waitFor(() -> shownSelected(plan), 10000);
		assertTrue(edt(() -> panel.getActionProvider().getInternalActions().get("Revert").isEnabled()));
		Navigator.setRevisioningEnabled(false);
		// Calling enable() while revisioning is off must leave Revert disabled.
		edtRun(() -> panel.getActionProvider().getInternalActions().get("Revert").enable());
		assertFalse(edt(() -> panel.getActionProvider().getInternalActions().get("Revert").isEnabled()));
		Navigator.setRevisioningEnabled(true);

		// the localization and the error texts are replaced for the locale
		Navigator.setNavigatorLocale(Locale.ENGLISH);
	}
}
