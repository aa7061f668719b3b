package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModelChangeListener;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermRight;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The preview panel component to display the selected component's name, owner, and
 * divison in a table
 */
public final class PreviewPanel extends JPanel implements HierarchySelectionModelChangeListener {

	private static final long serialVersionUID = 0L;

	/**
	 * localization instance from navigator
	 */
	private static Localization localization = Navigator.getLocalization();

	// the title label
	private JLabel lbTitle = null;

	// the view panel that displays name, owbner and divison
	private CamTableViewPanel<PreviewCamTableEntry> ctvp = null;

	// the table's model
	private CamTableModel<PreviewCamTableEntry> ctm = null;

	/** creates a component to display the selected component's name, owner, and
	 * divison in a table
	 */
	public PreviewPanel() {
		super();
		// Builds and adds the first, empty table before any layout is set. It is added again below
		// under BorderLayout so that it occupies CENTER.
		setData(null);

		lbTitle = new JLabel(localization.getLabel("preview"));
		lbTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lbTitle.setPreferredSize(new Dimension(200, 23));
		lbTitle.setOpaque(true);
		lbTitle.setBackground(getBackground());

		setLayout(new BorderLayout());
		add(lbTitle, BorderLayout.NORTH);
		add(ctvp, BorderLayout.CENTER);
	}

	/**
	 * sends the given component's name, owner, division, rights and permissions
	 * to my instance of preview table model
	 *
	 * @param comp    the component to display data from
	 */
	public void setData(final IHierarchy comp) {
		/* remove the existing ctvp from the panel */
		if (ctvp != null) {
			// The old table is removed and disposed first, so CENTER never holds two tables.
			remove(ctvp);
			ctvp.dispose();
			ctvp = null;
		}

		/* compile a new model from the new parent */
		if (comp == null)ctm = new CamTableModel<PreviewCamTableEntry>();
		else {
			final CamVector<PreviewCamTableEntry> content = new CamVector<PreviewCamTableEntry>();
			
			final String objIdName = localization.getLabel("object_id");
			final ValueObject objIdValue = new ValueObject(objIdName, String.valueOf(comp.getId()));
			final PreviewCamTableEntry  objIdEntry = new PreviewCamTableEntry(objIdValue);
			
			final String objNameName = localization.getLabel("object_name");
			final ValueObject objNameValue = new ValueObject(objNameName, comp.toString());
			final PreviewCamTableEntry  objNameEntry = new PreviewCamTableEntry(objNameValue);
			
			final String ownerName = localization.getLabel("owner");
			// For a non-null component, owner, division, permission adapter and current user must
			// all be non-null, or this throws NullPointerException.
			final ValueObject ownerValue = new ValueObject(ownerName, comp.getOwner().getLoginName());
			final PreviewCamTableEntry  ownerEntry = new PreviewCamTableEntry(ownerValue);
			
			final String divName = localization.getLabel("division");
			final ValueObject divValue = new ValueObject(divName, comp.getDivision().getName());
			final PreviewCamTableEntry  divEntry = new PreviewCamTableEntry(divValue);
			
			final PermissionAdapter pa = comp.getPermissionAdapter();
			
			final String currentUserName = pa.getCurrentUser().getLoginName();
			final String currentUserNameName = localization.getMessage("current_user");
			final ValueObject currentUserValue = new ValueObject(currentUserNameName, currentUserName);
			final PreviewCamTableEntry currentUserNameEntry = new PreviewCamTableEntry(currentUserValue);
			
			final String rights = localization.getLabel("rights");
			// Only this row has a separate explanation, the PermRight legend returned by toString;
			// the other rows use their value as explanation.
			final ValueObject currentUserRights = new ValueObject(currentUserName+" "+rights, comp.getRights(comp.getDivision()),PermRight.getLegend());
			final PreviewCamTableEntry currentUserRightsEntry = new PreviewCamTableEntry(currentUserRights);
			
			// Row order is fixed: id, name, owner, division, current user, rights.
			content.add(objIdEntry);
			content.add(objNameEntry);
			content.add(ownerEntry);
			content.add(divEntry);
			content.add(currentUserNameEntry);
			content.add(currentUserRightsEntry);
			
			ctm = new CamTableModel<PreviewCamTableEntry>(content);
		}
		// Every model, empty or not, gets a prototype entry; its two texts have no meaning of
		// their own.
		final ValueObject anyVo = new ValueObject("aaa","bbb");
		ctm.setPrototype(new PreviewCamTableEntry(anyVo));
		ctvp = new CamTableViewPanel<PreviewCamTableEntry>(ctm,null,7);
		ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		ctvp.getScrollPane().getViewport().setBackground(Color.white);
		ctvp.setMinimumSize(new Dimension(50, 50));
		ctvp.setPreferredSize(new Dimension(200, 200));
		// Column 1 cells hold ValueObject instances, so the renderer is registered for that class.
		ctvp.getTableView().setDefaultRenderer(ValueObject.class, new ValueObjectRenderer());

		add(ctvp, BorderLayout.CENTER);
		revalidate();
	}
	
	
	/**
	 * callback method to be invoked from the selection model before the parent node is set
	 */
	@Override
	public <H extends IHierarchy> void beforeParentChanged(H componentParent) {
		/* do nothing here */
	}

	
	/**
	 * callback method to be invoked from the selection model when the parent has changed
	 * will clear the existing data and insert new one
	 */
	@Override
	public <H extends IHierarchy> void parentChanged(final H c){
		// Parent and focus changes both rebuild the whole table from scratch.
		setData(c);
	}

	
	/**
	 * callback method to be invoked from the selection model when the page has changed
	 * will clear the existing data and insert new one
	 */
	@Override
	public <H extends IHierarchy> void parentChanged(final H c, int numPage){
		/* data of the page does not concern us */
		setData(c);
	}

	
	/**
	 * callback method to be invoked from the selection model when the focus changed
	 */
	@Override
	public <H extends IHierarchy> void focusChanged(H anIHierarchy){
		setData(anIHierarchy);
	}
	
	private static class ValueObject{

		private String name;
		private String value;
		private String explanation;

		ValueObject(final String aName, final String aValue,	final String anExplanation) {
			this.name = aName;
			this.value = aValue;
			this.explanation = anExplanation;
		}
		ValueObject(final String aName, final String aValue) {
			// With no explanation given, the value doubles as one, so toString returns the value.
			this(aName,aValue,aValue);
		}
		public String getName() {
			return name;
		}
		public String getValue() {
			return value;
		}
		@Override
		public String toString() {
			return explanation;
		}
	}
	
	private static class PreviewCamTableEntry extends DefaultCamTableEntry {

		private ValueObject valueObject;

		PreviewCamTableEntry(ValueObject aValueObject) {
			this.valueObject = aValueObject;
		}

		/**
		 * For columnIndex 0: the property name label
		 * otherwise: the property value label
		 */
		public String getColumnName(int col) {
			// Column 0 gets the name header; any other index gets the value header.
			return (col == 0) ? localization.getLabel("property.name") : 
								localization.getLabel("property.value");
		}

		/**
		 * @return 2
		 */
		public int getColumnCount() {
			return 2;
		}

		/**
		 * For columnIndex 0: the property name
		 * otherwise: the value object
		 */
		public Object getColumnValue(int col) {
			// Column 1 returns the ValueObject itself, not its value, so that ValueObjectRenderer
			// is used for it.
			return (col == 0) ? valueObject.getName(): valueObject;
		}
	}
	
	
	private static class ValueObjectRenderer extends DefaultTableCellRenderer{
		private static final long	serialVersionUID	= 0L;

		@Override
		public  Component 	getTableCellRendererComponent (JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column){
			/* entry:
			 * 0: name
			 * 1: value
			 */
			Component comp =super.getTableCellRendererComponent(table,value, isSelected, hasFocus, row, column);
			if(!(comp instanceof JLabel)){
				return null;
			}
			JLabel lbl = (JLabel)comp;
			// Only reached for ValueObject cells. The shown text is set to getValue, replacing the
			// toString text the superclass set.
			ValueObject vo = (ValueObject)value;
			lbl.setText(vo.getValue());
			return lbl;
		}
	}

}
