/*
 * Swing panel that shows hierarchy entries in a wrapped table view and keeps them in step with the
 * shared hierarchy selection model. Table selection events copy the selected entries into the
 * model's focus, while double clicks and the configured accelerator keys run the navigator's
 * default action, and the Enter and Backspace actions change the model's parent or focused
 * component. The popup menu and toolbar are rebuilt from a composite of the navigator,
 * table-default, application and navigation action providers whenever the navigator provider is
 * set or the focus changes. setActionProvider must be called before a default action runs, and
 * addListener before the table fires a type 100 event, since both fields are used without a null
 * check.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.CamTableWrapper;
import com.talriro.jfc.utility.DefaultActionProvider;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.IExportTableModelProvider;
import com.talriro.jfc.utility.IPreferenceProvider;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.AbstractActionProvider;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.CompositeActionProvider;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.jfc.utility.abstractions.IActionProvider;
import com.talriro.jfc.utility.abstractions.IToggleAction;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.actions.ActionProvider;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public final class NavigatorSelectionTableViewPanel extends JPanel implements ITableViewPanel {

	private static final long serialVersionUID = 1L;
	
	private static final String SORT_COLUMN_ACTION = "SortColumn"; //$NON-NLS-1$
	private static final String USE_EXTERNAL_SORTER_ACTION = "UseExternalSorter"; //$NON-NLS-1$
	private static final String USE_EXTERNAL_FILTER_ACTION = "UseExternalFilter";  //$NON-NLS-1$
	private static final String DISPLAY_TABLE_FILTER_ACTION = "DisplayTableFilter";  //$NON-NLS-1$
	
	
	private static final Logger log4j = Logger.getLogger(NavigatorSelectionTableViewPanel.class);
	
	/**
	 * Wrapped table view; most methods here delegate to it, and it is null after dispose.
	 */
	private CamTableViewPanel<ICamTableEntry> ctvp;
	/**
	 * Model given to the constructor; setContent writes into it, while selections are read back
	 * from ctvp.
	 */
	private CamTableModel<ICamTableEntry> tableModel;

	private JPanel pnCtvpActions;
	private JToolBar toolbar;
	
	/**
	 * Null until setActionProvider; performDefaultAction dereferences it.
	 */
	private ActionProvider navActionProvider;
	/**
	 * Set only by the preference-provider constructor; otherwise it stays null and the toolbar
	 * shows only the table's default actions.
	 */
	private IActionProvider appActionProvider;
	private IActionProvider ctvpDefActionProvider;
	/**
	 * Holds a single listener; addListener replaces it rather than adding another.
	 */
	private ChangeListener selChangeListener;
	
	
	/**
	 * The same flags go to the table view and its default action provider so both see the same
	 * setting; no composite is installed on ctvp until buildContextMenu runs.
	 */
	public NavigatorSelectionTableViewPanel(CamTableModel<ICamTableEntry> model, String serialName, int theFlags) {
		super();
		this.ctvp = new CamTableViewPanel<>(model, serialName, theFlags);
		this.ctvpDefActionProvider = new DefaultActionProvider(ctvp, theFlags);
		
		finishInitialisation(model);
	}

	public NavigatorSelectionTableViewPanel(CamTableModel<ICamTableEntry> model, String serialName) {
		this(model, serialName, 15);
	}
	

	public NavigatorSelectionTableViewPanel(CamTableModel<ICamTableEntry> model)
	{
		// The serialization name comes from the selection model's current parent, so that model
		// must already have a parent when this constructor runs.
		this(model, createSerializationName());
	}

	public NavigatorSelectionTableViewPanel(CamTableModel<ICamTableEntry> model, IPreferenceProvider prefProvider, IActionProvider theAppActionProvider) {
		this.ctvp = new CamTableViewPanel<>(prefProvider, model, 15);
		this.appActionProvider = theAppActionProvider;

		this.ctvpDefActionProvider = new DefaultActionProvider(ctvp, 15);
		// A composite is installed at construction here; buildContextMenu later replaces it with a
		// fresh one once the navigator provider is set.
		this.ctvp.setActionProvider(getComposite());

		finishInitialisation(model);
	}
	


	/**
	 * Builds a new composite on every call, in the order navigator, table defaults, application,
	 * then the Enter and Backspace navigation actions, taking each provider field as it stands at
	 * that moment.
	 */
	private IActionProvider getComposite() {
		List<IActionProvider> actionProviders = new ArrayList<>();

		AbstractActionProvider navigationActionProvider = new AbstractActionProvider() {
			public List<IAction> getActions() {
				List<IAction> actions = new ArrayList<>();
				actions.add(new EnterAction());
				actions.add(new BackspaceAction());
				return actions;
			}
		};

		actionProviders.add(navActionProvider);
		actionProviders.add(ctvpDefActionProvider);
		actionProviders.add(appActionProvider);
		actionProviders.add(navigationActionProvider);

		return new CompositeActionProvider(actionProviders);
	}
	
	/**
	 * Dispatches table events by type: 1 passes the model's focused component to mouse_DblClicked,
	 * 100 and 200 copy the table selection into the model and refocus the table, 1100 refreshes
	 * the navigator panel's current parent, and any other type is ignored.
	 */
	private ICamTableListener ctl = new ICamTableListener() {

		@Override
		public void actionPerformed(CamTableEvent e) {
			int type = e.getType();
			switch(type) {
			case 1 : {
				HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
				IHierarchy focusedComp = selectionModel.getFocusedComponent();
				log4j.debug("focusedComp = " + focusedComp); //$NON-NLS-1$
				// Uses the model's focused component rather than a row taken from the event, so it
				// relies on earlier selection events having updated the focus.
				NavigatorSelectionTableViewPanel.this.mouse_DblClicked(focusedComp);
				break;
			}
			case 100 :
			case 200 : {
				NavigatorSelectionTableViewPanel.this.selectionChanged();
				NavigatorSelectionTableViewPanel.this.ctvp.requestFocusInWindow();
				break;
			}
			case 1100 : {
				NavigatorPanel<?> np = Navigator.getNavigatorPanel();
				np.refreshCurrentParent(false);
				break;
			}
			default:
				break;
			}
			
		}
	};

	
	/**
	 * Shared by every constructor: places the toolbar panel north and the table in the center, and
	 * registers ctl plus the mouse, key and selection-forwarding listeners on the table.
	 */
	private void finishInitialisation(CamTableModel<ICamTableEntry> aModel) {
		this.toolbar = new JToolBar();
		this.toolbar.setFloatable(false);
		this.pnCtvpActions = new JPanel();
		this.pnCtvpActions.setLayout(new BorderLayout());
		this.pnCtvpActions.add(this.toolbar, BorderLayout.NORTH);
		this.ctvp.addCamTableListener(ctl);
		this.ctvp.getScrollPane().getViewport().setBackground(Color.white);
		
		// The title is taken from the parent's toString once, here; the parentChanged methods in
		// this class are empty and do not change it.
		this.ctvp.setTableTitle(HierarchySelectionModel.getHierarchySelectionModel().getParent().toString());

		tableModel = aModel;
		
		this.setLayout(new BorderLayout());
		this.add(this.pnCtvpActions, BorderLayout.NORTH);
		this.add(this.ctvp, BorderLayout.CENTER);

		CamTableWrapper<?> tableView = ctvp.getTableView();
		
		tableView.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getClickCount() == 2) {
					performDefaultAction();
				}
			}
		});
		
		KeyStroke defaultKSDA = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Accelerators come from the localization key, with plain Enter as the fallback; the array
		// is final so the key listener below can capture it.
		final KeyStroke[] kssDA = Navigator.getLocalization().getAccelerators("defaultAction.key", defaultKSDA); //$NON-NLS-1$
		tableView.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				for (int i = 0; i < kssDA.length; i++) {
					// Rebuilding a KeyStroke from the event's extended modifiers lets them be
					// compared with the stored stroke's modifiers; every matching stroke runs the
					// default action, so a stroke listed twice runs it twice.
					if ((e.getKeyCode() == kssDA[i].getKeyCode()) &&
					    (KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiersEx()).getModifiers() == kssDA[i].getModifiers())) {
						performDefaultAction();
					}
				}
			}
		});
		
		ctvp.addCamTableListener(new ICamTableListener() {
			@Override
			public void actionPerformed(CamTableEvent e) {
				if (e.getType() == 100) {
					// Type 100 events are also forwarded to the one registered change listener,
					// with the table view as the event source.
					selChangeListener.stateChanged(new ChangeEvent(ctvp));
				}
			}
		});

	}
	


	@Override
	public void addListener(ChangeListener cl) {
		this.selChangeListener = cl;		
	}

	@Override
	public void setActionProvider(ActionProvider anActionProvider) {
		this.navActionProvider = anActionProvider;
		// Setting the provider rebuilds both the popup menu and the toolbar, so the new navigator
		// actions show up at once.
		buildContextMenu();
	}

	@Override
	public void focusChanged(IHierarchy anIHierarchy) {
		buildContextMenu();
	}

	private void buildContextMenu() {
		JPopupMenu ctvpPopupMenu = ctvp.getPopupMenu();
		// Detaches and clears the popup's existing entries before the new composite is installed,
		// since this runs on every focus change.
		SomeUtilities.disconnect(ctvpPopupMenu, this);
		SomeUtilities.disconnect(ctvpPopupMenu, null);
		SomeUtilities.clear(ctvpPopupMenu);
		
		IActionProvider composite = getComposite();
		
		ctvp.setActionProvider(composite);	
		
		buildTableToolbar();
	}
	

	private void buildTableToolbar() {
		// The toolbar lists only the table-default and application actions; navigator and
		// Enter/Backspace actions appear only through the composite.
		toolbar.removeAll();
		
		List<IAction> actions = new ArrayList<>();
		
		List<IAction> ctvpDefActions = ctvpDefActionProvider.getActions();
		actions.addAll(ctvpDefActions);
		
		List<IAction> ctvpAppActions = null;
		if (appActionProvider != null) {
			ctvpAppActions = appActionProvider.getActions();
			actions.addAll(ctvpAppActions);
		}
			
		for (final IAction action : actions) {
			// A null entry in the action list marks where a separator goes.
			if (action == null) {
				toolbar.addSeparator();
				continue;
			}
			String actionName = action.getClass().getSimpleName();
			if (actionName == null) {
				continue;
			}
			actionName = actionName.trim();
			// Actions are matched by their simple class name, so the sort-column and
			// external-sorter actions are kept off the toolbar even though they stay in the
			// composite.
			if (actionName.equals(SORT_COLUMN_ACTION) || actionName.equals(USE_EXTERNAL_SORTER_ACTION)) {
				continue;
			}
			// Actions without a small icon are skipped; a toggle action gets a JToggleButton whose
			// selected state is copied from the action once, when the button is built.
			if (action instanceof IToggleAction) {
				final IToggleAction ta = (IToggleAction) action;
				Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
				if (icon != null) {
					final JToggleButton tb = new JToggleButton(icon);
					tb.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
					tb.setSelected(ta.isSelected());
					toolbar.add(tb);
					tb.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							ta.actionPerformed(e);
						}
					});
				}
			} else {
				Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
				if (icon != null) {
					// JToolBar.add(Action) creates a button bound to the action, so its enabled
					// state follows the action.
					toolbar.add(action);
				}
			}
		}
	}	
	
	private void performDefaultAction() {
		HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		// The navigator provider picks the default action from the current selection model; a null
		// result means nothing runs.
		Action defaultAction = navActionProvider.getDefaultAction(selectionModel);
		if (defaultAction != null) {
			log4j.debug("defaultAction = " + defaultAction + " executed on " + selectionModel.getFocusedComponent());  //$NON-NLS-1$//$NON-NLS-2$
			defaultAction.actionPerformed(new ActionEvent(ctvp, 0, "Default")); //$NON-NLS-1$
		}
	}


	@Override
	public void displayFilter(boolean isSelected) {
		// All three setters below follow one pattern: do nothing without a default provider, and
		// update the action and the table view together only when the named action is a toggle, so
		// the two stay in step.
		if(ctvpDefActionProvider == null) {
			return;
		}
		IAction filterEnabledAction = ctvpDefActionProvider.getAction(DISPLAY_TABLE_FILTER_ACTION);
		if(filterEnabledAction instanceof IToggleAction) {
			IToggleAction ta = (IToggleAction) filterEnabledAction;
			ta.setSelected(isSelected);
			ctvp.displayFilter(isSelected);
		}
	}

	@Override
	public void setUseExternalFilter(boolean isSelected) {
		if(ctvpDefActionProvider == null) {
			return;
		}
		IAction useExternalFilterAction = ctvpDefActionProvider.getAction(USE_EXTERNAL_FILTER_ACTION);
		if(useExternalFilterAction instanceof IToggleAction) {
			IToggleAction ta = (IToggleAction) useExternalFilterAction;
			ta.setSelected(isSelected);
			ctvp.setUseExternalFilter(isSelected);
		}
	}

	@Override
	public void setUseExternalSorter(boolean isSelected) {
		if(ctvpDefActionProvider == null) {
			return;
		}
		IAction useExternalSorterAction = ctvpDefActionProvider.getAction(USE_EXTERNAL_SORTER_ACTION);
		if(useExternalSorterAction instanceof IToggleAction) {
			IToggleAction ta = (IToggleAction) useExternalSorterAction;
			ta.setSelected(isSelected);
			ctvp.setUseExternalSorter(isSelected);
		}
	}

	@Override
	public void beforeParentChanged(IHierarchy parent) {
	}
	
	@Override
	public void parentChanged(IHierarchy parent, int numPage) {
	}
	
	@Override
	public void parentChanged(IHierarchy parent) {
		// The single-argument form always uses page 1.
		parentChanged(parent, 1);
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
	}

	@Override
	public CamTableViewPanel<ICamTableEntry> getTable() {
		return this.ctvp;
	}


	@Override
	public void setContent(List<IHierarchy> content) {
		// A null list leaves the table unchanged, while an empty list clears it.
		if(content == null) {
			return;
		}
		CamVector<ICamTableEntry> tblEntries = new CamVector<>();
		for(IHierarchy hierarchy : content) {
			tblEntries.add(hierarchy);
		}
		tableModel.setContentCamVector(tblEntries);
	}


	@Override
	public List<IHierarchy> getSelectedItems() {
		List<IHierarchy> hierarchyEntries = new ArrayList<>();
		CamVector<ICamTableEntry> tblEntries = ctvp.getSelectedItemsCamVector();
		for(ICamTableEntry tblEntry : tblEntries) {
			// The cast assumes every table entry is an IHierarchy, which holds for entries put in
			// through setContent.
			hierarchyEntries.add((IHierarchy) tblEntry);
		}
		return hierarchyEntries;
	}


	@Override
	public void selectItems(List<IHierarchy> items) {
		if(items == null) {
			return;
		}
		// The model's focus is set before the table selection, so the model already reflects the
		// new items when the table changes.
		HierarchySelectionModel.getHierarchySelectionModel().setFocus(items);

		CamVector<ICamTableEntry> tblEntries = new CamVector<>();
		for(IHierarchy hierarchy : items) {
			tblEntries.add(hierarchy);
		}
		ctvp.setSelectedItems(tblEntries);
		ctvp.requestFocusInWindow();
	}


	@Override
	public void selectItem(IHierarchy item) {
		List<IHierarchy> v = new ArrayList<>();
		v.add(item);
		selectItems(v);
	}

	@Override
	public void selectAll() {
		ctvp.selectAll_actionPerformed();
	}

	@Override
	public boolean isAllSelected() {
		return ctvp.isAllSelected();
	}

	@Override
	public boolean isSaveSettingsOnDispose() {
		return ctvp.isSaveSettingsOnDispose();
	}

	@Override
	public void setSaveSettingsOnDispose(boolean b) {
		ctvp.setSaveSettingsOnDispose(b);
	}

	@Override
	public void saveSettings() {
		ctvp.saveSettings();
	}

	@Override
	public boolean requestFocusInWindow() {
		return ctvp.requestFocusInWindow();
	}

	@Override
	public void setExportModelProvider(IExportTableModelProvider expProvider) {
		ctvp.setExportModelProvider(expProvider);
	}


	/**
	 * Opens only the first selected entry, and only when it is a parent, by making it the model's
	 * new parent; an empty selection does nothing.
	 */
	private final class EnterAction extends CamAbstractAction {

		private static final long serialVersionUID = 0L;
		@Override
		public void actionPerformed(ActionEvent e) {
			CamVector<ICamTableEntry> v = ctvp.getSelectedItemsCamVector();
			if (v.size() == 0) {
				return;
			}
			IHierarchy obj = (IHierarchy) v.elementAt(0);
			if (obj.isParent() == false) {
				return;
			}
			HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
			selectionModel.setParent(obj);
		}
		
		@Override
		public void enable() {
			this.setEnabled(true);
		}
		
		public void disconnectFrom(Object target) {
		}
		
		@Override
		public Icon getDisabledIcon(String iconKey) {
			return null;
		}
	}
	
	/**
	 * Replaces the model's focus with the current table selection; an empty selection gives an
	 * empty focus.
	 */
	private void selectionChanged() {
		CamVector<ICamTableEntry> tblEntries = ctvp.getSelectedItemsCamVector();
		CamVector<IHierarchy> hierarchies = new CamVector<>();
		for (ICamTableEntry tblEntry : tblEntries) {
			hierarchies.add((IHierarchy) tblEntry);
		}
		HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		selectionModel.setFocus(hierarchies);
	}

	/**
	 * Descends only into a non-null entry that both has viewable children and is a parent;
	 * EnterAction checks only isParent.
	 */
	private void mouse_DblClicked(IHierarchy selectedChild) {
		if (selectedChild == null) {
			return;
		}
		if (selectedChild.hasViewableChildren() == false) {
			return;
		}
		if (selectedChild.isParent() == false) {
			return;
		}
		HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		selectionModel.setParent(selectedChild);
	}
	
	/**
	 * Static because it is called inside this(...), before the instance exists.
	 */
	private static String createSerializationName() {
		return Navigator.getSerializationFileName(HierarchySelectionModel.getHierarchySelectionModel().getParent());
	}
		
	/**
	 * Moves focus to the parent of the model's current parent; at the top, where that parent has
	 * no parent of its own, focus stays on the current parent.
	 */
	private static class BackspaceAction extends CamAbstractAction {
		
		private static final long serialVersionUID = 0L;
		
		@Override
		public void actionPerformed(ActionEvent e) {
			HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
			IHierarchy parent = selectionModel.getParent();
			// Assumes the model's current parent is non-null.
			IHierarchy dest = parent.getParent();
			if (dest == null) {
				dest = parent;
			}
			selectionModel.setFocusedComponent(dest, true);
		}
		
		@Override
		public void enable() {
			this.setEnabled(true);
		}
		
		public void disconnectFrom(Object target) {
		}
		
		@Override
		public Icon getDisabledIcon(String iconKey) {
			return null;
		}
	}
	
	@Override
	public void dispose() {
		// The listener is removed before the table is disposed; fields are then nulled, so a
		// second call skips each block, but any method that delegates to ctvp must not be called
		// afterwards.
		if (null != ctvp) {
			ctvp.removeCamTableListener(ctl);
			ctvp.dispose();
			ctvp = null;
			ctl = null;
		}
		
		if (null != pnCtvpActions) {
			pnCtvpActions.removeAll();
			pnCtvpActions = null;
		}
		
		if(null != toolbar) {
			toolbar.removeAll();
			toolbar = null;
		}
	}
}
