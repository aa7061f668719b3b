/*
 * Builds and hands out the navigator's Swing actions. The constructor creates one instance of each
 * internal action, keyed by its simple class name in insertion order, and then derives the toolbar
 * maps from those same entries. getActions, getNewActions and getStandardActions assemble menu
 * lists from these entries. getObjectSpecificActions asks the factory for the actions of the
 * current selection and stores them in appActions, which getActions, getDefaultAction and
 * getAppSpecificDeleteAction read later, so it must be called for a selection before they reflect
 * it. The per-class default action names live in one properties object shared by all instances,
 * and static helpers serve the action classes: a revision comment dialog, a write check, file
 * cleanup, text truncation and composed enabling.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.browser.HelpManager;
import com.talriro.jfc.utility.ICamTreeEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.AbstractActionProvider;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.CamProperties;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.NavSysProperties;
import com.talriro.ua.Division;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;
import com.talriro.utility.StringShort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ActionProvider extends AbstractActionProvider
{
   private static final Logger log4j = Logger.getLogger(ActionProvider.class);

   /**
    * These keys map to null and mark a break between toolbar groups. Each needs its own name
    * because a map key can appear only once.
    */
   private static final String SEPARATOR1 = "Separator1";
   private static final String SEPARATOR2 = "Separator2";
   private static final String SEPARATOR3 = "Separator3";
   private static final String SEPARATOR4 = "Separator4";
   private static final String SEPARATOR5 = "Separator5";

   private static final Localization loc = Navigator.getLocalization();

   static final ImageIcon EMPTY_ICON = Icons.getIcon(NavigatorPanel.class, "empty");

   /**
    * Shared by every ActionProvider and loaded once with the class. Keys are class idents and
    * values are action names, as read by getDefaultAction and written by setDefaultAction.
    */
   private static CamProperties defaultActionProperties = new CamProperties(Navigator.getConfigDirectory() + NavSysProperties.FILE_SEPARATOR + "defaultAction.properties");

   // All actions except the application dependent actions of nodes
   private Map<String, IAction> internalActions = null;
   /**
    * Toolbar variants derived from internalActions entries, keyed like internalActions plus the
    * SEPARATOR keys, whose values are null.
    */
   private Map<String, IAction> basicToolbarActions = null;
   /**
    * Help toolbar variants; which entries exist depends on the help kinds the HelpManager enables
    * when the provider is built.
    */
   private Map<String, IAction> helpToolbarActions = null;

   // Application dependent actions
   private List<IAction> appActions = null;

   /**
    * The create steps must run before the toolbar builders, which look up entries in
    * internalActions by key. A key not yet added would come back as null, and null values are
    * skipped when toolbar variants are derived.
    */
   public ActionProvider(NavigatorPanel aNp)
   {
      super();

      // LinkedHashMap keeps insertion order, and that is the order in which the maps are iterated
      // later.
      internalActions = new LinkedHashMap<String, IAction>();

      internalActions.put(MFile.class.getSimpleName(),       new MFile());
      internalActions.put(MEdit.class.getSimpleName(),       new MEdit());
      // Here the flag is false; getActions builds another MActions with true to wrap the
      // application actions.
      internalActions.put(MActions.class.getSimpleName(),    new MActions(false)); // internal Node Actions
      internalActions.put(MBookmarks.class.getSimpleName(),  new MBookmarks());
      internalActions.put(MHelp.class.getSimpleName(),       new MHelp());

      createFileActions(aNp);
      createEditActions(aNp);
      createViewActions(aNp);
      createBookmarkActions(aNp);
      createHelpActions(aNp);

      createBasicToolbarActions();
      createHelpToolbarActions();

      // Starts empty so that getActions and getDefaultAction work before any selection has been
      // evaluated. getObjectSpecificActions replaces it.
      appActions = new ArrayList<IAction>();
   }

   private void createFileActions(NavigatorPanel<IHierarchy> aNp)
   {
      // MNew and BNew are separate instances. Only BNew is given the panel, and only BNew is
      // copied to the basic toolbar.
      internalActions.put(MNew.class.getSimpleName(), new MNew());
      internalActions.put(BNew.class.getSimpleName(), new BNew(aNp));
      internalActions.put(Exit.class.getSimpleName(), new Exit());
   }

   private void createEditActions(NavigatorPanel<IHierarchy> aNp)
   {
      internalActions.put(Properties.class.getSimpleName(),  new Properties(aNp));
      internalActions.put(DefaultActions.class.getSimpleName(), new DefaultActions());
      // Cut and Copy are given the internalActions map itself, which at this point holds only the
      // entries added so far. Later entries are added to the same map.
      internalActions.put(Cut.class.getSimpleName(),         new Cut(aNp, internalActions));
      internalActions.put(Copy.class.getSimpleName(),        new Copy(aNp, internalActions));
      internalActions.put(Paste.class.getSimpleName(),       new Paste(aNp));
      internalActions.put(Delete.class.getSimpleName(),      new Delete(aNp));
      internalActions.put(Restore.class.getSimpleName(),     new Restore(aNp));
      internalActions.put(PermDelete.class.getSimpleName(),  new PermDelete<IHierarchy>(aNp));
      internalActions.put(Revert.class.getSimpleName(),      new Revert(aNp));
      internalActions.put(PasteAttributes.class.getSimpleName(), new PasteAttributes(aNp));
      internalActions.put(Refresh.class.getSimpleName(),     new Refresh(aNp));
      internalActions.put(GeneralProperties.class.getSimpleName(), new GeneralProperties());
      internalActions.put(ExpandCollapseNode.class.getSimpleName(), new ExpandCollapseNode(aNp));

   }

   private void createViewActions(NavigatorPanel<IHierarchy> aNp)
   {
      internalActions.put(ScrollLeft.class.getSimpleName(),          new ScrollLeft(aNp));
      internalActions.put(ScrollRight.class.getSimpleName(),         new ScrollRight(aNp));
   }

   private void createBookmarkActions(NavigatorPanel<IHierarchy> aNp)
   {
      internalActions.put(AddBookmark.class.getSimpleName(),         new AddBookmark(aNp));
      internalActions.put(FileBookmark.class.getSimpleName(),        new FileBookmark(aNp));
      internalActions.put(GoBack.class.getSimpleName(), new GoBack(aNp));
   }

   private void createHelpActions(NavigatorPanel<IHierarchy> aNp)
   {
      internalActions.put(TogglePreview.class.getSimpleName(),          new TogglePreview(aNp));
      internalActions.put(HelpTopics.class.getSimpleName(),          new HelpTopics());
      internalActions.put(HelpContext.class.getSimpleName(),         new HelpContext(aNp));
      internalActions.put(HelpShortcuts.class.getSimpleName(),          new HelpShortcuts());
      internalActions.put(HelpAbout.class.getSimpleName(),           new HelpAbout());
      internalActions.put(HelpInfo.class.getSimpleName(),          new HelpInfo(aNp));
   }


   /**
    * Returns the live map, not a copy, so callers see and can change the provider's own entries.
    */
   public Map<String, IAction> getInternalActions()
   {
      return internalActions;
   }

   public Map<String, IAction> getBasicToolbarActions()
   {
      return basicToolbarActions;
   }

   public Map<String, IAction> getHelpToolbarActions()
   {
      return helpToolbarActions;
   }

   /**
    * Get the actions which will be in the New menu/popup menu or on the New button:
    * one 'New' action for each child prototype of <code>parent</code>.
    */
   public List<IAction> getNewActions(NavigatorPanel aNp, IHierarchy parent)
   {
      List<IAction> newActions = new ArrayList<IAction>();

      // A deleted parent yields an empty list, and so does a parent whose prototype list is null,
      // so the caller always gets a non-null list.
      if (parent.isDeleted())
      {
         // No new actions for existing objects within the deleted hierarchy
         return newActions;
      }

      List<IHierarchy> childrenPrototypes = parent.getChildPrototypesForNew();

      if (childrenPrototypes != null)
      {
         New aNew;
         String text = null;
         ImageIcon icon = null;
         IHierarchy childPrototype = null;

         for (int i = 0; i < childrenPrototypes.size(); i++)
         {
            childPrototype = childrenPrototypes.get(i);

            text = childPrototype.getClassLabel();
            icon = null;

            // Prototypes that are not ICamTreeEntry get a null icon.
            if (childPrototype instanceof ICamTreeEntry)
            {
               icon = ((ICamTreeEntry) childPrototype).getIcon(false, false, false, false);
            }

            // Each prototype gets its own New instance, with the prototype stored under PROTOTYPE.
            // For example, two prototypes labelled A and B yield two actions named A and B.
            aNew = new New(aNp);

            aNew.putValue(Action.NAME, text);
            aNew.putValue(Action.SMALL_ICON, icon);
            aNew.putValue(New.PROTOTYPE, childPrototype);

            newActions.add(aNew);
         }
      }


      return newActions;
   }

   /**
    * Builds the node popup list in this order: the application actions wrapped in one MActions
    * entry when any exist, then Properties, then AddBookmark, then the edit group. Null entries
    * are placed between the groups.
    */
   public List<IAction> getActions()
   {
      IAction a;
      Factory<IHierarchy> factory = Navigator.getFactory();

      List<IAction> actions = new ArrayList<IAction>();

      // appActions holds whatever the last getObjectSpecificActions call stored; an empty list
      // adds no MActions entry and no leading null.
      if (appActions != null && appActions.size() > 0)
      {
         MActions nodeActions = new MActions(true); // application operations

         nodeActions.setActions(appActions);

         actions.add(nodeActions);
         actions.add(null);
      }

      // Internal
      a = internalActions.get(Properties.class.getSimpleName());
      actions.add(a);
      actions.add(null);

      // Add to 'Analyze Hierarchy'
      if (factory.getBookmarksRoot() != null)
      {
         // AddBookmark is offered only when the factory has a bookmarks root.
         a = internalActions.get(AddBookmark.class.getSimpleName());
         actions.add(a);
         actions.add(null);
      }

      a = internalActions.get(Cut.class.getSimpleName());
      actions.add(a);
      a = internalActions.get(Copy.class.getSimpleName());
      actions.add(a);
      a = internalActions.get(Paste.class.getSimpleName());
      actions.add(a);
      a = internalActions.get(Delete.class.getSimpleName());
      actions.add(a);
      // Restore and PermDelete appear only with undelete support, placed between Delete and
      // Revert.
      if (Navigator.isUndeleteSupportEnabled())
      {
         a = internalActions.get(Restore.class.getSimpleName());
         actions.add(a);
         a = internalActions.get(PermDelete.class.getSimpleName());
         actions.add(a);
      }
      a = internalActions.get(Revert.class.getSimpleName());
      actions.add(a);
      a = internalActions.get(PasteAttributes.class.getSimpleName());
      actions.add(a);
      actions.add(null);

      return actions;
   }

   /**
    * Copies entries from internalActions in toolbar order and inserts SEPARATOR keys with null
    * values. With undelete support the middle group reads Restore, Delete, PermDelete; without it,
    * just Delete.
    */
   private void createBasicToolbarActions()
   {
      basicToolbarActions = new LinkedHashMap<String, IAction>();

      basicToolbarActions.put(BNew.class.getSimpleName(),       internalActions.get(BNew.class.getSimpleName()));
      basicToolbarActions.put(Properties.class.getSimpleName(), internalActions.get(Properties.class.getSimpleName()));

      basicToolbarActions.put(SEPARATOR1, null);

      if (Navigator.isUndeleteSupportEnabled())
      {
         basicToolbarActions.put(Restore.class.getSimpleName(),      internalActions.get(Restore.class.getSimpleName()));
      }
      basicToolbarActions.put(Delete.class.getSimpleName(),      internalActions.get(Delete.class.getSimpleName()));
      if (Navigator.isUndeleteSupportEnabled())
      {
         basicToolbarActions.put(PermDelete.class.getSimpleName(),      internalActions.get(PermDelete.class.getSimpleName()));
      }

      basicToolbarActions.put(SEPARATOR2, null);

      basicToolbarActions.put(Cut.class.getSimpleName(),        internalActions.get(Cut.class.getSimpleName()));
      basicToolbarActions.put(Copy.class.getSimpleName(),       internalActions.get(Copy.class.getSimpleName()));
      basicToolbarActions.put(Paste.class.getSimpleName(),      internalActions.get(Paste.class.getSimpleName()));

      basicToolbarActions.put(SEPARATOR3, null);

      basicToolbarActions.put(Refresh.class.getSimpleName(),    internalActions.get(Refresh.class.getSimpleName()));
      basicToolbarActions.put(ScrollLeft.class.getSimpleName(), internalActions.get(ScrollLeft.class.getSimpleName()));
      basicToolbarActions.put(ScrollRight.class.getSimpleName(),internalActions.get(ScrollRight.class.getSimpleName()));

      basicToolbarActions.put(SEPARATOR4, null);

      basicToolbarActions.put(GoBack.class.getSimpleName(), internalActions.get(GoBack.class.getSimpleName()));

      basicToolbarActions.put(SEPARATOR5, null);

      // Replacing the value of an existing key is not a structural change to an insertion-ordered
      // LinkedHashMap, so putting while iterating keySet is allowed. Afterwards each non-null
      // value is the derived toolbar action rather than the internal instance, and the separators
      // stay null.
      for (String k : basicToolbarActions.keySet())
      {
         IAction a = basicToolbarActions.get(k);
         if (a != null)
         {
            basicToolbarActions.put(k, a.deriveToolbarAction());
         }
      }
   }

   /**
    * TogglePreview and HelpAbout are always present; HelpTopics and HelpContext are added only
    * when the HelpManager enables them at construction time. This map uses no separator keys.
    */
   private void createHelpToolbarActions()
   {
      helpToolbarActions = new LinkedHashMap<String, IAction>();

      HelpManager hm = Navigator.getHelpManager();

      helpToolbarActions.put(TogglePreview.class.getSimpleName(),         internalActions.get(TogglePreview.class.getSimpleName()));
      if (hm.isTopicsHelpEnabled())
      {
         helpToolbarActions.put(HelpTopics.class.getSimpleName(),       internalActions.get(HelpTopics.class.getSimpleName()));
      }
      if (hm.isContextHelpEnabled())
      {
         helpToolbarActions.put(HelpContext.class.getSimpleName(),      internalActions.get(HelpContext.class.getSimpleName()));
      }
      helpToolbarActions.put(HelpAbout.class.getSimpleName(),          internalActions.get(HelpAbout.class.getSimpleName()));

      // Same in-place swap as in the basic toolbar: each non-null value is replaced by its derived
      // toolbar variant.
      for (String k : helpToolbarActions.keySet())
      {
         IAction a = helpToolbarActions.get(k);
         if (a != null)
         {
            helpToolbarActions.put(k, a.deriveToolbarAction());
         }
      }
   }







   /**
    * Basic helper method that displays a dialog to ask for a revision comment.
    */
   static void askForDelRevisionComment(String title, IRevisions revComp, String[] changes, StringShort data, boolean signature)
   {
      JDialog dialog = new JDialog(Navigator.getNavigator(), title, true);
      // data is both input and output. A short value of 1 means apply-to-all was chosen before, so
      // the call returns at once and leaves the stored comment untouched.
      if (data.getShortValue() == 1)
      {
         return;
      }

      // Each legend row is a key/value pair, with column 0 as the key and column 1 as the value; a
      // repeated key keeps the later value.
      Hashtable<String, String> legend = new Hashtable<String, String>();
      String[][] lg = revComp.getLegend();
      for (int j = 0; j < lg.length; j++)
      {
         legend.put(lg[j][0], lg[j][1]);
      }

      String comment = data.getStringValue();
      // The current string value of data prefills the comment field.
      RevisionCommentEditPanel panel = new RevisionCommentEditPanel(legend, 0, changes, comment, true, signature);

      dialog.getContentPane().add(panel);
      dialog.pack();

      // set focus to comment text area. Otherwise the cursor stays in text table
      // because the table belongs to a nested panel.
      panel.setFocusToComment();

      SomeUtilities.centerDialog(dialog);

      // The modal dialog blocks in setVisible until it is hidden. An empty or all-blank comment
      // shows an error and reopens the dialog, while a null comment ends the loop. For example, "
      // " trims to "" and the user is asked again.
      do
      {
         dialog.setVisible(true);

         comment = panel.getComment();
         if (comment != null)
         {
            comment = comment.trim();
         }
         if (comment != null && comment.length() == 0)
         {
            JOptionPane.showMessageDialog(Navigator.getNavigator(),
                                          loc.getMessage("enter_a_comment"),
                                          loc.getBasicText("error"),
                                          JOptionPane.ERROR_MESSAGE);
         }
      }
      while (comment != null && comment.length() == 0);

      // data is updated only after the loop: the short value becomes 1 when panel.isApplyToAll()
      // is true and 0 otherwise, and the string value becomes the trimmed comment, which may be
      // null.
      data.setShortValue((short) (panel.isApplyToAll() ? 1 : 0));
      data.setStringValue(comment);

      dialog.getContentPane().removeAll();
      dialog.dispose();
      dialog = null;
   }

   /**
    * Returns if <code>Default Write Allowed</code> for
    * <code>comp</code> is <code>true or false</code>.
    * @param comp The component in questions.
    * @return If <code>Default Write Allowed</code> is <code>true or false</code>
    */
   static boolean isDefaultWriteAllowed(IHierarchy comp)
   {
      Division defaultDivision = comp.getDefaultDivision();
      Division oldDivision     = comp.getDivision();

      // The division is swapped to the default one only for the isWriteAllowed check and then put
      // back, so the component ends with the division it had. Without a default division, the
      // current division is what gets checked.
      if (defaultDivision != null)
      {
         comp.setDivision(defaultDivision);
      }

      boolean defaultWrite = comp.isWriteAllowed();

      if (defaultDivision != null)
      {
         comp.setDivision(oldDivision);
      }

      return defaultWrite;
   }

   /**
    * Deletes the serialized files for comp.
    * @param comp The component in questions.
    */
   static void deleteSerializedFiles(IHierarchy comp)
   {
      if (comp == null)
      {
         return;
      }

      // The three files share the serialization name inside the config directory; for example,
      // name X gives X_csel.ser, X_tbl.ser and X_tsrt.ser.
      String tmpFileName = comp.getSerializationName();
      String tmpPath     = Navigator.getConfigDirectory()+NavSysProperties.FILE_SEPARATOR;
      String[] fileSuffixes = {"_csel.ser","_tbl.ser","_tsrt.ser"};

      String path = null;
      File   file = null;

      for (int i = 0; i < 3; i++)
      {
         path = tmpPath + tmpFileName + fileSuffixes[i];
         file = new File(path);
         // File.delete returns false instead of throwing when a file is missing, and the result is
         // ignored, so absent files are simply skipped.
         file.delete();
      }
   }

   /**
    * Cuts display text to at most 40 characters and to its first line, marking each cut with "...>
    * ?". Null is returned as is, and a short single-line text comes back unchanged. Example: a
    * 50-character text with a newline at index 10 is first cut to 40 characters plus the marker,
    * then cut again at index 10, giving 10 characters plus a single marker. A newline past index
    * 40 is already gone after the first cut.
    */
   static String truncateLongText(String aText)
   {
      String text = aText;

      if (text == null)
      {
         return text;
      }

      if (text.length() > 40)
      {
         text = text.substring(0, 40);
         text += "...> ?";
      }

      if (text.indexOf("\n") != -1)
      {
         text = text.substring(0, text.indexOf("\n"));
         text += "...> ?";
      }

      return text;
   }

   /**
    * Returns the default action of the focused component,
    * the default action could also be of a multi node selection.
    *
    * @return  The default action
    */
   public IAction getDefaultAction(HierarchySelectionModel<IHierarchy> selectionModel)
   {
      // Resolves the default action from the shared properties using the focused component's class
      // ident; for a multi-selection, only the focused component counts.
      IHierarchy anIHierarchy = selectionModel.getFocusedComponent();

      // Loads the default actionName for the classIdent
      Action expCollapse      = internalActions.get(ExpandCollapseNode.class.getSimpleName());
      // A class ident with no stored entry falls back to the name of the expand/collapse action.
      String defaultActionName = defaultActionProperties.getProperty(anIHierarchy.getClassIdent(), (String) expCollapse.getValue(Action.NAME));

      // Standard actionNames + object specific actionNames
      List<IAction> standardActions = getStandardActions();
      // Standard actions come before appActions, so when names are equal the standard action wins.
      // appActions is the list stored by the last getObjectSpecificActions call.
      List<IAction> allActions      = new ArrayList<IAction>(standardActions);
      allActions.addAll(appActions);

      // Remove Expand/Collapse action if node is a leaf node
      if (!anIHierarchy.isParent())
      {
         allActions.remove(expCollapse);

         // Properties becomes the default action instead of expand/collapse for a leaf node
         if (defaultActionName.equalsIgnoreCase((String)expCollapse.getValue(Action.NAME)))
         {
            Action propsAction = internalActions.get(Properties.class.getSimpleName());
            defaultActionName  = (String)propsAction.getValue(Action.NAME);
         }
      }

      // Null entries are skipped. The first action whose name equals defaultActionName is
      // returned; if none matches, a debug line is logged and null is returned.
      for (IAction action : allActions)
      {
         if (action != null)
         {
            String aName = (String)action.getValue(Action.NAME);
            if (aName.equals(defaultActionName))
            {
               return action;
            }
         }
      }

      log4j.debug("No default action "+defaultActionName+" for focused component = <" + anIHierarchy + ">");
      return null;
   }

   /**
    * Sets the default action for the focused component
    * @param defaultAction  The default action
    */
   public void setDefaultAction(HierarchySelectionModel<IHierarchy> selectionModel, IAction defaultAction)
   {
      if (selectionModel == null || defaultAction == null)
      {
         return;
      }

      // Stores the action's name, not the action itself, under the class ident, so the choice
      // applies to every component of that class.
      IHierarchy anIHierarchy = selectionModel.getFocusedComponent();
      defaultActionProperties.setProperty(anIHierarchy.getClassIdent(), (String)defaultAction.getValue(Action.NAME));
   }

   /**
    * Returns the standard actions for the default action:
    * Expand/Collapse, Properties, Refresh.
    */
   public List<IAction> getStandardActions()
   {
      // Returns the same instances held in internalActions, in a new list on each call, in the
      // order expand/collapse, Properties, Refresh.
      IAction aExpCollapse = internalActions.get(ExpandCollapseNode.class.getSimpleName());
      IAction aProperties  = internalActions.get(Properties.class.getSimpleName());
      IAction aRefresh     = internalActions.get(Refresh.class.getSimpleName());

      List<IAction> standardDefActions = new ArrayList<IAction>();
      standardDefActions.add(aExpCollapse);
      standardDefActions.add(aProperties);
      standardDefActions.add(aRefresh);

      return standardDefActions;
   }

   /**
    * Get all object specific actions i.e. actions which of the currently selected object
    * do depend (using the result of <code>Factory.getActions(...)</code>).
    * @param selectionModel Selection model holding the currently selected objects.
    * @return The object specific actions.
    */
   public List<IAction> getObjectSpecificActions(HierarchySelectionModel<IHierarchy> selectionModel)
   {
      Factory<IHierarchy> factory = Navigator.getFactory();
      // For a multi-selection, the result is the first item's actions filtered by every other
      // item's actions. A single selection uses the focused component instead of the vector.
      List<IHierarchy> selItems = selectionModel.getFocusCamVector();
      List<IAction> actions;
      if(selItems.size() > 1)
      {
         // Example: if item 1 yields actions of classes X, Y and Z and item 2 yields Y and Z, the
         // result is item 1's Y and Z instances. A null from the factory for any item makes the
         // whole result null.
         IHierarchy comp = selItems.get(0);
         actions = factory.getActions(comp.getClassIdent(), comp);
         for(int i = 1; i < selItems.size(); i++)
         {
            comp = selItems.get(i);
            actions = intersectActions(actions, factory.getActions(comp.getClassIdent(), comp));
         }
      }
      else
      {
         IHierarchy anIHierarchy = selectionModel.getFocusedComponent();
         actions = factory.getActions(anIHierarchy.getClassIdent(), anIHierarchy);
      }

      // A null result is stored as an empty list, so appActions is never null after this call, and
      // the list is kept for later reads.
      appActions = (actions != null ? actions : Collections.<IAction>emptyList());

      return appActions;
   }

   /**
    * Picks the first application action that is a NavigatorTableAction reporting isDeleteAction,
    * taken from the list stored by the last getObjectSpecificActions call; if none qualifies, it
    * returns null.
    */
   IAction getAppSpecificDeleteAction()
   {
      List<IAction> actions = appActions;
      if (actions == null)
      {
         return null;
      }

      for (IAction a : actions)
      {
         if (a instanceof NavigatorTableAction && ((NavigatorTableAction) a).isDeleteAction())
         {
            return a;
         }
      }

      return null;
   }

   /**
    * Filters set1 in place through its iterator and returns that same list; set2 is only read.
    * Actions match by exact runtime class, so a subclass does not match its parent class. Null
    * entries in set1 are kept, and null entries in set2 never match.
    */
   private static List<IAction> intersectActions(List<IAction> set1, List<IAction> set2)
   {
      if (set1 == null || set2 == null)
      {
         return null;
      }

      // Keeps only those actions of set1 whose class also occurs in set2
      int i = 0;
      Action current = null;
      for (Iterator<IAction> iterator = set1.iterator(); iterator.hasNext(); )
      {
         current = iterator.next();
         if (current == null)
         {
            continue;
         }
         for (i = 0; i < set2.size(); i++)
         {
            if (set2.get(i) != null && current.getClass().equals(set2.get(i).getClass()))
            {
               break;
            }
         }
         if (i == set2.size()) // if loop went down the whole set without a match
         {
            iterator.remove();   // remove current item
         }
      }
      return set1;
   }

   /**
    * Saves the default action names shared by all providers, including any changes made through
    * setDefaultAction.
    */
   public static void saveDefaultActionProperties()
   {
      defaultActionProperties.saveProperties();
   }

   /**
    * Enables mainAction if at least one of the subActions is enabled.
    */
   static void enableComposedAction(IAction mainAction, List<IAction> subActions)
   {
      // Each sub-action recomputes its own state through enable() before any is tested, so the
      // result does not rest on flags left from earlier. With null subActions the main action is
      // disabled.
      boolean atLeastOneEnabled = false;
      if (subActions != null)
      {
         // Update the enabled state of each subaction first
         for (IAction sa : subActions)
         {
            sa.enable();
         }
         for (IAction sa : subActions)
         {
            if (sa.isEnabled())
            {
               atLeastOneEnabled = true;
               break;
            }
         }
      }

      // A null mainAction still gets its sub-actions refreshed.
      if (mainAction != null)
      {
         mainAction.setEnabled(atLeastOneEnabled);
      }
   }
}
