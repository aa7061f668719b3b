/*
 * Shows an object's revisions in a table, sorted newest first, optionally with its parent
 * revisions, and lets the user view one, revert to one, or compare two. setIRevisions must be
 * called first because it builds the table, buttons and legend that every other method uses. The
 * table is filled lazily by loadRevisions through showHideParentRevisions and fillRevisionTable.
 * Table selection events pass through selectionChanged to updateButtonsStatus, and button clicks
 * pass through actionPerformed, which updates lastViewedEntry and asks the edit dialog to display
 * that revision. The goto* navigation methods select a row and then simulate a button click, so
 * navigation follows the same path as a user's click.
 */
package com.talriro.navigator.abstractions;

import com.talriro.input.CamDateInputField;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.ui.Navigator;
import com.talriro.ua.IOwnedObject;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel listing the revisions of an object, from which a revision can be
 * viewed, reverted to or compared with another one.
 */
public class RevisionsEditPanel extends JPanel implements ActionListener, ICamTableListener {
	private static final long serialVersionUID = 0L;
	
	/**
	 * Row styles shared by every RevisionTableEntry: getColumnSettingsFor returns PARENT_REVISION
	 * for parent rows, and otherwise DEEP_REVISION or SHALLOW_REVISION depending on isDeep.
	 * Because they are static, they are shared by all panels.
	 */
	protected static final ColumnSettings DEEP_REVISION = new ColumnSettings("Deep revision");
	protected static final ColumnSettings SHALLOW_REVISION = new ColumnSettings("Shallow revision");
	protected static final ColumnSettings PARENT_REVISION = new ColumnSettings("Parent revision");
	
	static {
		// The backgrounds are assigned once, when the class loads, before any row can be rendered
		// with these settings.
		DEEP_REVISION.background = new Color(254,254,254);
		SHALLOW_REVISION.background = Color.lightGray;
		PARENT_REVISION.background = Color.yellow;
	}
	
	/**
	 * Action commands that createButtonsPanel and createShowParentRevPanel assign to the controls;
	 * actionPerformed dispatches on them.
	 */
	private static final String VIEW = "View";
	private static final String REVERT = "Revert";
	private static final String DIFFERENCE = "Difference";
	private static final String SHOW_PARENT = "ShowParent";
	/**
	 * May stay null; every use below is guarded, so the panel also works without a dialog.
	 */
	private EditDialog editDialog = null;
	private IRevisions revisions = null;
	private EditorMode mode;
	private CamTableViewPanel<RevisionTableEntry> table = null;
	private CamTableModel<RevisionTableEntry> tableModel = null;
	private JCheckBox cbShowParentRev = null;
	private JButton pbView = null;
	private JButton pbRevertTo = null;
	private JButton pbDifference = null;
	private JTextArea taLegend = null;
	private JTextArea taComment = null;
	/**
	 * The oldest and newest deep, non-parent revisions in the table, as found by
	 * findExtremeAvailRevisions and used by the first/last navigation methods.
	 */
	private IRevision firstAvailableRevision = null;
	private IRevision lastAvailableRevision = null;
	/**
	 * Exposed through isFirstAvailableRevisionReached and isLastAvailableRevisionReached, and
	 * recomputed by updateAvailRevStatus whenever the viewed revision changes.
	 */
	private boolean firstAvailRevReached = false;
	private boolean lastAvailRevReached = true;
	private SimpleDateFormat dateFormat = null;
	/**
	 * The first row of the current selection. selectionChanged reselects it when the selection
	 * would become empty, so once it is set, a row stays selected.
	 */
	private RevisionTableEntry lastSelectedEntry = null;
	/**
	 * The row currently shown in the edit dialog. Next/previous navigation steps from its index,
	 * and updateButtonsStatus compares it with the selection.
	 */
	private RevisionTableEntry lastViewedEntry = null;
	/**
	 * Maps each change flag to its description. It is filled from getLegend in setIRevisions and
	 * read by the difference table and the comment dialog.
	 */
	private Hashtable<String,String> legend = new Hashtable<String,String>();
	/**
	 * Makes loadRevisions run only once; reloadRevisions clears it to force a refresh.
	 */
	private boolean revisionsLoaded = false;
	/**
	 * Set by setMode. It gates Revert in updateButtonsStatus and turns View on the current
	 * revision into a revert.
	 */
	private boolean allowRevertTo = false;
	public RevisionsEditPanel() {
		// The format used for the valid-from column and for the dates in the difference panel.
		dateFormat = CamDateInputField.getDefaultFormat(false);
	}
	public void setEditDialog(EditDialog ed) {
		this.editDialog = ed;
	}
	/**
	 * Routes navigation through actionPerformed by clicking a button programmatically. For the
	 * current revision it prefers Revert when that button is enabled, so the revision opens
	 * editable; otherwise, and for every other revision, it clicks View. The caller must have
	 * selected the target row beforehand, because the button state and the click both act on
	 * lastSelectedEntry.
	 */
	private void gotoRevision(IRevision revision) {
		if (revision == null) return;
		if (revision.isCurrent()) {
			if (pbRevertTo.isEnabled()) {
				pbRevertTo.doClick();
			} else {
				pbView.doClick();
			}
		} else {
			pbView.doClick();
		}
	}
	/**
	 * Loads the table if needed, selects the oldest deep own revision and shows it. The wait
	 * cursor is reset before gotoRevision, since actionPerformed manages the cursor itself.
	 */
	public void gotoFirstAvailableRevision() {
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		loadRevisions();
		// findEntry matches by reference, so this finds the row that findExtremeAvailRevisions
		// took the revision from.
		RevisionTableEntry revEntry = findEntry(firstAvailableRevision);
		table.setSelectedItems(new CamVector(new RevisionTableEntry[] {revEntry}));
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		gotoRevision(firstAvailableRevision);
	}
	/**
	 * Unlike the first-revision variant, this does not call loadRevisions, so it acts on the table
	 * as it was last loaded.
	 */
	public void gotoLastAvailableRevision() {
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		RevisionTableEntry revEntry = findEntry(lastAvailableRevision);
		table.setSelectedItems(new CamVector(new RevisionTableEntry[] {revEntry}));
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		gotoRevision(lastAvailableRevision);
	}
	/**
	 * Compares by reference. With a single deep own revision, both extremes are the same object,
	 * so viewing it sets both flags to true.
	 */
	private void updateAvailRevStatus(IRevision rev) {
		if (firstAvailableRevision == rev)
			firstAvailRevReached = true;
		else
			firstAvailRevReached = false;
		if (lastAvailableRevision == rev)
			lastAvailRevReached = true;
		else
			lastAvailRevReached = false;
	}
	/**
	 * Linear search by object identity rather than equals; returns null when no row holds that
	 * exact revision object.
	 */
	private RevisionTableEntry findEntry(IRevision rev) {
		CamVector<?> v = tableModel.getContentCamVector();
		RevisionTableEntry entry = null;
		int size = v.size();
		
		for (int i = 0; i < size; i++) {
			entry = (RevisionTableEntry)v.elementAt(i);
			if (entry.getIRevision() == rev)
				return entry;
		}
		return null;
	}
	/**
	 * Because the table is sorted newest first, the first deep own revision found is the last
	 * available one and the final match is the first available one. lastAvailableRevision is only
	 * set while it is null, and reloadRevisions clears it; firstAvailableRevision is overwritten on
	 * every call.
	 */
	private void findExtremeAvailRevisions() {
		CamVector<?> v = tableModel.getContentCamVector();
		RevisionTableEntry entry = null;
		int size = v.size();
		
		for (int i = 0; i < size; i++) {
			entry = (RevisionTableEntry)v.elementAt(i);
			// Only deep rows that are not parent revisions count as navigable. This is the same
			// test used by next/previous navigation and the Difference button.
			if (entry.getIRevision().isDeep() && !entry.isParentRevision()) {
				if (lastAvailableRevision == null) lastAvailableRevision = entry.getIRevision();
				firstAvailableRevision = entry.getIRevision();
			}
		}
	}
	/**
	 * Moves to the next newer deep own revision. Because the table is sorted newest first, newer
	 * rows have lower indices, so the scan runs downward. This method does not call loadRevisions.
	 */
	public void gotoNextAvailableRevision() {
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		CamVector<RevisionTableEntry> v = tableModel.getContentCamVector();
		RevisionTableEntry entry = null;
		// Example: if the viewed row is at index 3, rows 2, 1 and 0 are tried in that order. If
		// lastViewedEntry is not in the table, indexOf gives -1, start becomes -2, and nothing
		// happens.
		int start = v.indexOf(lastViewedEntry) - 1;
		
		for (int i = start; i >= 0; i--) {
			entry = v.elementAt(i);
			if (entry.getIRevision().isDeep() && !entry.isParentRevision()) {
				// The selection is set before gotoRevision because the simulated click acts on
				// lastSelectedEntry.
				table.setSelectedItems(new CamVector(new RevisionTableEntry[] {entry}));
				gotoRevision(entry.getIRevision());
				break;
			}
		}
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Moves to the next older deep own revision, which means a higher index in the newest-first
	 * table. It loads the table first if needed.
	 */
	public void gotoPreviousAvailableRevision() {
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		loadRevisions();
		CamVector<RevisionTableEntry> v = tableModel.getContentCamVector();
		RevisionTableEntry entry = null;
		int size = v.size();
		// Example: if the viewed row is at index 2, the scan starts at 3 and goes to the end. If
		// lastViewedEntry is absent, indexOf gives -1, so the scan starts at 0 and picks the
		// newest deep own row.
		int start = v.indexOf(lastViewedEntry) + 1;
		
		for (int i = start; i < size; i++) {
			entry = v.elementAt(i);
			if (entry.getIRevision().isDeep() && !entry.isParentRevision()) {
				table.setSelectedItems(new CamVector(new RevisionTableEntry[] {entry}));
				gotoRevision(entry.getIRevision());
				break;
			}
		}
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	public boolean isFirstAvailableRevisionReached() {return firstAvailRevReached;}
	public boolean isLastAvailableRevisionReached() {return lastAvailRevReached;}
	/**
	 * The GUI is built before updateButtonsStatus because that method reads the table and buttons.
	 * Each legend row is a pair [flag, description]; a repeated flag keeps its last description.
	 */
	public void setIRevisions(IRevisions theRevisions) {
		this.revisions = theRevisions;
		createGUI();
		updateButtonsStatus();
		if (theRevisions.isChangeDeterminable()) {
			String[][] lg = theRevisions.getLegend();
			for (int i = 0; i < lg.length; i++) {
				legend.put(lg[i][0], lg[i][1]);
			}
		}
	}
	/**
	 * Clearing lastAvailableRevision is needed because findExtremeAvailRevisions only assigns it
	 * while it is null.
	 */
	public void reloadRevisions() {
		revisionsLoaded = false;
		lastAvailableRevision = null;
		loadRevisions();
	}
	/**
	 * Fills the table once. For an empty table, or one holding only parent rows, it marks the
	 * first revision as reached and returns early without setting revisionsLoaded, so later calls
	 * try again. Otherwise it relies on lastSelectedEntry having been set by the selection that
	 * fillRevisionTable made.
	 */
	public void loadRevisions() {
		if (revisionsLoaded) return;
		showHideParentRevisions();
		if (tableModel.getRowCount() == 0 || onlyParentRevs()) {
			firstAvailRevReached = true;
			if (editDialog != null)
				editDialog.updateNavigationButtonsStatus();
			return;				
		}
		firstAvailRevReached = false;
		if (editDialog != null)
			editDialog.updateNavigationButtonsStatus();			
		// On the first load, the selected row, normally the current revision chosen by
		// fillRevisionTable, becomes the viewed row and is marked as the one open for editing.
		if (!lastSelectedEntry.isParentRevision() && (lastViewedEntry == null)) {
			lastViewedEntry = lastSelectedEntry;
			lastViewedEntry.editable = true;
		}
		findExtremeAvailRevisions();
		updateButtonsStatus();
		if (lastViewedEntry != null && editDialog != null)
			editDialog.updateRevisionInfoPanel(lastViewedEntry.getIRevision());
		revisionsLoaded = true;
	}
	/**
	 * Also returns true for an empty table.
	 */
	private boolean onlyParentRevs() {
		CamVector<?> v = tableModel.getContentCamVector();
		for (int i=0; i<v.size(); i++) 
			if (!((RevisionTableEntry)v.elementAt(i)).isParentRevision())
				return false;
		return true;
	}
	/**
	 * VIEW mode never allows reverting. In any other mode, write permission is checked on the
	 * revisions object cast to IOwnedObject, so its implementation must also be an IOwnedObject.
	 * The buttons are not refreshed here, so the new value applies from the next
	 * updateButtonsStatus.
	 */
	public void setMode(EditorMode iMode) {
		mode = iMode;
		if (EditorMode.VIEW == mode)
			allowRevertTo = false;
		else {
			Factory<?> factory = Navigator.getFactory();
			allowRevertTo = factory.getPermissionAdapter().isWriteAllowed((IOwnedObject)revisions);
		}
	}
	/**
	 * The first selected row becomes lastSelectedEntry. An empty selection is undone by
	 * reselecting the previous row, so the view and revert logic always has a target.
	 */
	private void selectionChanged() {
		CamVector<?> v = table.getSelectedItemsCamVector();
		if (v.size() > 0) {
			lastSelectedEntry = (RevisionTableEntry)v.elementAt(0);
			// taComment exists only when comments are required, so this check also avoids using an
			// uncreated field.
			if (revisions.isCommentRequired())
				taComment.setText(lastSelectedEntry.getIRevision().getComment());
		} else {
			CamVector<RevisionTableEntry> sel = new CamVector(new RevisionTableEntry[] {lastSelectedEntry});
			table.setSelectedItems(sel);
		}
		updateButtonsStatus();
	}
	/**
	 * Derives the enabled and visible state of all three buttons from the selection, the viewed
	 * row, the permission and the panel's enabled state. Example: if the selected row is the
	 * viewed one, View is disabled, and Revert is enabled only if that row was opened read-only,
	 * is not current, reverting is allowed and the panel is enabled.
	 */
	private void updateButtonsStatus() {
		CamVector<?> v = table.getSelectedItemsCamVector();
		// now enable difference button
		if (v.size() != 2 || !revisions.isChangeDeterminable())
			pbDifference.setEnabled(false);
		else {
			RevisionTableEntry e1 = (RevisionTableEntry)v.elementAt(0);
			RevisionTableEntry e2 = (RevisionTableEntry)v.elementAt(1);
			// Both selected rows must be deep, non-parent revisions; a shallow or parent row
			// cannot be compared.
			if (!(e1.getIRevision().isDeep() && !e1.isParentRevision()) 
					|| !(e2.getIRevision().isDeep() && !e2.isParentRevision()))
				pbDifference.setEnabled(false);
			else
				pbDifference.setEnabled(true);
		}
		// if equal, view is not enabled
		if (lastSelectedEntry != null && lastViewedEntry != null) {
			// equals compares revision ids only, so rows rebuilt by showHideParentRevisions still
			// match the viewed row.
			if (lastSelectedEntry.equals(lastViewedEntry)) {
				pbView.setEnabled(false);
				if (!lastSelectedEntry.editable
						&& !lastSelectedEntry.getIRevision().isCurrent())
					pbRevertTo.setEnabled(allowRevertTo && isEnabled());
				else
					pbRevertTo.setEnabled(false);
			} else {
				// A different row can be viewed only if it is a deep own revision. Reverting is
				// offered only when it is not already the current one.
				if (lastSelectedEntry.getIRevision().isDeep() && !lastSelectedEntry.isParentRevision()) {
					pbView.setEnabled(true);
					pbRevertTo.setEnabled(allowRevertTo && isEnabled()
							&& !lastSelectedEntry.getIRevision().isCurrent());
				} else {
					pbView.setEnabled(false);
					pbRevertTo.setEnabled(false);
				}
			}
		} else {
			pbView.setEnabled(false);
			pbRevertTo.setEnabled(false);
		}
		// The three buttons are shown or hidden together, so the row never appears half-filled.
		if (!(pbView.isEnabled() || pbRevertTo.isEnabled() || pbDifference.isEnabled())) {
			pbView.setVisible(false);
			pbRevertTo.setVisible(false);
			pbDifference.setVisible(false);
		} else {
			pbView.setVisible(true);
			pbRevertTo.setVisible(true);
			pbDifference.setVisible(true);
		}
	}
	/**
	 * Replaces the table contents with the entries, sorted newest first. An empty array only
	 * clears the table and leaves the selection untouched. The previous selection is kept when its
	 * revision id is still present; otherwise the current own revision is selected, or the newest
	 * row if none is current.
	 */
	private void fillRevisionTable(RevisionTableEntry[] entries) {
		int currIndex = 0;
		if (entries.length == 0) {
			tableModel.removeAllEntries();
			return;
		}
		Arrays.sort(entries, new IRevisionComparator());
		// If several own rows report being current, the last one in sorted order wins; if none
		// does, currIndex stays 0, the newest row.
		for (int i = 0; i < entries.length; i++)
			if (entries[i].getIRevision().isCurrent() && !entries[i].isParentRevision())
				currIndex = i;
		CamVector<RevisionTableEntry> v = new CamVector(entries);
		tableModel.removeAllEntries();
		tableModel.setContentCamVector(v);
		// The prototype from createTable has no revision and reports only 3 columns. Using a real
		// entry lets the table show the 4 or 5 columns that getColumnCount derives.
		tableModel.setPrototype(entries[0]);
		CamVector<RevisionTableEntry> selItem;
		// indexOf relies on equals, that is, on revision id, so the old selected object matches
		// its rebuilt counterpart.
		if (lastSelectedEntry == null || v.indexOf(lastSelectedEntry) < 0) 
			selItem = new CamVector(new RevisionTableEntry[] {entries[currIndex]});
		else
			selItem = new CamVector(new RevisionTableEntry[] {lastSelectedEntry});
		table.setSelectedItems(selItem);
	}
	/**
	 * Runs only when the Difference button is enabled, which requires exactly two selected rows.
	 * The two revisions are compared in selection order, and a null result means the comparison is
	 * not supported.
	 */
	private void showDifferences() {
		CamVector<?> v = table.getSelectedItemsCamVector();
		RevisionTableEntry e1 = (RevisionTableEntry)v.elementAt(0);
		RevisionTableEntry e2 = (RevisionTableEntry)v.elementAt(1);
		try {
		    // differences
		    IHierarchy h1 = e1.getIRevision().getIHierarchyObject();
		    IHierarchy h2 = e2.getIRevision().getIHierarchyObject();
		    String[] diff = h1.compare(h2);
		    if (diff == null) {
				JOptionPane.showMessageDialog(this, 
					    Navigator.getLocalization().getMessage("diff_not_supported"),
					    Navigator.getLocalization().getBasicText("error"),
					    JOptionPane.ERROR_MESSAGE);
				return;    	
		    }
		    JPanel panel = createDifferencePanel(e1.getIRevision(),e2.getIRevision(),diff);
		    // The title gets both revision ids, in selection order, as its two MessageFormat
		    // arguments.
		    String title = MessageFormat.format(Navigator.getLocalization().getLabel("changes_between_rev"), 
		    		new Integer(e1.getIRevision().getId()), new Integer(e2.getIRevision().getId()));
		    // The dialog is modal, so setVisible blocks until the OK button in the panel hides it;
		    // the cleanup below then runs.
		    final JDialog dialog = new JDialog((JDialog)
		    			SwingUtilities.getAncestorOfClass(JDialog.class, this), title, true);
		    dialog.getContentPane().add(panel);
			dialog.pack();
		    SomeUtilities.centerDialog(dialog);
		    dialog.setVisible(true);
		    dialog.getContentPane().removeAll();
		    dialog.dispose();
		}
		catch( org.omg.CORBA.UserException e ) {
			Navigator.getErrorCode().displayException( e, "errors", null, Navigator.getLocalization().getBasicText("error"), this );    	
			return;
		}	    
	}
	/**
	 * Builds an HTML header describing both revisions (id, author, valid-from date and, when set,
	 * valid-to date), a table pairing each change flag with its legend text, and an OK button.
	 * Every flag in diff must be a key of legend.
	 */
	private JPanel createDifferencePanel(IRevision r1, IRevision r2, String[] diff) {
		JPanel panel = new JPanel();
		StringBuffer sb = new StringBuffer();
		JLabel label = new JLabel("", SwingConstants.CENTER);
		sb.append("<HTML>");
		sb.append("<BODY>");
		sb.append("<TABLE valign=\"top\">");
		sb.append("<TR>");
		sb.append("<TD>"+Navigator.getLocalization().getLabel("revision")+"</TD><TD align=\"right\">"+r1.getId()+":</TD>");
		sb.append("<TD>"+Navigator.getLocalization().getLabel("created_by")+" "+r1.getUpdatedBy()+"<BR>"
			    +Navigator.getLocalization().getLabel("valid_from")+" "+dateFormat.format(r1.getValidFrom())+"<BR>"
			    +(r1.getValidTo()==null ? "" :
			    	Navigator.getLocalization().getLabel("valid_to")+" "+dateFormat.format(r1.getValidTo()))+"</TD>");
		sb.append("<TR>");
		sb.append("<TD>"+Navigator.getLocalization().getLabel("revision")+"</TD><TD align=\"right\">"+r2.getId()+":</TD>");
		sb.append("<TD>"+Navigator.getLocalization().getLabel("created_by")+" "+r2.getUpdatedBy()+"<BR>"
			    +Navigator.getLocalization().getLabel("valid_from")+" "+dateFormat.format(r2.getValidFrom())+"<BR>"
			    +(r2.getValidTo()==null ? "" :
			    	Navigator.getLocalization().getLabel("valid_to")+" "+dateFormat.format(r2.getValidTo()))+"</TD>");
		sb.append("</TABLE>");
		sb.append("</BODY>");
		sb.append("</HTML>");	
		label.setText(sb.toString());
		label.setMinimumSize(label.getPreferredSize());
		
		// A local two-column row type: the flag in column 0, its description in column 1, with
		// default widths of 80 and 215.
		class DiffTableEntry extends DefaultCamTableEntry {
			private String flag;
			private String description;
			public DiffTableEntry(String f, String d) {
				this.flag = f;
				this.description = d;
			}
			public String getColumnName(int col) {
				return (col==0 ? Navigator.getLocalization().getLabel("flag")
							   : Navigator.getLocalization().getLabel("legend"));
			}
			public int getColumnCount() {return 2;}
			public Object getColumnValue(int col) {return (col==0 ? flag : description);}
			
			public int getDefaultColumnWidth(int col) { return col == 0 ? 80 : 215; }
		}

		CamVector<DiffTableEntry> v = new CamVector();
		for (int i=0; i < diff.length; i++)
			v.add(new DiffTableEntry(diff[i], legend.get(diff[i]).toString()));
		CamTableModel<DiffTableEntry> model = new CamTableModel(v);
		// An empty prototype row supplies the column names and count, even when diff is empty.
		model.setPrototype(new DiffTableEntry("",""));
		CamTableViewPanel<DiffTableEntry> tbl = new CamTableViewPanel(model, "", 0);
		tbl.setPreferredSize(new Dimension(300, 100));
		
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,10,10,10);
		gbc.gridx = 0; gbc.gridy = 0;
		panel.add(label, gbc);
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		panel.add(tbl, gbc);
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0; gbc.weighty = 0;
		JButton ok = new JButton(Navigator.getLocalization().getBasicText("ok"));
		// OK only hides the enclosing dialog, which releases the modal call in showDifferences;
		// that method then removes the content and disposes the dialog.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialog d = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class,(JComponent)e.getSource());
				if (d != null)
					d.setVisible(false);
			}
		});
		panel.add(ok, gbc);		
		return panel;
	}
	public void actionPerformed(CamTableEvent e) {
		// 100: selection changed
		if (e.getType() == 100)
			selectionChanged();
	}
	/**
	 * Dispatches on the button's action command. The checks are separate ifs rather than else-if
	 * because the VIEW branch may rewrite the command to REVERT, so that the REVERT block runs for
	 * the same click. The wait cursor set here is reset at the end, and also on the vetoed-revert
	 * early return.
	 */
	public void actionPerformed(ActionEvent e) {
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String actionCommand = ((AbstractButton)e.getSource()).getActionCommand();
		if (SHOW_PARENT.equals(actionCommand))
			showHideParentRevisions();
		if (DIFFERENCE.equals(actionCommand))
			showDifferences();
		if (VIEW.equals(actionCommand)) {
			// Viewing the current revision when writing is allowed opens it editable, just as a
			// revert does.
			if (lastSelectedEntry.getIRevision().isCurrent() && allowRevertTo) 
				actionCommand = REVERT;
			else {
				// Read-only view: no row stays editable, and the dialog is told to display the
				// revision without editing.
				lastViewedEntry = lastSelectedEntry;
				resetEditableEntry();
				updateAvailRevStatus(lastViewedEntry.getIRevision());
				updateButtonsStatus();
				if (editDialog != null)
					editDialog.displayRevision(lastViewedEntry.getIRevision(), false);
			}
		}
		if (REVERT.equals(actionCommand)) {
			try {
				IRevision rev = lastSelectedEntry.getIRevision();
				// Only a revert to an older revision is checked. A non-null VetoDescription from
				// isRevertAllowed aborts it and is shown in an error dialog.
				if (!rev.isCurrent()) {
					VetoDescription entry = null;
					if ((entry = revisions.isRevertAllowed(rev,
												new Hashtable<>(), this)) != null) {
						RevertErrorDialog.displayErrorMessage(this, new CamVector(new ICamTableEntry[] {entry}));
						if (editDialog != null)
							editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
				}
				// After a successful check, the selected row becomes the viewed row and the only
				// editable one, and the dialog displays it for editing.
				lastViewedEntry = lastSelectedEntry;
				resetEditableEntry();
				lastViewedEntry.editable = true;
				updateAvailRevStatus(lastViewedEntry.getIRevision());
				updateButtonsStatus();
				if (editDialog != null)
					editDialog.displayRevision(lastViewedEntry.getIRevision(), true);
			}
			catch (Exception ex) {
				Navigator.getErrorCode().displayException(ex, "errors", null, Navigator.getLocalization().getBasicText("error"), this);
			}
		}
		if (editDialog != null)
			editDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Clears the editable flag on every row, so that at most one row is editable after the caller
	 * marks one.
	 */
	private void resetEditableEntry() {
		CamVector<?> v = tableModel.getContentCamVector();
		RevisionTableEntry entry = null;
		for (int i=0; i<v.size(); i++) {
			entry = (RevisionTableEntry)v.elementAt(i);
			entry.editable = false;
		}
	}
	/**
	 * Lays out the checkbox (row 0), the table (row 1), the buttons (row 2) and, if comments are
	 * required, the comment area (row 3) in column 0. A legend is placed in column 1, spanning
	 * those rows. The listeners are attached only after every control exists.
	 */
	private void createGUI() {
		this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(createShowParentRevPanel(), gbc);
		gbc.gridy = 1;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		createTable();
		this.add(table, gbc);
		gbc.gridy = 2;
		gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(createButtonsPanel(), gbc);
		if (revisions.isCommentRequired()) {
			gbc.gridy = 3;
			gbc.weighty = 1.0;
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.BOTH;
			this.add(createCommentPanel(), gbc);
		}
		gbc.gridwidth = 1;	
		gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		if (revisions.isChangeDeterminable()) {
			gbc.gridx = 1; gbc.gridy = 0;
			// The legend spans the checkbox, table and button rows, plus the comment row when it
			// is present.
			gbc.gridheight = revisions.isCommentRequired() ? 3 : 2;
			gbc.weightx = 0.0; gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.VERTICAL;
			gbc.insets = new Insets(5,10,5,0);
			this.add(createLegendPanel(), gbc);
		}		
		// All table events and button clicks reach this panel's two actionPerformed methods.
		// Multiple selection is needed so that two rows can be compared.
		table.addCamTableListener(this);
		table.getTableView().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		cbShowParentRev.addActionListener(this);
		pbDifference.addActionListener(this);
		pbRevertTo.addActionListener(this);
		pbView.addActionListener(this);
		setNames();
	}
	/**
	 * Rebuilds every row from the revisions object, appending parent revisions when the checkbox
	 * is ticked. The rebuilt rows start out not editable, so the editable row is found beforehand
	 * and its flag is restored afterwards. The reached flags and the buttons are then refreshed
	 * for the viewed revision.
	 */
	private void showHideParentRevisions() {
		RevisionTableEntry entry = null;
		CamVector<?> v = tableModel.getContentCamVector();
		for (int i=0; i<v.size(); i++) 
			if (((RevisionTableEntry)v.elementAt(i)).editable) {
				entry = (RevisionTableEntry)v.elementAt(i);
				break;
			}
		try {
			IRevision[] revs = revisions.getRevisions();
			RevisionTableEntry[] revsEntries = new RevisionTableEntry[revs.length];
			for (int i=0; i<revs.length; i++)
				revsEntries[i] = new RevisionTableEntry(revs[i], false);
			if (cbShowParentRev.isSelected()) {
				IRevision[] pRevs = revisions.getParentRevisions();
				RevisionTableEntry[] pRevsEntries = new RevisionTableEntry[pRevs.length];
				for (int i=0; i<pRevs.length; i++)
					pRevsEntries[i] = new RevisionTableEntry(pRevs[i], true);
				// Own revisions come first and parent revisions after them; fillRevisionTable
				// sorts the combined array.
				RevisionTableEntry[] all = new RevisionTableEntry[revs.length+pRevs.length];
				System.arraycopy(revsEntries, 0, all, 0, revsEntries.length);
				System.arraycopy(pRevsEntries, 0, all, revsEntries.length, pRevsEntries.length);
				fillRevisionTable(all);
			} else 
				fillRevisionTable(revsEntries);
		}
		catch (org.omg.CORBA.UserException e) {
			Navigator.getErrorCode().displayException( e, "errors", null, Navigator.getLocalization().getBasicText("error"), this );    	
		}
		if (entry != null) {
			v = tableModel.getContentCamVector();
			// indexOf matches by revision id, so the rebuilt row for the same revision is found.
			// It is skipped if the checkbox change removed that revision.
			int idx = v.indexOf(entry);
			if (idx >= 0) {
				entry = (RevisionTableEntry)v.elementAt(idx);
				entry.editable = true;
			}
		}
		if (lastViewedEntry != null) {
			updateAvailRevStatus(lastViewedEntry.getIRevision());
			if (editDialog != null)
				editDialog.updateNavigationButtonsStatus();
		}
		updateButtonsStatus();
	}
	private void createTable() {
		tableModel = new CamTableModel<RevisionTableEntry>();
		// A prototype without a revision reports 3 columns until fillRevisionTable installs a real
		// entry.
		tableModel.setPrototype(new RevisionTableEntry(null, false));
		table = new CamTableViewPanel<RevisionTableEntry>(tableModel, "", 4);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		table.setGlobalEditingEnable(false);
		table.setPreferredSize(new Dimension(520,150));
	}
	private JComponent createShowParentRevPanel() {
		cbShowParentRev = new JCheckBox(Navigator.getLocalization().getLabel("show_parent_revs"));
		cbShowParentRev.setActionCommand(SHOW_PARENT);
		// Parent revisions are shown by default where they are supported. Otherwise the checkbox
		// stays unticked and disabled, so only own revisions are listed.
		if (revisions.isParentRevisionsSupported()) 
			cbShowParentRev.setSelected(true);
		else
			cbShowParentRev.setEnabled(false);
		return cbShowParentRev;
	}
	private JPanel createButtonsPanel() {
		JPanel btPanel = new JPanel(new FlowLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		pbView = new JButton(Navigator.getLocalization().getLabel("view"));
		pbView.setActionCommand(VIEW);
		pbRevertTo = new JButton(Navigator.getLocalization().getLabel("revert_to"));
		pbRevertTo.setActionCommand(REVERT);
		pbDifference = new JButton(Navigator.getLocalization().getLabel("difference"));
		pbDifference.setActionCommand(DIFFERENCE);
		Dimension d1 = pbView.getPreferredSize();
		Dimension d2 = pbRevertTo.getPreferredSize();
		Dimension d3 = pbDifference.getPreferredSize();
		// All three buttons get the widest preferred width and View's height, so they line up
		// evenly.
		int max = d1.width;
		max = d2.width > max ? d2.width : max;
		max = d3.width > max ? d3.width : max;
		d1 = new Dimension(max, d1.height); 
		pbView.setPreferredSize(d1);
		pbRevertTo.setPreferredSize(d1);
		pbDifference.setPreferredSize(d1);
		((FlowLayout)btPanel.getLayout()).setHgap(20);
		btPanel.add(pbView);
		btPanel.add(pbRevertTo);
		btPanel.add(pbDifference);
		panel.add(btPanel, BorderLayout.SOUTH);
		return panel;
	}
	private JPanel createCommentPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(5,0));
		JLabel label = new JLabel(Navigator.getLocalization().getLabel("revision_comment"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		// A read-only, transparent area using the panel font; selectionChanged fills it with the
		// selected revision's comment.
		taComment = new JTextArea();
		taComment.setEditable(false);
		taComment.setBorder(null);
		taComment.setOpaque(false);
		taComment.setFont(panel.getFont());
		JScrollPane sp = new JScrollPane(taComment);
		sp.setPreferredSize(new Dimension(300,60));
		sp.setMinimumSize(new Dimension(300,60));
		panel.add(label,BorderLayout.WEST);
		panel.add(sp,BorderLayout.CENTER);
		return panel;
	}
	private JPanel createLegendPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(Navigator.getLocalization().getLabel("change_legend")));
		panel.setLayout(new BorderLayout());
		taLegend = new JTextArea();
		taLegend.setEditable(false);
		taLegend.setBorder(null);
		taLegend.setOpaque(false);
		taLegend.setFont(panel.getFont());
		JScrollPane sp = new JScrollPane(taLegend);
		sp.setPreferredSize(new Dimension(170,200));
		sp.setMinimumSize(new Dimension(170,60));
		sp.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
		StringBuffer sb = new StringBuffer();
		// One line "flag: description" per legend row, with no trailing newline.
		String[][] legendRows = revisions.getLegend();
		for (int i=0; i<legendRows.length; i++) {
			if (i>0) sb.append('\n');
			sb.append(legendRows[i][0]+": "+legendRows[i][1]);
		}	
		taLegend.setText(sb.toString());
		panel.add(sp);
		return panel;
	}
	/**
	 * Opens a modal dialog for entering a revision comment and blocks until it closes, then
	 * returns whatever the comment panel holds. Focus is set after pack, once the components have
	 * been laid out.
	 */
	public String getRevisionComment(int noRev, String[] changes, boolean signature) {
		final JDialog dialog = new JDialog((JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this),
										   Navigator.getLocalization().getLabel("add_revision_comment"), true);
		RevisionCommentEditPanel panel = new RevisionCommentEditPanel(legend, noRev, changes, signature);
		dialog.getContentPane().add(panel);
		dialog.pack();
		panel.setFocusToComment();
		SomeUtilities.centerDialog(dialog);
		dialog.setVisible(true);
		String comment = panel.getComment();
		dialog.getContentPane().removeAll();
		dialog.dispose();
		return comment;
	}
	/**
	 * Returns the highest existing revision id plus one. For example, ids 2, 7 and 4 give 8. With
	 * no revisions, or if fetching fails before any id is read, it returns 1.
	 */
	public int getNewRevisionId() {
		int max = 0;
		try {
			IRevision[] revs = revisions.getRevisions();
			if (revs != null && revs.length > 0) {
				for (int i=0; i<revs.length; i++) 
					max = revs[i].getId() > max ? revs[i].getId() : max;
			}
			
		}
		catch (org.omg.CORBA.UserException e) {
			Navigator.getErrorCode().displayException( e, "errors", null, Navigator.getLocalization().getBasicText("error"), this );    	
		}
		return max+1;
	}
	/**
	 * Drops the dialog reference, disposes the table and removes all children. Because table
	 * becomes null, methods that use it cannot run after this.
	 */
	public void dispose() {
	    this.editDialog = null;
	    if (table != null) {
			table.dispose(); table = null;
	    }
	    removeAll();
		this.lastAvailableRevision = null;
		this.firstAvailableRevision = null;
	}
	private static class IRevisionComparator implements Comparator<RevisionTableEntry> {
		// The ordering is newest first: descending valid-from date, and on equal dates
		// the higher id comes first. For example, ids 3 and 5 with the same date sort as 5,
		// then 3. The comparator never returns 0, so no two entries are treated as tied.
		public int compare(RevisionTableEntry o1, RevisionTableEntry o2) throws ClassCastException {
			IRevision r1 = o1.getIRevision();
			IRevision r2 = o2.getIRevision();
			if (r1.getValidFrom().equals(r2.getValidFrom()))
				return r1.getId() > r2.getId() ? -1 : 1;
			else
				return -(r1.getValidFrom().compareTo(r2.getValidFrom()));
		}
	}
	/**
	 * A non-static inner class because it reads the panel's dateFormat, revisions and checkbox.
	 * Rows are identified by revision id alone. A row without a revision serves only as a
	 * prototype, and editable marks the row open for editing.
	 */
	private class RevisionTableEntry extends DefaultCamTableEntry {
		private IRevision revision = null;
		private String validFrom = null;
		private String changes = null;
		private Short id = null;
		private boolean parentRev = false;
		public boolean editable = false;
		TableSettings ts = null;
		public RevisionTableEntry(IRevision iRev, boolean parent) {
			if (iRev != null) {
				revision = iRev;
				validFrom = dateFormat.format(revision.getValidFrom());
				// The change flags are joined with commas: flags A and B become "A,B", and an
				// empty array gives "".
				if (revisions.isChangeDeterminable()) {
					String[] chgs = revision.getChanges();
					StringBuffer sb = new StringBuffer();
					if (chgs.length > 0) sb.append(chgs[0]);
					for (int i=1;i<chgs.length;i++) 
						sb.append(',').append(chgs[i]);
					changes = sb.toString();				
				}
				id = new Short(revision.getId());
				parentRev = parent;
				ts = new TableSettings(null,null,3,null,
				   				   null,null); 
				ts.setRowHeight(null);
			}
		}
		public IRevision getIRevision() {return revision;}
		public boolean isParentRevision() {return parentRev;}
		public String getColumnName(int col) {
			switch (col) {
				case 0: return Navigator.getLocalization().getLabel("number"); 
				case 1: return Navigator.getLocalization().getLabel("updated_by");
				case 2: return Navigator.getLocalization().getLabel("valid_from");
				case 3: return revisions.isChangeDeterminable()
								? Navigator.getLocalization().getLabel("changes")
								: Navigator.getLocalization().getLabel("parent");
				case 4: return Navigator.getLocalization().getLabel("parent_rev");
			}
			return null;
		}
		/**
		 * The column count follows the settings: for example, parent revisions supported and shown
		 * with changes determinable gives 5, and neither gives 3. Columns 0 to 2 are always
		 * present.
		 */
		public int getColumnCount() {
			if (revision == null) return 3;
			if (revisions.isParentRevisionsSupported() &&
				cbShowParentRev.isSelected())
				return revisions.isChangeDeterminable() ? 5 : 4;
			return revisions.isChangeDeterminable() ? 4 : 3;
		}
		public Object getColumnValue(int col) {
			switch (col) {
				case 0: return id;
				case 1: return revision != null ? revision.getUpdatedBy() : "unknown";
				case 2: return validFrom;
				// Column 3 shows the change flags when changes are determinable; otherwise it
				// shows the parent name for parent rows and is blank for own rows.
				case 3: return revisions.isChangeDeterminable() ? changes
										: (parentRev ? revision.getParentName() : "");
				case 4: return (parentRev ? revision.getParentName() : "");
			}
			return null;
		}
		public int getDefaultColumnWidth(int col) {
			switch (col) { 
				case 0: return 40; case 1: return 100; case 2 : return 140; 
				case 3: return revisions.isChangeDeterminable() ? 70 : 150; case 4: return 150;
			}
			return 0;
		}
		public ColumnSettings getColumnSettingsFor(int col) {
			// Parent rows take the parent style regardless of depth.
			if (isParentRevision())
				return PARENT_REVISION;
			return revision.isDeep() ? DEEP_REVISION : SHALLOW_REVISION;
		}
		public TableSettings getTableSettings() {
			return ts;
		}
		/**
		 * Equality and hashCode use only the revision id; the parent flag and the editable state
		 * are ignored. Both need a non-null revision.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof RevisionTableEntry)) return false;
			RevisionTableEntry entry = (RevisionTableEntry)o;
			return revision.getId() == entry.revision.getId();
		}
		public int hashCode() {
			return revision.getId();
		}
	}
	/**
	 * Overwritten.
	 */
	public void setEnabled(boolean enabled) {
		// Revert availability depends on isEnabled(), so the buttons are re-evaluated whenever the
		// enabled state changes.
		super.setEnabled(enabled);
		updateButtonsStatus();
	}
	/**
	 * Gives the controls fixed component names. Each is null-checked because the comment and
	 * legend areas exist only under some settings.
	 */
	public void setNames() {
		if (cbShowParentRev != null) {
			cbShowParentRev.setName("ShowParentRev");
		}
		if (pbDifference != null) {
			pbDifference.setName("Difference");
		}
		if (pbRevertTo != null) {
			pbRevertTo.setName("RevertTo");
		}
		if (pbView != null) {
			pbView.setName("View");
		}
		if (table != null) {
			table.setName("table");
		}
		if (taComment != null) {
			taComment.setName("taComment");
		}
		if (taLegend != null) {
			taLegend.setName("taLegend");
		}
	}
}
