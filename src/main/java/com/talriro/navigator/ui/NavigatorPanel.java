package com.talriro.navigator.ui;

import com.talriro.browser.HelpManager;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.CamTableWrapper;
import com.talriro.jfc.utility.ICamTreeEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.navigator.abstractions.PreviewPanel;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IHierarchyChangeListener;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.model.HierarchySelectionModelChangeListener;
import com.talriro.navigator.ui.actions.ActionProvider;
import com.talriro.navigator.ui.actions.AddBookmark;
import com.talriro.navigator.ui.actions.BNew;
import com.talriro.navigator.ui.actions.Copy;
import com.talriro.navigator.ui.actions.Cut;
import com.talriro.navigator.ui.actions.DefaultActions;
import com.talriro.navigator.ui.actions.Delete;
import com.talriro.navigator.ui.actions.Exit;
import com.talriro.navigator.ui.actions.FileBookmark;
import com.talriro.navigator.ui.actions.GeneralProperties;
import com.talriro.navigator.ui.actions.GoBack;
import com.talriro.navigator.ui.actions.HelpAbout;
import com.talriro.navigator.ui.actions.HelpContext;
import com.talriro.navigator.ui.actions.HelpInfo;
import com.talriro.navigator.ui.actions.HelpShortcuts;
import com.talriro.navigator.ui.actions.HelpTopics;
import com.talriro.navigator.ui.actions.MActions;
import com.talriro.navigator.ui.actions.MBookmarks;
import com.talriro.navigator.ui.actions.MEdit;
import com.talriro.navigator.ui.actions.MFile;
import com.talriro.navigator.ui.actions.MHelp;
import com.talriro.navigator.ui.actions.MNew;
import com.talriro.navigator.ui.actions.Paste;
import com.talriro.navigator.ui.actions.PasteAttributes;
import com.talriro.navigator.ui.actions.PermDelete;
import com.talriro.navigator.ui.actions.Properties;
import com.talriro.navigator.ui.actions.Refresh;
import com.talriro.navigator.ui.actions.Restore;
import com.talriro.navigator.ui.actions.Revert;
import com.talriro.navigator.ui.dnd.CamDND;
import com.talriro.navigator.ui.dnd.DNDCamEvent;
import com.talriro.navigator.ui.dnd.DNDCamEventListener;
import com.talriro.navigator.ui.dnd.ICamDND;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
/**
 * Class implementing the panel that constitutes the Navigator GUI.
 *
 */
public final class NavigatorPanel<H extends IHierarchy> 
						      extends JPanel 
						      implements HierarchySelectionModelChangeListener,
						                 IHierarchyChangeListener,
						                 DNDCamEventListener,
						                 ICamDND
{
  private static final long serialVersionUID = 0L;
  private static final Logger log4j = Logger.getLogger(NavigatorPanel.class);
  private static final Localization loc = Navigator.getLocalization();

  // client property key under which bookmark menu entries keep their node
  private static final String PROXY = "proxy";

  // components
  private JMenu buttonNewMenu = null;

  private JMenu menuNew = null;
  private JMenu menuActions = null, menuDefaultAction = null;
  /**
   * This is the menu count right after Actions was added, used to reinsert the menu. It stays -1
   * until the menu bar is built.
   */
  private int menuActionsIdx = -1;
  private JMenu menuBookmarks = null;
  
  private JMenuItem menuItemAddBookmark = null;
  private JMenuItem menuItemFileBookmark = null;

  private JMenu popMenuActions = null;
  private int popMenuActionsIdx = -1;
  private JPopupMenu.Separator popMenuActionsSeparator;
  private JMenu popMenuNew = null;
  private JMenuItem popMenuItemAddBookmark = null;

  private JSplitPane splitPane = null;
  private CamTreeWrapper navTree = null;

  private ViewPanel viewPanel = null;
  private JPanel rightViewPanel = null;
  private JPanel pnLogo = null;
  private PreviewPanel pnPreview = null;
  private CamStringInputField infoBar = null;

  /**
   * navDND1 serves the tree. navDND2 is replaced for each new view panel.
   */
  private CamDND navDND1 = null, navDND2 = null;

  // IHierarchy related elements
  private Factory<H> factory = null;
  private HierarchySelectionModel<IHierarchy> selectionModel = null;
  private IHierarchyTreeModel treeModel = null;
  private H root = null, bookmarksRoot = null;
  /**
   * Copy and cut fill this list. acceptDrop checks every entry against the drop target.
   */
  private List<H> pasteDataObjects = new ArrayList<H>();
  private boolean pasteFromCut;

  private ActionProvider actionProvider = null;
  
  private JMenuBar menuBar;
  private JPopupMenu popup;
  private JPanel toolBarPanel;
  private JToolBar toolBar;
  
  private NavigatorProperties navProperties;
  
  //---------------------------------------------------------------------------
  /**
   * Creates the navigator panel for the given factory and settings. 
   */
  public NavigatorPanel(Factory<H> aFactory, Settings theSettings, NavigatorProperties theNavProperties) 
  {
    if (aFactory == null) {
      throw new IllegalArgumentException(
        "Expected the factory not null. Found null!");
    }
    if(theSettings == null) {
      throw new IllegalArgumentException(
          "Expected settings not null. Found null!");
    }
    
    this.navProperties = theNavProperties;
    this.factory = aFactory;
    init(theSettings);
  }

  //---------------------------------------------------------------------------
  /**
   * Creates the split pane and initializes the tree model and the GUIs for
   * the menu, toolbar and the tree pop-up menu.
   * 
   * Creates also the necessary event listeners.<br>
   */
  private void init(Settings settings) 
  {
    root = factory.getHierarchyRoot();
    pnPreview = new PreviewPanel();
    
    // init selection model
    selectionModel = new HierarchySelectionModel<IHierarchy>(root);
    // The model is also published statically. parentChanged fetches it back that way when it
    // recovers from an error.
    HierarchySelectionModel.setHierarchySelectionModel(selectionModel);
    selectionModel.addHierarchySelectionModelChangeListener(this);
    selectionModel.addHierarchySelectionModelChangeListener(Navigator.getStatusBar());
    selectionModel.addHierarchySelectionModelChangeListener(pnPreview);

    // set up and populate the menu, tool bar, tree popup, and tree
    actionProvider = new ActionProvider(this);
    
    Map<String,IAction> internalActions = actionProvider.getInternalActions(); // general actions
    Collection<IAction> basicToolbarActions = actionProvider.getBasicToolbarActions().values(); // tool bar actions
    List<IAction> objActions = actionProvider.getObjectSpecificActions(selectionModel); // object specific actions
    Collection<IAction> helpToolbarActions = actionProvider.getHelpToolbarActions().values(); // help tool bar actions

    // The menu bar must be built before the pop-up, because initTreePopupMenu reuses
    // popMenuItemAddBookmark, which is created here.
    menuBar = initMenuBar(internalActions);
    // toolBarPanel is still null at this point, so the tool bar is only stored here. createGUI
    // adds it to the panel.
    initToolbar(basicToolbarActions, objActions, helpToolbarActions);
    // The pop-up must exist before initNavTree, which hands it to the tree.
    popup = initTreePopupMenu(internalActions);
    initNavTree();
    // Drag and drop needs the tree, so this runs after initNavTree.
    initDragAndDrop();
    
    // create the GUI
    createGUI(settings);
    
    // initialise special items needed for the ViewPanel
    root.addIHierarchyChangeListener(treeModel); // needed to react on IHierarchyChangeEvents
    // The listeners are registered only after the GUI exists, because change events update menus
    // and the tree.
    root.addIHierarchyChangeListener(this);
    // This selects and refreshes the root, which needs the tree model listener registered above.
    initCWWSpecials();
    
    applySettingsToGUI(settings); // apply the settings
    setNames();
  }
  
  //---------------------------------------------------------------------------
  /**
   * Initializes the drag and drop functionality.
   * This should be called before creating a new view panel.
   */
  private void initDragAndDrop()
  {
    if (navProperties.isDragAndDropActivated())
    {
      navDND1 = new CamDND(this, navTree); // tree as drop target
      navDND1.addDNDCamListener(this);
    }
  }
  
  //---------------------------------------------------------------------------
  /**
   * Creates the panel containing all graphical components: the menu bar and
   * tool bar on top, the tree and the view area in a split pane below.
   * 
   * @param settings   Settings deciding e.g. whether the preview panel is shown.
   */
  private void createGUI(Settings settings)
  {
    // create the GUI for the JSplitPane
    
    // tool bar panel contains menu bar and tool bar
    toolBarPanel = new JPanel();
    toolBarPanel.setLayout(new BorderLayout());
    toolBarPanel.add(menuBar,BorderLayout.NORTH);
    toolBarPanel.add(toolBar,BorderLayout.SOUTH);
    
    // add tree to scroll pane (left)
    JScrollPane treeScrollPane = new JScrollPane(navTree);
    treeScrollPane.setDoubleBuffered(false);
    treeScrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
    
    // get the logo icon from the factory, or use the default logo
    String text = factory.getLogoText();
    ImageIcon logoIcon = factory.getLogoIcon();
    if (logoIcon == null) {
      logoIcon = Icons.getIcon(NavigatorPanel.class,"logo");
    }

    // the right panel of split pane: logo and preview
    rightViewPanel = new JPanel();
    pnPreview.setBorder(new BevelBorder(BevelBorder.LOWERED));
    pnPreview.setBackground(Color.white);
    pnPreview.setPreferredSize(new Dimension(200,200));

    // the logo icon is centered vertically and horizontally
    pnLogo = new JPanel();
    // The right panel gets its layout, logo and preview only when a logo icon is available.
    if (logoIcon != null) 
    {
      JLabel label = new JLabel(logoIcon);
      if (text != null) {
        label.setText(text);
      }
      label.setVerticalTextPosition(SwingConstants.BOTTOM);
      label.setHorizontalTextPosition(SwingConstants.CENTER);
      label.setFont(new Font("SansSerif", Font.BOLD, 20));
      pnLogo.setBackground(Color.white);
      pnLogo.setLayout(new BorderLayout());
      pnLogo.add(label,BorderLayout.CENTER);
      rightViewPanel.setLayout(new BorderLayout());
      rightViewPanel.add(pnLogo,BorderLayout.CENTER);
      if (settings.isPreviewShown()) {
              rightViewPanel.add(pnPreview,BorderLayout.EAST);
      }
    }
    
    JPanel rightPanel = new JPanel(); 
    rightPanel.setLayout(new BorderLayout());
    
    // info bar (location)
    infoBar = new CamStringInputField(0,Integer.MAX_VALUE);
    Font boldFont = infoBar.getFont().deriveFont(Font.BOLD);
    infoBar.setFont(boldFont);
    infoBar.setEditable(false);
    rightPanel.add(infoBar,BorderLayout.NORTH);
    
    // add the preview panel and logo
    rightPanel.add(rightViewPanel,BorderLayout.CENTER);

    // split pane properties
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true);
    splitPane.setLeftComponent(treeScrollPane);
    splitPane.setRightComponent(rightPanel);
    splitPane.setOneTouchExpandable(true);
    // This is the position that one-touch expansion restores to.
    splitPane.setLastDividerLocation(250);
    splitPane.setDividerSize(8);

    // main panel that gets added to the frame
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(splitPane,BorderLayout.CENTER);

    // the main content panel
    setLayout(new BorderLayout());
    add(toolBarPanel,BorderLayout.NORTH);
    add(mainPanel,BorderLayout.CENTER);
  }
  //---------------------------------------------------------------------------
  /**
   * Shows/Hides the Preview Panel.
   * @param isPreviewShown Flag indicating if the preview is shown now.
   */
  public void togglePreview(boolean isPreviewShown)
  {
    if(isPreviewShown) {
      rightViewPanel.remove(pnPreview);
      rightViewPanel.revalidate();
    } else {
      rightViewPanel.add(pnPreview,BorderLayout.EAST);
      rightViewPanel.revalidate();
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Initializes the menu bar. If this is called, the old menu is replaced by
   * newly created menu items.<br>
   * During menu creation the normal actions and the accelerators and mnemonics
   * for selection menu items are used.
   */
  private JMenuBar initMenuBar(Map<String,IAction> internalActions)
  {   
    menuBar = new JMenuBar();
    
    // Create menus. First create the most important menus in the correct order.
    // Than create the rest of the menus (their order does not matter)
    IAction aMFile = internalActions.get(MFile.class.getSimpleName());
    JMenu menuFile = new JMenu(aMFile);

    IAction aMEdit = internalActions.get(MEdit.class.getSimpleName());
    JMenu menuEdit = new JMenu(aMEdit);
    
    IAction aMActions = internalActions.get(MActions.class.getSimpleName());
    menuActions = new JMenu(aMActions);

    IAction aMBookmarks = internalActions.get(MBookmarks.class.getSimpleName());
    menuBookmarks = new JMenu(aMBookmarks);
    
    IAction aMHelp = internalActions.get(MHelp.class.getSimpleName());
    JMenu menuHelp = new JMenu(aMHelp);
    
    // add items to Menu File
    createFileActions(menuFile);
    
    // add items to Menu Edit
    createEditActions(menuEdit);

    // Add the fix part of the menu Bookmarks
    Action aAddBookmark = createFixPartOfBookmarksMenu(internalActions);
    
    // Add item to Pop-Up
    popMenuItemAddBookmark = new JMenuItem(aAddBookmark);
    
    // Get all bookmarks contained in the bookmarks root.
    bookmarksRoot = factory.getBookmarksRoot();
    // Bookmarks are loaded before the menu is built from them. The fixed Add and File entries
    // exist even without a bookmarks root, but the menu is then not added to the bar.
    if (bookmarksRoot != null) {
      factory.getAllBookmarksFromServer(bookmarksRoot);
    }
    // When the available bookmarks are to be shown in their original hierarchy
    // they will be added as submenus of the menu "Bookmarks".
    if(factory.isBookmarksInMenu()) {
      buildBookmarksMenu(menuBookmarks,bookmarksRoot);
    }
    
    // create Items of Menu Help
    createHelpActions(menuHelp);

    // add the menus to the menu bar
    menuBar.add(menuFile);
    menuBar.add(menuEdit);
    menuBar.add(menuActions);
    // The count is taken right after Actions is added, so with File, Edit and Actions it is 3.
    // populateAppActionsMenu reinserts Actions at menuActionsIdx - 1 = 2, which puts it back
    // between Edit and the next menu.
    menuActionsIdx = menuBar.getMenuCount();
    if (bookmarksRoot != null) {
      menuBar.add(menuBookmarks);
    }
    // add a optional specific list of JMenus, if available
    List<JMenu> appSpecificMenus = factory.getSpecificJMenus();
    // Application menus go before Help. Null entries are skipped.
    if(appSpecificMenus != null) {
      for (JMenu aMenu : appSpecificMenus) {
        if(aMenu == null) {
          continue;
        }
        menuBar.add(aMenu);
      }
    }
    menuBar.add(menuHelp);
    
    return menuBar;
  }
  //---------------------------------------------------------------------------
  private Action createFixPartOfBookmarksMenu(Map<String,IAction> internalActions)
  {
    Action aAddBookmark = internalActions.get(AddBookmark.class.getSimpleName());
    Action aFileBookmark = internalActions.get(FileBookmark.class.getSimpleName());
    menuBookmarks.add(new JMenuItem(aAddBookmark));
    menuBookmarks.add(new JMenuItem(aFileBookmark));
    return aAddBookmark;
  }
  //---------------------------------------------------------------------------
  /**
   * Adds all menu items that belong to Menu File to the menu. 
   * @param menuFile the menu File of the menu bar
   */
  private void createFileActions(JMenu menuFile)
  {
    Map<String,IAction> internalActions = actionProvider.getInternalActions();
    IAction aMNew = internalActions.get(MNew.class.getSimpleName());
    menuNew = new JMenu(aMNew);
    JMenuItem miMNew = menuFile.add(menuNew);
    setDisabledIcon(miMNew,aMNew);
    
    menuFile.addSeparator();
    
    IAction aExit = internalActions.get(Exit.class.getSimpleName());
    JMenuItem miExit = menuFile.add(aExit);
    setDisabledIcon(miExit,aExit);
  }
  //---------------------------------------------------------------------------
  /**
   * Adds all menu items that belong to Menu Edit to the menu. 
   * @param menuEdit the menu Edit of the menu bar
   */
  private void createEditActions(JMenu menuEdit)
  {
    Map<String,IAction> internalActions = actionProvider.getInternalActions();
    IAction aProperties = internalActions.get(Properties.class.getSimpleName());
    JMenuItem miProperties = menuEdit.add(aProperties);
    setDisabledIcon(miProperties,aProperties);
    
    menuEdit.addSeparator();
    
    IAction aDefaultActions = internalActions.get(DefaultActions.class.getSimpleName());
    menuDefaultAction = new JMenu(aDefaultActions);
    JMenuItem miDefaultAction = menuEdit.add(menuDefaultAction);
    setDisabledIcon(miDefaultAction,aDefaultActions);
    
    menuEdit.addSeparator();
    
    IAction aCut = internalActions.get(Cut.class.getSimpleName());
    JMenuItem miCut = menuEdit.add(aCut);
    setDisabledIcon(miCut,aCut);
    
    IAction aCopy = internalActions.get(Copy.class.getSimpleName());
    JMenuItem miCopy = menuEdit.add(aCopy);
    setDisabledIcon(miCopy,aCopy);
    
    IAction aPaste = internalActions.get(Paste.class.getSimpleName());
    JMenuItem miPaste = menuEdit.add(aPaste);
    setDisabledIcon(miPaste,aPaste);
    
    menuEdit.addSeparator();
    
    IAction aDelete = internalActions.get(Delete.class.getSimpleName());
    JMenuItem miDelete = menuEdit.add(aDelete);
    setDisabledIcon(miDelete,aDelete);
    
    // Restore and PermDelete are present only with undelete support, in the pop-up as well as
    // here.
    if(Navigator.isUndeleteSupportEnabled()) 
    {
      IAction aRestore = internalActions.get(Restore.class.getSimpleName());
      JMenuItem miRestore = menuEdit.add(aRestore);
      setDisabledIcon(miRestore, aRestore);

      IAction aPermDelete = internalActions.get(PermDelete.class.getSimpleName());
      JMenuItem miPermDelete = menuEdit.add(aPermDelete);
      setDisabledIcon(miPermDelete, aPermDelete);
    }
    
    menuEdit.addSeparator();
    
    IAction aRevert = internalActions.get(Revert.class.getSimpleName());
    JMenuItem miRevert = menuEdit.add(aRevert);
    setDisabledIcon(miRevert,aRevert);
    
    IAction aPasteAttributes = internalActions.get(PasteAttributes.class.getSimpleName());
    JMenuItem miPasteAttributes = menuEdit.add(aPasteAttributes);
    setDisabledIcon(miPasteAttributes,aPasteAttributes);
    
    menuEdit.addSeparator();
    
    IAction aRefresh = internalActions.get(Refresh.class.getSimpleName());
    JMenuItem miRefresh = menuEdit.add(aRefresh);
    setDisabledIcon(miRefresh,aRefresh);
    
    IAction aGeneralProperties = internalActions.get(GeneralProperties.class.getSimpleName());
    JMenuItem miGeneralProperties = menuEdit.add(aGeneralProperties);
    setDisabledIcon(miGeneralProperties,aGeneralProperties);
  }
  //---------------------------------------------------------------------------
  /**
   * Adds all menu items that belong to Menu Help to the menu. 
   * @param menuHelp the menu Help of the menu bar
   */
  private void createHelpActions(JMenu menuHelp)
  {
    Map<String,IAction> internalActions = actionProvider.getInternalActions();
   
    HelpManager hm = Navigator.getHelpManager();
    // The shortcut entry and the separator appear only when topics or context help is enabled.
    // About is always added.
    if (hm.isTopicsHelpEnabled() || hm.isContextHelpEnabled()) 
    {
      if (hm.isTopicsHelpEnabled()) 
      {
        IAction aHelpTopics = internalActions.get(HelpTopics.class.getSimpleName());
        JMenuItem mi = menuHelp.add(aHelpTopics);
        setDisabledIcon(mi,aHelpTopics);
      }
      if (hm.isContextHelpEnabled()) 
      {
        IAction aHelpContext = internalActions.get(HelpContext.class.getSimpleName());
        JMenuItem mi = menuHelp.add(aHelpContext);
        setDisabledIcon(mi,aHelpContext);
      }
      if (hm.isShortcutsHelpEnabled()) 
      {
        IAction aHelpShortcuts = internalActions.get(HelpShortcuts.class.getSimpleName());
        JMenuItem mi = menuHelp.add(aHelpShortcuts);
        setDisabledIcon(mi,aHelpShortcuts);
      }
      menuHelp.addSeparator();
    }
    menuHelp.add(internalActions.get(HelpAbout.class.getSimpleName()));

    PermissionAdapter pa = factory.getPermissionAdapter();
    // The user info entry requires a permission adapter that grants the capability.
    if (pa != null && pa.isHelpUserInfoCapability()) 
    {
      IAction aHelpInfo = internalActions.get(HelpInfo.class.getSimpleName());
      JMenuItem mi = menuHelp.add(aHelpInfo);
      setDisabledIcon(mi,aHelpInfo);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Initializes the tool bar depending on the collections set in.
   * Contextual actions are only added if they provide a large icon.
   * @param objActions the actions that have to be set in the tool bar
   */
  private void initToolbar(Collection<IAction> basicToolbarActions,
                           Collection<IAction> objActions,
                           Collection<IAction> helpToolbarActions)
  {
    // On rebuilds the old tool bar is swapped for the new one at the same place in the panel.
    if (toolBarPanel != null) {
      toolBarPanel.remove(toolBar); // remove the old tool bar
    }
    toolBar = new JToolBar(); // a new tool bar is created
    toolBar.setFloatable(false);
    
    Action lastAction = null;
    // A null entry stands for a separator. lastAction records whether the last item was a real
    // action, so a null in objActions adds a separator only when something has been added since
    // the previous one.
    for (IAction a : basicToolbarActions) { // add the basic actions
      lastAction = a;
      if (a == null) {
        toolBar.addSeparator();
        continue;
      }
      JButton bt = toolBar.add(a);
      setDisabledIcon(bt,a);
    }
    if(selectionModel != null) {
      for (IAction action : objActions) { // add the contextual actions
        if(action == null) {
          if(lastAction != null) {
            lastAction = null;
            toolBar.addSeparator();
          }
          continue;
        }
        // Contextual actions without a large icon are left out of the tool bar. They still appear
        // in the Actions menus.
        Object largeIcon = action.getValue(Action.LARGE_ICON_KEY);
        if(largeIcon == null) {
          continue;
        }
        JButton bt = toolBar.add(action);
        setDisabledIcon(bt,action);
        lastAction = action;
      }
    }
    // The glue pushes the help actions to the right end of the tool bar.
    toolBar.add(Box.createHorizontalGlue());
    for (IAction a : helpToolbarActions) {
      if(a == null) {
        toolBar.addSeparator();
        continue;
      }
      JButton bt = toolBar.add(a);
      setDisabledIcon(bt,a);
    }
    if(toolBarPanel != null) {
      toolBarPanel.add(toolBar,BorderLayout.SOUTH); // and added to the tool bar panel
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Creates the tree pop-up menu.
   * @return pop-up menu
   */
  private JPopupMenu initTreePopupMenu(Map<String,IAction> internalActions)
  {  
    // Menu "New": button menu or popup menu.
    
    buttonNewMenu = new JMenu();
    buttonNewMenu.setHorizontalTextPosition(SwingConstants.RIGHT);
    popMenuActions = new JMenu(new MActions(true));
    
    popup = new JPopupMenu();

    IAction aMNew = internalActions.get(MNew.class
				.getSimpleName());
    popMenuNew = new JMenu(aMNew);
    JMenuItem miMNew = 	popup.add(popMenuNew);
    setDisabledIcon(miMNew, aMNew);

    popup.add(new JPopupMenu.Separator());

    // This must match the order built here: New at 0, a separator at 1, Actions at 2 and its
    // separator at 3. populateAppActionsMenu reinserts both at these indices after they have been
    // removed.
    popMenuActionsIdx = 2;
    popup.add(popMenuActions);
    popMenuActionsSeparator = new JPopupMenu.Separator();
    popup.add(popMenuActionsSeparator);

    IAction aProperties = internalActions
	    .get(Properties.class.getSimpleName());
    JMenuItem miProperties = popup.add(aProperties);
    setDisabledIcon(miProperties, aProperties);

    popup.add(new JPopupMenu.Separator());

    popup.add(popMenuItemAddBookmark);

    popup.add(new JPopupMenu.Separator());

    IAction aCut = internalActions.get(Cut.class.getSimpleName());
    JMenuItem miCut = popup.add(aCut);
    setDisabledIcon(miCut, aCut);

    IAction aCopy = internalActions.get(Copy.class.getSimpleName());
    JMenuItem miCopy = popup.add(aCopy);
    setDisabledIcon(miCopy, aCopy);

    IAction aPaste = internalActions.get(Paste.class.getSimpleName());
    JMenuItem miPaste = popup.add(aPaste);
    setDisabledIcon(miPaste, aPaste);

    IAction aDelete = internalActions.get(Delete.class.getSimpleName());
    JMenuItem miDelete = popup.add(aDelete);
    setDisabledIcon(miDelete, aDelete);

    if (Navigator.isUndeleteSupportEnabled()) {
      IAction aRestore = internalActions.get(Restore.class.getSimpleName());
      JMenuItem miRestore = popup.add(aRestore);
      setDisabledIcon(miRestore, aRestore);

      IAction aPermDelete = internalActions.get(PermDelete.class.getSimpleName());
      JMenuItem miPermDelete = popup.add(aPermDelete);
      setDisabledIcon(miPermDelete, aPermDelete);
    }

    IAction aRevert = internalActions.get(Revert.class.getSimpleName());
    JMenuItem miRevert = popup.add(aRevert);
    setDisabledIcon(miRevert, aRevert);

    IAction aPasteAttributes = internalActions.get(PasteAttributes.class.getSimpleName());
    JMenuItem miPasteAttributes = popup.add(aPasteAttributes);
    setDisabledIcon(miPasteAttributes, aPasteAttributes);

    return popup;
  }
  //---------------------------------------------------------------------------  
  private void setDisabledIcon(JMenuItem mi, IAction action) 
  {
    Icon icon = (Icon) action.getDisabledIcon(Action.SMALL_ICON);
    if(icon != null) {
      mi.setDisabledIcon(icon);
    }
  }
  //---------------------------------------------------------------------------
  private void setDisabledIcon(JButton bt, IAction action) 
  {
    Icon icon = (Icon) action.getDisabledIcon(Action.LARGE_ICON_KEY);
    if(icon != null) {
      bt.setDisabledIcon(icon);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Selects the root and refreshes it once the tree structure is built. 
   */
  private void initCWWSpecials() 
  {
    parentChanged(root);
    refreshCurrentParent();
  }
  
  //---------------------------------------------------------------------------
  /**
   * Handles the Add/Remove Tree listener and other relevant parts of the tree
   * GUI components.
   */
  private void initNavTree() 
  {

    // jtree model
    treeModel = new IHierarchyTreeModel(root);

    // jtree
    navTree = new CamTreeWrapper(Navigator.getSettings().getDelObjSettings());
    navTree.getSelectionModel().setSelectionMode(
	    TreeSelectionModel.SINGLE_TREE_SELECTION);
    navTree.setModel(treeModel);
    navTree.setPopup(popup);
    // A count this high keeps a double click from toggling expansion. The double click is left to
    // the mouse listener, which runs the default action.
    navTree.setToggleClickCount(10);
    navTree.addTreeWillExpandListener(new TreeWillExpandListener() 
    {
      public void treeWillExpand(TreeExpansionEvent e) 
      {
        navTree_treeExpanded(e);
      }
     
      public void treeWillCollapse(TreeExpansionEvent e) {}

    });
    navTree.addTreeExpansionListener(new TreeExpansionListener() 
    {
      public void treeExpanded(TreeExpansionEvent e) {}
      
      public void treeCollapsed(TreeExpansionEvent e) 
      {
        navTree_treeCollapsed(e);
      }
    });
    
    // navTree ---> View/Preview
    navTree.addTreeSelectionListener(new TreeSelectionListener() 
    {
      public void valueChanged(TreeSelectionEvent e) 
      {
        if (e.isAddedPath()) {
          setActiveElementForTree();
        }
      }
    });
    
    // set the focus on a certain tree entry, if mouse is clicked
    navTree.addMouseListener(new MouseAdapter() 
    {
      public void mousePressed(MouseEvent e) 
      {
        // The first click of a double click also arrives here with a count of 1, so the element is
        // always activated before the default action runs.
        if (e.getClickCount() == 1) {
          setActiveElementForTree();
        }
        if (e.getClickCount() == 2) {
          performDefaultAction();
        }
      }
    });
    
    // set the default action
    final KeyStroke defaultKSDA = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    final KeyStroke[] kssDA = loc.getAccelerators("defaultAction.key",defaultKSDA); 
    // set the default handling of ctrl+... key combinations
    navTree.addKeyListener(new KeyAdapter() 
    {
      public void keyPressed(KeyEvent e) 
      {
        // The accelerators come from the localization and fall back to Enter. The modifiers must
        // match exactly, so Shift+Enter does not trigger a plain Enter binding.
        final int numAccel = kssDA.length;
        for (int i = 0; i < numAccel; i++) 
        {
          if (e.getKeyCode() == kssDA[i].getKeyCode()
              && e.getModifiers() == kssDA[i].getModifiers()) 
          {
            performDefaultAction();
          }
        }
        // only if the event comes from the tree
        if (e.getSource() == navTree && !e.isConsumed()) 
        {
          Map<String,IAction> internalActions = null;
          IAction aCopy = null;
          IAction aCut = null;
          IAction aPaste = null;
          // copy cut and paste actions have to be processed
          if ((e.getKeyCode() == KeyEvent.VK_C
              || e.getKeyCode() == KeyEvent.VK_V 
              || e.getKeyCode() == KeyEvent.VK_X) 
              && e.isControlDown()) 
          {
            internalActions = actionProvider.getInternalActions();
            aCopy = internalActions.get(Copy.class.getSimpleName());
            aCut = internalActions.get(Cut.class.getSimpleName());
            aPaste = internalActions.get(Paste.class.getSimpleName());
          }
          // Copy (CTRL+C)
          if ((e.getKeyCode() == KeyEvent.VK_C) && e.isControlDown()
              && null != aCopy && aCopy.isEnabled()) 
          {
            aCopy.actionPerformed(null);
            e.consume();
          }
          // Cut (CTRL+X)
          if ((e.getKeyCode() == KeyEvent.VK_X) && e.isControlDown()
              && null != aCut && aCut.isEnabled()) 
          {
            aCut.actionPerformed(null);
            e.consume();
          }
          // Paste (CTRL+V)
          if ((e.getKeyCode() == KeyEvent.VK_V) && e.isControlDown()
              && null != aPaste && aPaste.isEnabled()) 
          {
            aPaste.actionPerformed(null);
            e.consume();
          }
        }
      }

    });
    
    // "selectAll" on the tree selects all items of the view panel
    ActionMap aMap = navTree.getActionMap();
    aMap.put("selectAll", new AbstractAction() 
    {
      private static final long serialVersionUID = 0L;

      public void actionPerformed(ActionEvent e) 
      {
	viewPanel.selectAll();
      }
    });
  }
  //---------------------------------------------------------------------------
  /*
   * Sets the focused component in the selection model according to the
   * selected tree node, scrolled back to its first page.
   */
  private void setActiveElementForTree() 
  {
    // The tree allows single selection only, so there is at most one path.
    TreePath tp = navTree.getSelectionModel().getSelectionPath();
    IHierarchy comp = null;
    if (tp != null) {
      comp = (IHierarchy)tp.getLastPathComponent();
    }

    if (comp == null) {
      return;
    }
    // The node is always shown starting from its first page. The current parent stays the
    // parent of the selection model, so its view is rebuilt here.
    if (comp == selectionModel.getParent() && comp.isBackwardScrollable()) {
      scrollToFirstPage();
    }
    while (comp.isBackwardScrollable()) { // get to the first page
      comp.scroll(ScrollDir.LEFT);
    }
    // sets active element in the selection model
    selectionModel.setFocusedComponent(comp, true);

    navTree.requestFocusInWindow();
  }
  //---------------------------------------------------------------------------
  /**
   * Performs the default action assigned to the current selection.
   */
  private void performDefaultAction() 
  {
    Action defaultAction = actionProvider.getDefaultAction(selectionModel);
    if (defaultAction != null) {
      defaultAction.actionPerformed(new ActionEvent(navTree,0,"Default"));
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Sets a default action for an object.
   */
  void setDefaultAction(IAction action) 
  {
    if(actionProvider != null) {
      actionProvider.setDefaultAction(selectionModel,action);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Applies the settings in the GUI.
   */
  public void applySettingsToGUI(Settings settings)
  {
    // This is a static call, so the deleted-object settings apply to all DefaultIHierarchyImpl
    // instances as well as to the tree.
    DefaultIHierarchyImpl.changeDelObjSettings(settings.getDelObjSettings());
    navTree.applyDelObjSettings(settings.getDelObjSettings());
    
    splitPane.setOrientation(settings.isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
    splitPane.setDividerLocation(settings.getDividerLocation());
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the divider location of the split pane.
   */
  int getDividerLocation() 
  {
    // Before the split pane exists the value is 0.
    return splitPane != null ? splitPane.getDividerLocation() : 0;
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the most recent path (of the nodes selected in the navigator tree).
   */
  public String getRecentPath()
  {
    String mostRecPath = "";
    
    // With no selection the empty string is returned. Otherwise the path is wrapped in brackets,
    // the form that openMostRecentPath parses.
    if(navTree.getSelectionPath() != null) 
    {
      mostRecPath = "[" + navTree.getPathString(true,"\t ") + "]";
    }
    return mostRecPath;
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the main action provider.
   */
  public ActionProvider getActionProvider()
  {
    return actionProvider;
  }
  //---------------------------------------------------------------------------
  
  /**
   * Returns the shared selection model. 
   */
  public HierarchySelectionModel<IHierarchy> getSelectionModel()
  {
    return selectionModel;
  }
  //---------------------------------------------------------------------------
  /**
   * Gets the objects which were collected by the copy or cut actions for a
   * later paste.
   */
  public List<H> getPasteDataObjects() 
  {
    return pasteDataObjects;
  }
  //---------------------------------------------------------------------------
  public void clearPasteDataObjects()
  {
    if(pasteDataObjects != null) {
      pasteDataObjects.clear();
    }
  }
  //---------------------------------------------------------------------------
  public void addToPasteDataObjects(H comp)
  {
    if(pasteDataObjects != null) {
      pasteDataObjects.add(comp);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Scrolls the content panel to the first page.
   */
  public void scrollToFirstPage() 
  {
    IHierarchy parent = selectionModel.getParent();
    while (parent.isBackwardScrollable()) { // get to the first page
      parent.scroll(ScrollDir.LEFT);
    }
    // The children of the old page are dropped so that parentChanged rebuilds the view from the
    // first page.
    parent.forgetChildren(); //this is to free up the old children we have read;
    parentChanged(parent);
    selectionModel.setFocusedComponent(parent, false);
    // reload tree by firing a treeStructureChanged event and force the selection
    // path
    TreePath selectedPath = navTree.getSelectionPath();
    TreeModelEvent tme = new TreeModelEvent(root, selectedPath);
    treeModel.fireTreeStructureChanged(tme);
    navTree.setSelectionPath(selectedPath);
  }
  //---------------------------------------------------------------------------
  /**
   * Displays message in Navigator's information bar.
   */
  public void displayMessageInInfoBar(String message)
  {
    infoBar.setText(message);
  }
  //---------------------------------------------------------------------------
  /**
   * Displays pop-up menu on the button "New" when it is pressed.
   */
  public void displayPopupMenuForNewButton()
  {
    buttonNewMenu.getPopupMenu().show(this,30,50);
  }
  //---------------------------------------------------------------------------
  /**
   * Returns true if the parent passed is a collapsed node in the tree.
   */
  public boolean isParentCollapsed(IHierarchy parent) 
  {
    TreePath tp = treeModel.getPathToComponent(parent);
    return navTree.isCollapsed(tp);
  }
  //---------------------------------------------------------------------------
  /**
   * Collapses the given parent in the Navigator tree.
   */
  public void collapseParent(IHierarchy parent)
  {
    TreePath tp = treeModel.getPathToComponent(parent);
    navTree.collapsePath(tp);
  }
  //---------------------------------------------------------------------------
  /**
   * Makes active the given node in the Navigator tree.
   */
  public void selectTreeNode(IHierarchy node) 
  {
    // Only parent nodes appear in the tree. Other nodes are ignored.
    if (node == null || !node.isParent()) {
      return;
    }
    // expand parent; the root has none
    TreePath tp = node.getParent() == null ? null : treeModel.getPathToComponent(node.getParent());
    if (tp != null) {
      navTree.expandPath(tp);
    }

    // scroll to visible and select the path describing the given node
    tp = treeModel.getPathToComponent(node);
    // the parent must be set to the selection model then, 
    // as for using tree actions. If the parent is set in the selection model,
    // the ContentPanel is notified and followed.
    if (selectionModel.getParent() != node) {
      selectionModel.setParent(node);
    }
    navTree.scrollPathToVisible(tp);

    navTree.requestFocusInWindow();
  }
  //---------------------------------------------------------------------------
  /**
   * Toggles the expansion state of the selected tree node, or expands and
   * selects the focused component if it is not the current parent.
   */
  public void expandCollapseNode() 
  {
  	// When the parent is itself focused, its expansion state is toggled. Otherwise the path of the
  	// focused component is expanded and selected, and the tree selection listener carries it on to
  	// the view.
  	if (selectionModel.getParent() == selectionModel.getFocusedComponent()) 
    {
      // change the state of the  selected node: if it's collapsed, than expand it
      // else collapse it
      TreePath selPath = navTree.getSelectionPath();
      int[] selRows = navTree.getSelectionRows();
      
      if (selRows == null) {
        return;
      }
      for (int i = 0; i < selRows.length; ++i) 
      {
        if (navTree.isCollapsed(selRows[0])) 
        {
          // The load and free handlers run explicitly before the path is expanded or collapsed.
          navTree_treeExpanded(new TreeExpansionEvent(navTree, selPath));
          navTree.expandPath(selPath);
        } 
        else 
        {
          navTree_treeCollapsed(new TreeExpansionEvent(navTree, selPath));
          navTree.collapsePath(selPath);
        }
      }
    } 
    else 
    { // expand all and make active
      TreePath tp = navTree.getSelectionPath();
      navTree.expandPath(tp);
      tp = treeModel.getPathToComponent(selectionModel.getFocusedComponent());
      navTree.scrollPathToVisible(tp);
      // set the tree selection and the from selected node follows all the way
      // to the content panel
      navTree.setSelectionPath(tp);
      navTree.requestFocusInWindow();
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Reads in all the node's children, when it's expanded.
   * @param e the event that characterizes the change.
   */
  private void navTree_treeExpanded(TreeExpansionEvent e) 
  {
    // This runs from treeWillExpand, so the children are loaded before the tree asks the model for
    // them. A load error is shown and the expansion goes ahead.
    Navigator.startProgressDisplay(loc.getMenuLabel("..."));
    
    try {
      TreePath path = e.getPath();
      if (path == null) {
        return;
      }
      
      IHierarchy comp = (IHierarchy) path.getLastPathComponent();
      try {
        comp.getChildren();
      } catch (UserException ex) {
        Navigator.getErrorCode().displayException(ex,"errors",null,loc.getBasicText("error"),this);
      }
    } finally {
      Navigator.stopProgressDisplay();
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Frees the invisible subtree when closing the tree nodes. 
   * @param e the event that characterizes the change.
   */
  private void navTree_treeCollapsed(TreeExpansionEvent e) 
  {
    TreePath path = e.getPath();
    if (path == null) {
      return;
    }
    IHierarchy comp = (IHierarchy)path.getLastPathComponent();
    try {
      // Nothing is freed when the children were never read. Calling getChildren here would load
      // them only to throw them away.
      if(!comp.isChildrenCached()) {
        return;
      }
      Navigator.startProgressDisplay(loc.getMenuLabel("..."));
      List<IHierarchy> children = comp.getChildren();
      if (children == null) {
        Navigator.stopProgressDisplay();
        return;
      }
      
      IHierarchy child = null;
      // Two release strategies follow. In the first, each child drops its own children, the
      // collapsed node's children are removed from the model and the tree structure is reloaded.
      // In the second, the direct children stay and only the grandchildren are freed.
      if(navProperties.isInvisibleChildrenForgotten())
      {
        for (int i = 0; i < children.size(); ++i) 
        {
          child = children.get(i);
          child.forgetChildren();
        }
        TreeModel model = navTree.getModel();
        if (model instanceof IHierarchyTreeModel) 
        {
          IHierarchy crtParent = selectionModel.getFocusedComponent();
          // remove all children and reload tree by firing a treeStructureChanged event
          ((IHierarchyTreeModel) model).removed(this, comp);
          TreeModelEvent tme = new TreeModelEvent(root, path);
          treeModel.fireTreeStructureChanged(tme);
          // reset the selected path
          if (crtParent != null) 
          {
            TreePath parentPath = ((IHierarchyTreeModel) model).getPathToComponent(crtParent);
            // The selection moves to the collapsed node only when the focused component lay inside
            // the collapsed subtree, because that subtree's nodes have just been discarded.
            if(path.isDescendant(parentPath)) {
              navTree.setSelectionPath(path);
            }
          }
        }
        Navigator.stopProgressDisplay();
        return;
      }
      List<IHierarchy> grandChildren = new ArrayList<IHierarchy>();
      IHierarchy comp2free = null;
      for (int i = 0; i < children.size(); ++i) 
      {
        child = children.get(i);
        if (child.isChildrenCached()) 
        {
          grandChildren = child.getChildren();
          if (grandChildren == null) {
            return;
          }
          for (int j = 0; j < grandChildren.size(); j++) 
          {
            comp2free = grandChildren.get(j);
            // reset the cached state and free details and children
            comp2free.setDetailsCached(false);
            comp2free.setChildrenCached(false);
            comp2free.forgetDetails();
            comp2free.forgetChildren();
          }
        }
      }
    } catch (UserException ex) {
      Navigator.getErrorCode().displayException(ex, "errors", null, loc.getBasicText("error"), this);
    } finally {
      Navigator.stopProgressDisplay();
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Refreshes the currently selected parent while staying on the first page.
   */
  public void refreshCurrentParent(boolean isSaveSettingsOnDispose)
  {
    try {
      Navigator.startProgressDisplay(loc.getMenuLabel("..."));
      IHierarchy parent = selectionModel.getParent();
      // Returning here still runs the finally block, so the progress display is always stopped.
      if(parent == null) return;
      
      // Refreshing always restarts at the first page. The explicit page 1 below relies on this.
      while (parent.isBackwardScrollable()) { // get to the first page
        parent.scroll(ScrollDir.LEFT);
      }
      refreshBookmarks((H) parent);
      refreshCurrentNode(isSaveSettingsOnDispose,1);
    } finally {
      Navigator.stopProgressDisplay();
    }
  }
  //---------------------------------------------------------------------------
  public void refreshCurrentParent()
  {
    refreshCurrentParent(true);
  }
  //---------------------------------------------------------------------------
  /**
   * Rebuilds the bookmark menu entries below the given parent on a refresh.
   */
  private void refreshBookmarks(H parent)
  {
    // Only nodes in the bookmarks subtree touch the menu. For the root the fixed items are rebuilt
    // too, because removeAll also clears them.
    if (isBookmark(parent)) {
      if (parent == bookmarksRoot) {
        menuBookmarks.removeAll();
        createFixPartOfBookmarksMenu(actionProvider.getInternalActions());
        factory.getAllBookmarksFromServer(bookmarksRoot);
        buildBookmarksMenu(menuBookmarks,bookmarksRoot);
      } else {
        JMenu bmMenu = (JMenu) getBookmarkMenuItemForPath(getPathToBookmark(parent));
        if (bmMenu != null) {
          bmMenu.removeAll();
          factory.getAllBookmarksFromServer(parent);
          try {
            List<IHierarchy> bms = parent.getChildren();
            for (int i = 0; i < bms.size(); ++i) {
              buildBookmarksMenu(bmMenu,bms.get(i));
            }
          } catch (UserException ex) {
            Navigator.getErrorCode().displayException(ex, "errors", null, loc.getBasicText("error"), this);
          }
        }
      }
    }
  }
  //---------------------------------------------------------------------------
  public void refreshNode(IHierarchy node) 
  {
    if (node != null) {
      selectionModel.setFocusedComponent(node,true);
      refreshCurrentParent();
    }
  }
  //---------------------------------------------------------------------------  
  /**
   * Refreshes the currently selected node while staying on the selected page.
   */
  public void refreshCurrentNode(boolean isSaveSettingsOnDispose, int numPage) 
  {
    Navigator.startProgressDisplay(loc.getMenuLabel("edit.refresh"));
    TreePath selectedPath = navTree.getSelectionPath();
    if(selectedPath == null) {
      Navigator.stopProgressDisplay();
      return;
    }
    // The old view panel is disposed first. parentChanged then calls removeViewPanel again, and
    // with no view panel left that call only removes the logo.
    removeViewPanel(isSaveSettingsOnDispose); // remove old view panel on refresh
 
    IHierarchy parent = selectionModel.getParent();
    // The cleared caches force the parent's children and details to be reread for the requested
    // page.
    parent.clean();
    parent.forgetChildren();
    parent.forgetDetails();
    selectionModel.setFocusedComponent(parent, false);
    // numPage is passed on so that the view and the status bar stay on the page the caller asked
    // for. The no-argument overload uses page 1.
    parentChanged(parent,numPage);
    // reload tree by firing a treeStructureChanged event and force the selection
    // path
    TreeModelEvent tme = new TreeModelEvent(root, selectedPath);
    treeModel.fireTreeStructureChanged(tme);
    navTree.setSelectionPath(selectedPath);
    
    // update the status bar
    Navigator.getStatusBar().display(parent,numPage);
    // update the current preview after view refresh
    pnPreview.setData(parent);
    
    validate(); // make sure everything is shown

    Navigator.stopProgressDisplay();
  }
  //---------------------------------------------------------------------------
  /**
   * Refreshes the currently selected node on the first page.
   */
  public void refreshCurrentNode()
  {
    refreshCurrentNode(true,1);
  }
  //---------------------------------------------------------------------------
  /**
   * Opens Properties action dialog for the currently selected node.
   */
  void openNodeProperties()
  {
    Map<String,IAction> internalActions = actionProvider.getInternalActions();
    IAction aProperties = internalActions.get(Properties.class.getSimpleName());
    aProperties.actionPerformed(null);
  }
  //---------------------------------------------------------------------------
  /**
   * Enables all internal, tool bar and object specific actions.
   * @param intActions    Internal actions collection.
   * @param basicToolbarActions   Basic tool bar actions collection.
   * @param objActions    The object specific actions collection.
   * @param helpToolbarActions    The help tool bar actions collection.
   */
  private void enableActions(Collection<IAction> intActions,
  		                       Collection<IAction> basicToolbarActions,
                             Collection<IAction> objActions,
                             Collection<IAction> helpToolbarActions)
  {

    Collection<IAction> toolbarActions = new ArrayList<IAction>(basicToolbarActions);
    toolbarActions.addAll(objActions);
    toolbarActions.addAll(helpToolbarActions);
    
    List<IAction> all = new ArrayList<IAction>(intActions);
    all.addAll(toolbarActions);
    // Null entries stand for separators and are skipped.
    for (IAction action : all) 
    {
      // separators are null entries
      if(action == null) {
        continue;
      }
      action.enable();
    }

  }
  //---------------------------------------------------------------------------
  /**
   * Populates the menu Actions to and from which items have to be added.
   * 
   * @param objActions    The contextual actions collection.
   */
  private void populateAppActionsMenu(Collection<IAction> objActions)
  {
    Map<String,IAction> internalActions = actionProvider.getInternalActions();
    boolean actionsMode = (objActions != null);
    IAction mAction = internalActions.get(MActions.class.getSimpleName());
    if(mAction != null) {
      mAction.setEnabled(actionsMode);
    }
    // A null collection disables the menu action as well. An empty one only hides the Actions menu
    // and its pop-up separator.
    if(objActions == null || objActions.size() == 0)
    {
      // The menu "Actions" is removed if there are no
      // others than the default actions (New, Cut, Paste...)
      menuBar.remove(menuActions);
      popup.remove(popMenuActions);
      popup.remove(popMenuActionsSeparator);
      return;
    }

    // The menu "Actions" has to be added to the global menu and the pop-up.
    if(!isMenuActionsInMenuBar())
    {
      // Actions is put back at its original slot only when it is missing. Otherwise every focus
      // change would add it again.
      if (menuActionsIdx > 1) {
        menuBar.add(menuActions,menuActionsIdx-1);
      }
      if (popMenuActionsIdx > -1) {
        popup.add(popMenuActions,popMenuActionsIdx);
        popup.add(popMenuActionsSeparator,popMenuActionsIdx+1);
      }
    }
    // all actions are added to the menu and to the pop-up menu
    for (IAction a : objActions) {
      if(a == null) {
        menuActions.addSeparator();
        popMenuActions.addSeparator();
        continue;
      }
      menuActions.add(a);
      popMenuActions.add(a);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Returns true if the Actions menu has been added to the menu bar.
   */
  private boolean isMenuActionsInMenuBar()
  {
    // Hereby all items of the menu bar are scanned in order to
    // find the "Actions" menu between them.
    for(int i=0;i<menuBar.getMenuCount();i++)
    {
      JMenu m = menuBar.getMenu(i);
      if (m == menuActions) {
        return true;      
      }
    }
    return false;
  }
  //---------------------------------------------------------------------------
  /**
   * Populates the menu New, button menu New and pop-up menu New.
   * @param parent parent of selected object (used for setting the context).
   */
  private void populateNewMenu(IHierarchy parent)
  {
    
    Map<String,IAction> internalActions = actionProvider.getInternalActions();
    IAction menuNewAction = internalActions.get(MNew.class.getSimpleName());
    Map<String,IAction> basicToolbarActions = actionProvider.getBasicToolbarActions();
    Map<String,IAction> helpToolbarActions = actionProvider.getHelpToolbarActions();
    // merge the tool bar actions into one map
    Map<String,IAction> toolbarActions = new LinkedHashMap<String,IAction>(basicToolbarActions); 
    toolbarActions.putAll(helpToolbarActions);
    IAction buttonNewAction = toolbarActions.get(BNew.class.getSimpleName());
    List<IAction> newActions = actionProvider.getNewActions(this,parent);
    
    // sub-actions for buttonNew and Menu New are set
    buttonNewAction.setSubActions(newActions);
    menuNewAction.setSubActions(newActions);
    
    for (IAction a : newActions) {
      // when there is a null it is not added
      if(a == null) {
        continue;
      }
      menuNew.add(a);
      popMenuNew.add(a);
      buttonNewMenu.add(a);
    }
    
  }
  //---------------------------------------------------------------------------
  /**
   * Populates the menu Edit --> Set Default Action
   * @param stdActions     Standard actions.
   * @param objActions     Actions of the object.
   */
  private void populateDefaultActionsMenu(Collection<IAction> stdActions,
					  Collection<IAction> objActions) 
  {
    
    List<IAction> allActions = new ArrayList<IAction>();
    allActions.addAll(stdActions);
    // The null forces a separator between the standard and the object-specific actions. The sep
    // counter lets only the first of several consecutive nulls add one.
    allActions.add(null);
    allActions.addAll(objActions);
    
    // The button group makes the check boxes mutually exclusive. The current default action is
    // matched by its NAME value, and with no default the empty name is used.
    ButtonGroup bg = new ButtonGroup();
    IAction defaultAction = actionProvider.getDefaultAction(selectionModel);
    String defaultActionName = defaultAction != null ? (String) defaultAction.getValue(Action.NAME)
        : "";
    if (allActions.size() > 0 && menuDefaultAction != null) {
      int sep = 0;
      for (IAction action : allActions) {
        if (action == null) {
          if (sep == 0) { // allows only one separator to be added
            menuDefaultAction.addSeparator();
          }
          ++sep;
          continue;
        }
        sep = 0;
        JCheckBoxMenuItem smi = new JCheckBoxMenuItem(new DefaultAction(this,
            action));
        menuDefaultAction.add(smi);
        String aName = (String) action.getValue(Action.NAME);
        if (defaultActionName.equals(aName)) {
          smi.setSelected(true);
        }
        bg.add(smi);
      }
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Method invoked when the focus is on a certain component. The method is
   * responsible for clearing and re-populating the default action menu, the
   * Actions and New menus and the tool bar, and for enabling the actions.
   * 
   * @param focusedIHierarchy
   *          The focus has changed on the provided component.
   */
  public void focusChanged(IHierarchy focusedIHierarchy) 
  {
    Navigator.startProgressDisplay(loc.getMenuLabel("..."));

    // clear the drop down menus; they are based on the subactions
    SomeUtilities.disconnect(menuDefaultAction,null);
    SomeUtilities.clear(menuDefaultAction);
    SomeUtilities.disconnect(menuActions,null);
    SomeUtilities.clear(menuActions);

    SomeUtilities.disconnect(popMenuActions,null);
    SomeUtilities.clear(popMenuActions);

    SomeUtilities.disconnect(menuNew,null);
    SomeUtilities.clear(menuNew);
    
    SomeUtilities.disconnect(popMenuNew,null);
    SomeUtilities.clear(popMenuNew);

    SomeUtilities.disconnect(buttonNewMenu,null);
    SomeUtilities.clear(buttonNewMenu);
    
    try {
      Collection<IAction> stdActions = actionProvider.getStandardActions();
      Collection<IAction> objActions = actionProvider.getObjectSpecificActions(selectionModel);
      Collection<IAction> basicToolbarActions = actionProvider.getBasicToolbarActions().values();
      Collection<IAction> helpToolbarActions = actionProvider.getHelpToolbarActions().values();
      Collection<IAction> internalActions = actionProvider.getInternalActions().values();

      // refill all the elements: menu, tool bar ...
      populateDefaultActionsMenu(stdActions,objActions); // Set Default Action
      populateAppActionsMenu(objActions);                // Object Specific Actions
      populateNewMenu(focusedIHierarchy);                // New Objects
      // The tool bar is rebuilt from scratch, because it holds the contextual actions of the
      // previous focus.
      initToolbar(basicToolbarActions,objActions,helpToolbarActions);
      enableActions(internalActions,basicToolbarActions,objActions,helpToolbarActions);

    } catch (ExceptionWrapper e) {
      Navigator.getErrorCode().displayException(e,"errors",null,
	      Navigator.getLocalization().getBasicText("error"),this);
    } finally {
      Navigator.stopProgressDisplay();
    }

  }
  //---------------------------------------------------------------------------
  /**
   * Signals that {@code parent} is about to be replaced.
   * @param parent  Current parent.
   */
  public void beforeParentChanged(IHierarchy parent)
  {
    // The old parent loses tree focus before its state is cleaned.
    parent.treeFocusLost();
    parent.clean();
  }
  //---------------------------------------------------------------------------
  /**
   * Method invoked when the selectionModel parent is replaced.
   * The method is responsible for updating the view panel and selecting
   * properly the nodes.
   * 
   *			 1.) expands and selects the tree path of the parent
   *			 2.) updates the information bar
   *			 3.) removes the old view panel, includes listeners
   *			 4.) adds the new view panel, includes listeners
   *
   *   @param parent            The parent changed.
   */
  public void parentChanged(IHierarchy parent, int numPage) 
  {
    try {
      if(parent == null) {
        return;
      }
      Navigator.startProgressDisplay(parent.toString() + loc.getMenuLabel("..."));
  
      // make a tree path from the parent all the way up to the root
      List<IHierarchy> allParents = new ArrayList<IHierarchy>();
      // The list is built by inserting at the front, so it runs from the top root down to parent.
      // For example root, A, B, parent gives a list of four.
      IHierarchy obj = parent;
      do {
        allParents.add(0, obj);
        obj = obj.getParent();
      } while (obj != null);

      // make the tree node fully expanded
      if (allParents.size() > 1) 
      {
        // expand full path in tree
        List<IHierarchy> allParentsNotTheLast = new ArrayList<IHierarchy>(allParents);
        allParentsNotTheLast.remove(allParents.size() - 1);
        TreePath tp = new TreePath(allParentsNotTheLast.toArray());
        if (!navTree.isExpanded(tp)) {
          navTree.expandPath(tp);
        }
      }

      // and select added parent path
      TreePath tp = new TreePath(allParents.toArray());
      if(allParents.size() != 0) {
        navTree.setSelectionPath(tp);
      }
      
      // update the information bar
      infoBar.setText(navTree.getPathString(false,"/"));
      parent.afterParentChanged(parent);
      
      // then update the view panel
      removeViewPanel(); // old app view panel is removed (with listeners)
      ViewPanel parentViewPanel = ((Factory) factory).getViewPanel(parent);
      setViewPanel(parentViewPanel);
      
      Navigator.stopProgressDisplay();
    } catch (Exception e) {
      Navigator.stopProgressDisplay();
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }

      // the parent could not be shown, e.g. because it was changed in the
      // database: inform the user and refresh from the parent's parent.
      Navigator.getErrorCode().displayException(e,"errors",null,loc.getBasicText("error"),this);
      JOptionPane.showMessageDialog(this,
                                    loc.getMessage("database_change"),
                                    loc.getMenuLabel("edit.refresh"),
                                    JOptionPane.INFORMATION_MESSAGE);
      // The move to the parent's parent is queued, so it runs after the current event and the
      // message dialog have finished. It goes through the shared static selection model.
      SwingUtilities.invokeLater(new Runnable() 
      {
	      public void run() 
        {
          IHierarchy p = parent.getParent();
          HierarchySelectionModel.getHierarchySelectionModel().setParent(p);
          refreshCurrentNode();
        }
      });
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Method invoked when the selectionModel parent is replaced. Calls the method
   * {@code parentChanged(IHierarchy parent, int numPage)} with the value 1
   */
  public void parentChanged(IHierarchy parent) 
  {
    parentChanged(parent,1);
  }
  //---------------------------------------------------------------------------
  /**
   * Removes the current ViewPanel from the selection model and the center part.
   * @param isSaveSettingsOnDispose Save settings if closing the panel, else not.
   */
  public void removeViewPanel(boolean isSaveSettingsOnDispose) 
  {
    // Without a view panel the logo occupies the right area, so the logo is removed instead.
    if(viewPanel == null) {
      rightViewPanel.remove(pnLogo);
      return;
    }
    // This undoes the listener registration made in setViewPanel.
    selectionModel.removeHierarchySelectionModelChangeListener(viewPanel);
    rightViewPanel.remove((JPanel)viewPanel); 
    viewPanel.setSaveSettingsOnDispose(isSaveSettingsOnDispose);
    viewPanel.dispose();
    
    viewPanel = null;
  }
  //---------------------------------------------------------------------------
  public void removeViewPanel() 
  {
    removeViewPanel(true);
  }
  //---------------------------------------------------------------------------
  public void setViewPanel(ViewPanel anAppViewPanel) 
  {
    viewPanel = anAppViewPanel;
    
    // With no view panel the logo is shown in its place.
    if(viewPanel == null) {
      rightViewPanel.add(pnLogo);
      rightViewPanel.repaint();
      return;
    }

    // assign the generic action provider to the new view panel
    viewPanel.setActionProvider(actionProvider);
    // register the application view panel as a global listener
    selectionModel.addHierarchySelectionModelChangeListener(viewPanel);
    
    // register the view panel as a source for drag and drop
    if (navProperties.isDragAndDropActivated())
    {
      // Each new view panel becomes a drag source of its own, and the previous helper is replaced.
      // A table view gets it on its table, which receives the mouse events (and refuses drops).
      JComponent dndSource = (viewPanel instanceof ITableViewPanel)
          ? ((ITableViewPanel)viewPanel).getTable().getTableView() : (JComponent)viewPanel;
      navDND2 = new CamDND(this, dndSource);
      navDND2.addDNDCamListener(this);
    }
    
    viewPanel.addListener(Navigator.getStatusBar());
    
    rightViewPanel.add((JPanel)viewPanel);
    rightViewPanel.revalidate();
  }
  //---------------------------------------------------------------------------
  /**
   * Returns view panel. View panel can be null.
   */
  public ViewPanel getViewPanel()
  {
    return viewPanel;
  }
  //---------------------------------------------------------------------------
  /**
   * Updates the content of the view panel.
   * @param data  the set of items to be displayed.
   */
  public void updateViewPanel(List data)
  {
    if(viewPanel != null) {
	  viewPanel.setContent(data);
    }
  }
  public List<IHierarchy> getViewPanelSelectedItems()
  {
    if(viewPanel != null){
      return viewPanel.getSelectedItems();
    }
    return null;
  }
  //---------------------------------------------------------------------------
  /**
   * Selects the given item in the view panel. 
   * @param item
   */
  void selectViewItem(IHierarchy item)
  {
    if(viewPanel != null) {
      viewPanel.selectItem(item);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Method invoked to select the given items.
   * 
   * @param items
   */
  public void selectItemsInViewPanel(List<IHierarchy> items) 
  {
    if(viewPanel != null) {
      viewPanel.selectItems(items);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Opens most recent path.
   * 
   * @param mostRecentPath    String containing path to a node in Navigator tree.
   */
  public IHierarchy openMostRecentPath(String mostRecentPath) 
  {
	if(navTree == null) {
	  return null;
	}
    log4j.debug("mostRecentPath = " + mostRecentPath);
    
    String theMostRecentPath = mostRecentPath;
    // Without the capability, a tree model of another type or a blank path, the navigator falls
    // back to the hierarchy root.
    if (navProperties.isOpenRecentCapability() && 
        ((navTree.getModel()) instanceof IHierarchyTreeModel)
        && theMostRecentPath != null && theMostRecentPath.trim().length() != 0) 
    {
      theMostRecentPath = theMostRecentPath.replace('[', ' ');
      // The value is expected in the form written by getRecentPath. The '[' is turned into a space
      // and the last character, the ']', is dropped, so every name, the first one included,
      // carries one leading character that substring(1) strips below. For example "[Root\t A\t B]"
      // becomes " Root\t A\t B", which splits into " Root", " A" and " B" and gives "Root", "A"
      // and "B".
      theMostRecentPath = theMostRecentPath.substring(0, theMostRecentPath.length() - 1);

      StringTokenizer tok = null;
      // A tab after the first character selects tab-separated names. Otherwise the names are split
      // on commas. A tab at index 0 does not count.
      if (theMostRecentPath.indexOf('\t') > 0) 
      {
	      tok = new StringTokenizer(theMostRecentPath, "\t");
      } else 
      {
	      tok = new StringTokenizer(theMostRecentPath, ",");
      }
      String[] names = new String[tok.countTokens()];
      for (int j = 0; tok.hasMoreTokens(); j++) {
	      names[j] = tok.nextToken().substring(1);
      }
      return updateTreeSelectionGUI(names);
    } 
    else 
    {
      IHierarchy currentNode = factory.getHierarchyRoot();
      selectionModel.setFocusedComponent(currentNode, true);
      return currentNode;
    }
  }
  //---------------------------------------------------------------------------
  /**
   * This method updates the tree selection path (open and open recent)
   */
  private IHierarchy updateTreeSelectionGUI(String names[]) 
  {
    IHierarchyTreeModel model = (IHierarchyTreeModel) navTree.getModel();
    int curParentRow = 0;
    int childCount = 0;
    IHierarchy curParent = model.getRoot();
    IHierarchy curObj = null;

    navTree.expandPath(navTree.getPathForRow(curParentRow));
    // names[0] is taken as the root and is never compared. Matching starts with the root's
    // children and goes one level down for each name. The walk stops at the first name not found
    // among the children.
    for (int k = 1; k < names.length; ++k) 
    {
      boolean found = false;
      childCount = model.getChildCount(curParent);
      for (int i = 0; i < childCount && !found; ++i) 
      {
        curObj = model.getChild(curParent, i);
        if (curObj.toString().equals(names[k])) 
        {
          // Every matched node except the last is expanded so that its children become visible for
          // the next level. The last one is only selected.
          if (k < names.length - 1) 
          {
            navTree.expandPath(model.getPathToComponent(curObj));
          }
          curParent = curObj;
          found = true;
          break;
        }
      }
      if (!found) {
	      // the deepest matched node, or the root, is selected
	      curObj = curParent;
	      break;
      }
    }

    if (curObj != null) 
    {
      TreePath path = model.getPathToComponent(curObj);
      navTree.setSelectionPath(path);
      navTree.scrollPathToVisible(path);
    } else {
      // With a single name, or no child examined at all, curObj stays null and the first row, the
      // root, is selected.
      navTree.setSelectionPath(navTree.getPathForRow(0));
    }
    navTree.requestFocusInWindow();
    return curObj;
  }
  //---------------------------------------------------------------------------
  /**
   * Selects an IHierarchy in the Navigator tree and view panel using general
   * selection model.
   * 
   * @param h
   *            Object to be selected.
   * @param nav2Front
   *            Put the Navigator to front when selecting an IHierarchy.
   */
  public void select(final IHierarchy h, final boolean nav2Front) 
  {
	if(h == null) {
	  return;
	}
	// The selection is queued on the event thread, so callers off that thread may use it. A null
	// argument is ignored.
	SwingUtilities.invokeLater(new Runnable() 
	{
	  public void run() 
	  {
		selectH(h);
		// put Navigator to front if the flag nav2Front is set to true 
		Navigator nav = Navigator.getNavigator();
		if(nav != null) {
		  if(nav2Front) {
			nav.toFront();
		  }
		}
	  }
	});
  }

  private void selectH(IHierarchy h) 
  {
    boolean inTree = h.isInTree();
    boolean inView = h.isInView();
    // Tree nodes are selected in the tree. An item shown only in the view first selects its parent
    // in the tree, provided the parent is a tree node, and is then selected in the view. With
    // neither flag set nothing happens.
    if (inTree && inView) 
    {
      selectTreeNode(h);
    } 
    else if (inTree && !inView) 
    {
      selectTreeNode(h);
    } 
    else if (!inTree && inView) 
    {
      IHierarchy parent = h.getParent();
      if(parent.isInTree()) {
	      selectTreeNode(parent);
      }
      selectViewItem(h);
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Selects an IHierarchy in the Navigator tree and view panel using general
   * selection model.
   * 
   * @param anIHierarchy
   *          to be selected.
   */
  public void select(IHierarchy anIHierarchy) 
  {
    select(anIHierarchy,false);
  }
  //---------------------------------------------------------------------------
  /**
   * Builds the bookmarks menu recursively.
   * 
   * @param parent
   * @param node
   */
  private void buildBookmarksMenu(JMenu parent, IHierarchy node) 
  {
    List<IHierarchy> children = null;
    JMenu newParent = null;
    if(node == null) {
      return;
    }
    if (node.isParent()) 
    {
      try {
        // The bookmarks root does not get its own submenu. Its children go straight into the
        // Bookmarks menu, behind a separator that divides them from the fixed items.
        if (node != bookmarksRoot) {
          newParent = addBookmarkMenu(parent,node);
        } else {
          parent.addSeparator();
          newParent = parent;
        }
        children = node.getChildren();
        if (children != null && children.size() > 0) {
          for (int i = 0; i < children.size(); ++i) {
            buildBookmarksMenu(newParent,children.get(i));
          }
        }
      } catch (UserException e) {
        Navigator.getErrorCode().displayException(e,"errors",null,loc.getBasicText("error"),this);
      }
    } else if (node.canGoTo()) {
        addBookmarkMenuItem(parent,node);
      }
  }
  //---------------------------------------------------------------------------
  /**
   * Adds a sub menu for a bookmark folder.
   * 
   * @param parent
   * @param node
   * @return the new sub menu
   */
  private JMenu addBookmarkMenu(JMenu parent, IHierarchy node) 
  {
    JMenu newParent = new JMenu(node.toString());
    ImageIcon ii = ((ICamTreeEntry) node).getIcon(false,false,false,false);
    ImageIcon iconEmpty = Icons.getIcon(NavigatorPanel.class,"empty");
    newParent.setIcon(ii != null ? ii : iconEmpty);
    // Folder submenus keep their node as well, so that path lookups can descend through them.
    newParent.putClientProperty(PROXY,node);
    parent.add(newParent);
    return newParent;
  }
  //---------------------------------------------------------------------------
  /**
   * Adds a menu item that goes to the given bookmark.
   */
  private void addBookmarkMenuItem(JMenu parent, IHierarchy node) 
  {
    final JMenuItem mi = parent.add(node.toString());
    ImageIcon ii = ((ICamTreeEntry) node).getIcon(false,false,false,false);
    ImageIcon iconEmpty = Icons.getIcon(NavigatorPanel.class,"empty");
    mi.setIcon(ii != null ? ii : iconEmpty);
    mi.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        Navigator.startProgressDisplay(loc.getMenuLabel("..."));
        IHierarchy proxy = (IHierarchy) mi.getClientProperty(PROXY);
        proxy.goTo(); // call the bookmark's go to method
        Navigator.stopProgressDisplay();
      }
    });
    // findBookmarkInMenu uses this property to find the entry again, and the action listener uses
    // it to go to the node.
    mi.putClientProperty(PROXY,node); // remember the tree entry
  }
  //---------------------------------------------------------------------------
  /**
   * Implements IHierarchyChangeListener
   * 
   * @param child
   *          The new child just added.
   * @param index
   *          The index of the new child.
   */
  public void added(IHierarchy child, int index) 
  {
    if (isBookmark(child)) {
      bookmarkAdded(child.getParent(),child);
    }
    update(child.getParent().getUpdateFlags());
  }
  //---------------------------------------------------------------------------
  /*
   * Implements IHierarchyChangeListener.
   */
  public void removed(IHierarchy child, IHierarchy fromParent, int index) 
  {
    if (isBookmark(child)) {
      bookmarkRemoved(fromParent,child);
    }
    // only update the GUI if this event is from the current parent
    if (selectionModel.getParent() == fromParent) {
      update(child.getUpdateFlags());
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Implements IHierarchyChangeListener
   * 
   * @param which
   *          The child which was updated.
   * @param index
   *          The index of the child.
   * @see IHierarchy
   */
  public void updated(IHierarchy which, int index) 
  {
    if (isBookmark(which)) {
      bookmarkUpdated(which);
    }
    update(which.getUpdateFlags());
  }
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  /**
   * @param toParent
   * @param comp
   */
  private void bookmarkAdded(IHierarchy toParent, IHierarchy comp) 
  {
    // create a new menu item (a menu, if this is a parent) in the menu
    if (!factory.isBookmarksInMenu()) {
      return;
    }
    if (comp.canGoTo() || comp.isParent()) {
      JMenuItem mi = getBookmarkMenuItemForPath(getPathToBookmark(toParent));
      if (!(mi instanceof JMenu)) {
      	JOptionPane.showMessageDialog(this,loc.getMessage("bmrk.upd_menu_failed"),
                                      loc.getBasicText("error"),JOptionPane.ERROR_MESSAGE);
        return;
      }
      if (comp.isParent()) {
      	addBookmarkMenu((JMenu) mi,comp);
      } else {
      	addBookmarkMenuItem((JMenu) mi,comp);
      }
    }
  }
  //---------------------------------------------------------------------------
  private void bookmarkRemoved(IHierarchy fromParent, IHierarchy comp) 
  {
    // remove the menu item
    if (!factory.isBookmarksInMenu()) {
      return;
    }
    if (comp.canGoTo() || comp.isParent()) {
      JMenuItem miParent = getBookmarkMenuItemForPath(getPathToBookmark(fromParent));
      if (!(miParent instanceof JMenu)) {
      	JOptionPane.showMessageDialog(this,loc.getMessage("bmrk.upd_menu_failed"),
                                      loc.getBasicText("error"),JOptionPane.ERROR_MESSAGE);
      	return;
      }
      JMenuItem miChild = findBookmarkInMenu((JMenu) miParent,comp);
      if (miChild == null) {
      	JOptionPane.showMessageDialog(this,loc.getMessage("bmrk.upd_menu_failed"),
                                      loc.getBasicText("error"),JOptionPane.ERROR_MESSAGE);
      	return;
      }
      miParent.remove(miChild);
    }
  }
  //---------------------------------------------------------------------------
  private void bookmarkUpdated(IHierarchy comp) 
  {
    // update the menu item
    if (!factory.isBookmarksInMenu()) {
      return;
    }
    if (comp.canGoTo() || comp.isParent()) {
      JMenuItem mi = getBookmarkMenuItemForPath(getPathToBookmark(comp));
      if (mi == null) {
      	JOptionPane.showMessageDialog(this,loc.getMessage("bmrk.upd_failed"),
                                      loc.getBasicText("error"),JOptionPane.ERROR_MESSAGE);
      	return;
      }
      mi.setText(comp.toString());
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the menu item for the given path below the bookmarks menu.
   */
  private JMenuItem getBookmarkMenuItemForPath(ArrayList<IHierarchy> path) 
  {
    // path.get(0) is the bookmarks root and stands for menuBookmarks itself, so the search starts
    // at index 1. Every step except the last must be a submenu. The last may be a plain item. For
    // example, [bookmarksRoot, FolderA, Item] walks from menuBookmarks to the FolderA submenu and
    // then to Item.
    JMenuItem mi = menuBookmarks;
    for (int i = 1; i < path.size(); ++i) {
      mi = findBookmarkInMenu((JMenu) mi,path.get(i));
      if (i < path.size() - 1 && !(mi instanceof JMenu)) {
      	return null;
      }
    }
    return mi;
  }
  //---------------------------------------------------------------------------
  /**
   * Finds a component for a bookmark.
   */
  private JMenuItem findBookmarkInMenu(JMenu menu, IHierarchy obj) 
  {
    JMenuItem mi = null;
    // iterate over the comps
    Component[] comps = menu.getMenuComponents();
    for (int i = 0; i < comps.length; ++i) {
      if (comps[i] instanceof JMenuItem) {
      	mi = (JMenuItem) comps[i];
      	// get the object and test if the parameter object is the same
      	Object proxy = mi.getClientProperty(PROXY);
      	// Entries are matched by equals against the node stored under PROXY. Entries without that
      	// property, such as the fixed items, never match.
      	if (obj.equals(proxy)) {
      	  return mi;
      	}
      }
    }
    return null;
  }
  //---------------------------------------------------------------------------
  /**
   * Returns a list of objects leading to the given bookmark (from the
   * bookmarksRoot).
   */
  private ArrayList<IHierarchy> getPathToBookmark(IHierarchy bmark) 
  {
    if ( bookmarksRoot == null ) {
      return null;
    }
    ArrayList<IHierarchy> path = new ArrayList<IHierarchy>();
    IHierarchy parent = bmark;
    // The walk stops at the bookmarks root. For a node outside the bookmarks subtree it continues
    // up to the top root.
    while (true) {
      if (parent == null) {
	      break;
      }
      path.add(0,parent);
      if (parent == bookmarksRoot) {
	      break;
      }
      parent = parent.getParent();
    }
    return path;
  }
  //---------------------------------------------------------------------------
  
  private void update(int flags) 
  {
  	// Only the UPDATE_NEW_MENUE flag is checked here. When it is set, the New menus are rebuilt for
  	// the current parent.
  	if ((flags & IHierarchy.UPDATE_NEW_MENUE) != 0) {
  	  // populateNewMenu only appends, so the three New menus are cleared first, as in focusChanged
  	  SomeUtilities.disconnect(menuNew,null);
  	  SomeUtilities.clear(menuNew);
  	  SomeUtilities.disconnect(popMenuNew,null);
  	  SomeUtilities.clear(popMenuNew);
  	  SomeUtilities.disconnect(buttonNewMenu,null);
  	  SomeUtilities.clear(buttonNewMenu);
  	  populateNewMenu(selectionModel.getParent());
  	}
  }
  
  //---------------------------------------------------------------------------
  /**
   * Checks if the node is a bookmark.
   * 
   * @param node The node.
   * @return <code>true</code> in case the node is a bookmark (or a child in a bookmark), false otherwise.
   */
  private boolean isBookmark(IHierarchy node) 
  {
    if (bookmarksRoot == null) {
      return false;
    }
    // The bookmarks root itself also counts as a bookmark.
    for (IHierarchy aNode = node; aNode != null; aNode = aNode.getParent()) {
      if (aNode == bookmarksRoot) {
      	return true;
      }
    }
    return false;
  }
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  /**
   * Adds the selected items as bookmarks below the bookmarks root.
   */
  public void addBookmark() 
  {
    // The bookmarks root as parent creates menu bookmarks. The null in addFileBookmark marks a
    // file bookmark instead.
    bookmark(bookmarksRoot);
  }
  //---------------------------------------------------------------------------
  /**
   * Adds the selected items as file bookmarks.
   */
  public void addFileBookmark() 
  {
    bookmark(null);
  }
  //---------------------------------------------------------------------------
  /**
   * Bookmarks the selected items below the given parent.
   */
  private void bookmark(IHierarchy parent) 
  {
    List<IHierarchy> selItems = new ArrayList<IHierarchy>(selectionModel.getFocusCamVector());
    // One holder is shared across all items of a single call and is dropped afterwards. If one
    // item fails, the error is shown and the rest are still bookmarked.
    Hashtable<String,IHierarchy> mementoHolder = new Hashtable<String,IHierarchy>();
    for (int i = 0; i < selItems.size(); i++) 
    {
      try {
        selItems.get(i).setBookmark(parent,mementoHolder);
      } catch (UserException ue) {
        Navigator.getErrorCode().displayException(ue,"errors",null,loc.getMessage("bmrk.create_failed"),Navigator.getNavigator());
      }
    }
    mementoHolder.clear();
    mementoHolder = null;
    selectItemsInViewPanel(selItems);
  }
  //---------------------------------------------------------------------------
  public PageIterator getPageIterator() 
  {
    // The raw cast lets a panel of any H be passed as one over IHierarchy.
    return new PageIterator<IHierarchy>((NavigatorPanel<IHierarchy>) (NavigatorPanel) this);
  }
  //---------------------------------------------------------------------------
  public void setBookmark(IHierarchy iBookmark) 
  {
    // the bookmark is set for the GoBack action
    Map<String,IAction> internalActions = actionProvider.getInternalActions();
    Map<String,IAction> basicToolbarActions = actionProvider.getBasicToolbarActions();
    Map<String,IAction> helpToolbarActions = actionProvider.getHelpToolbarActions();
    Map<String,IAction> toolbarActions = new LinkedHashMap<String,IAction>(basicToolbarActions);
    toolbarActions.putAll(helpToolbarActions);
    // The menu and the tool bar GoBack actions receive the same bookmark. Either may be missing.
    GoBack aGoBack = (GoBack)internalActions.get(GoBack.class.getSimpleName());
    GoBack aToolbarGoBack = (GoBack)toolbarActions.get(GoBack.class.getSimpleName());
    if(aGoBack != null) {
      aGoBack.setBookmark(iBookmark);
    }
    if(aToolbarGoBack != null) {
      aToolbarGoBack.setBookmark(iBookmark);
    }
  }
  //---------------------------------------------------------------------------
  // treat the drag and drop event by forwarding the call to the paste, copy
  // or cut action.
  public void actionDND(DNDCamEvent e) 
  {

    Map<String,IAction> internalActions = actionProvider.getInternalActions();    
    switch (e.getAction()) 
    {
      // A drop is a paste onto the tree location, a copy drag is a copy and a move drag is a cut.
      // Any other code is ignored.
      case DNDCamEvent.DROP_EVENT: // paste
      {
        Point location = e.getLocation();
        if(location == null) {
          return;
        }
        // The drop location is turned into a tree path and selected, so that the paste action
        // works on the node under the cursor.
        TreePath treePath = navTree.getPathForLocation(location.x,location.y);
        if(treePath == null) {
          return;
        }
        navTree.expandPath(treePath);
        navTree.setSelectionPath(treePath);
        Paste aPaste = (Paste)internalActions.get(Paste.class.getSimpleName());
        if(aPaste != null) {
        	aPaste.actionPerformed(null);
        }
        break;

      }
      case DNDCamEvent.START_COPY_DRAG_EVENT:
      {
        // copy data
        Copy aCopy = (Copy)internalActions.get(Copy.class.getSimpleName());
        if(aCopy != null) {
          aCopy.actionPerformed(null);
        }
        break;
      }
      case DNDCamEvent.START_MOVE_DRAG_EVENT:
      {
        // cut data
        Cut aCut = (Cut)internalActions.get(Cut.class.getSimpleName());
        if(aCut != null) {
        	aCut.actionPerformed(null);
        }
        break;
      }
      default:
      {
        break;
      }
    }
  }
  //---------------------------------------------------------------------------
public boolean acceptDrop(Component source, Point location) 
{
    // prohibit dropping on CamTableWrapper
    if (source instanceof CamTableWrapper)
    {
      return false;
    }
    else if (source instanceof CamTreeWrapper)
    {
      if(location == null) 
      { 
        return false;
      }
      TreePath treePath = navTree.getPathForLocation(location.x,location.y);
      if(treePath == null) 
      {
        return false;
      }
      IHierarchy newParent = (IHierarchy)treePath.getLastPathComponent();
      // the list is filled at copy or cut action
      for (int i = 0; i < pasteDataObjects.size(); i++) 
      {
        IHierarchy comp = pasteDataObjects.get(i);
        // if only one of the objects is not acceptable, always return false
        if (!newParent.acceptChild(comp,true) || !comp.isMoveable()) 
        {
          return false;
        }
      }
      // all components can be moved to the new parent
      return true;
    }
    // if the source of the DND is neither tree nor table
    else
    {
      return false;
    }
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the objects currently selected in the selection model, or null.
   */
  public Object[] getSelectedObjects() 
  {
    // the selected objects are taken from the selection model
    List<IHierarchy> selItems = selectionModel.getFocusCamVector();
    // For an empty selection null is returned, never an empty array.
    if(selItems != null && selItems.size() > 0){
      return selItems.toArray();
    }
        
    return null;
  }
  //---------------------------------------------------------------------------
  /**
   * @return the isPasteFromCut
   */
  public boolean isPasteFromCut() 
  {
    return pasteFromCut;
  }
  //---------------------------------------------------------------------------
  /**
   * @param isPasteFromCut the isPasteFromCut to set
   */
  public void setPasteFromCut(boolean isPasteFromCut) 
  {
    this.pasteFromCut = isPasteFromCut;
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the Navigator's factory.
   */
  @Deprecated
  public Factory<IHierarchy> getFactory()
  {
    return Navigator.getFactory();
  }
  //---------------------------------------------------------------------------
  /** 
   * Disposes the panel before exit of Navigator. Removes the component
   * listeners, saves the default action properties, cleans the current
   * parent and removes the view panel. 
   */
  public void dispose()
  {
    // Listeners are removed first. The default-action properties are saved, and the parent is
    // cleaned before the view panel is disposed with its settings saved.
    SomeUtilities.removeCompListeners(this);
    // save actions properties
    ActionProvider.saveDefaultActionProperties();
    
    IHierarchy parent = selectionModel.getParent();
    parent.cleanForExit();
    removeViewPanel();
  }
  //---------------------------------------------------------------------------
  public void setNames() 
  {
	  // Fixed component names are set. Each one is skipped while its component does not exist.
	  if(menuBookmarks != null) {
		menuBookmarks.setName( "menuBookmarks" );
	  }
	  if(menuItemAddBookmark != null) {
		menuItemAddBookmark.setName( "menuItemAddBookmark" );
	  }
	  if(menuItemFileBookmark != null) {
		menuItemFileBookmark.setName( "menuItemFileBookmark" );
	  }
	  if(popMenuItemAddBookmark != null) {
		popMenuItemAddBookmark.setName( "popMenuItemAddBookmark" );
	  }
	  if(menuNew != null) {
		menuNew.setName( "menuNew" );
	  }
	  if(popMenuNew != null) {
		popMenuNew.setName( "popMenuNew" );
	  }
	  if(buttonNewMenu != null) {
		buttonNewMenu.setName( "buttonNewMenu" );
	  }
	  if(menuActions != null) {
		menuActions.setName( "menuActions" );
	  }
	  if(popMenuActions != null) {
		popMenuActions.setName( "popMenuActions" );
	  }
	  if(navTree != null) {
		navTree.setName( "navTree" );
	  }
	  if(infoBar != null) {
		infoBar.setName( "infoBar" );
	  }
	  if(rightViewPanel != null) {
		rightViewPanel.setName( "rightViewPanel" );
	  }
	  if(pnLogo != null) {
		pnLogo.setName( "tmpPanel" );
	  }
  }
}
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
//EOF
