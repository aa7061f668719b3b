/*
 * Menu action that adds the current selection as bookmarks through the owning NavigatorPanel,
 * enabled only when every selected object is bookmarkable. Its label, tooltip, accelerator and
 * mnemonic come from a localized menu item, and disconnectFrom drops the panel reference.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * <code>AddBookmark</code> is the action responsible for
 * adding the selected objects as bookmarks.<br>
 */
public final class AddBookmark extends CamAbstractAction
{
   private static final long serialVersionUID = 0L;
   private static final String ADD_BOOKMARK   = "add_bookmark";
   private static final Icon ICON_EMPTY       = Icons.getIcon(AddBookmark.class, "empty");

   private NavigatorPanel<IHierarchy> np;

   public AddBookmark(NavigatorPanel<IHierarchy> aNp)
   {
      // The localized JMenuItem serves only to carry the resolved text, tooltip, accelerator and
      // mnemonic, which are copied into the action's values.
      LocalizedMenuText lmt = new LocalizedMenuText("Add to Analyze Hierarchy", 'D',
                                                    "Add a bookmark directly to Analyze Hierarchy",
                                                    "CONTROL D",
                                                    1);

      JMenuItem mi = Localizer.localizeMenu(NavigatorPanel.class, ADD_BOOKMARK, lmt);

      putValue(Action.NAME, mi.getText());
      putValue(Action.SHORT_DESCRIPTION, mi.getToolTipText());
      putValue(Action.ACCELERATOR_KEY, mi.getAccelerator());
      putValue(Action.MNEMONIC_KEY, mi.getMnemonic());
      putValue(Action.SMALL_ICON, ICON_EMPTY);

      np = aNp;
   }

   public void actionPerformed(ActionEvent e)
   {
      np.addBookmark();
   }

   public void enable()
   {
      HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();

      List<IHierarchy> selItems = selectionModel.getFocusCamVector();
      // Starts true, so an empty selection leaves the action enabled; the loop stops at the first
      // item that is not bookmarkable.
      boolean isAddBmkPossible = true;

      for (int i = 0; isAddBmkPossible && i < selItems.size(); i++)
      {
         isAddBmkPossible = selItems.get(i).isBookmarkable();
      }

      setEnabled(isAddBmkPossible);
   }

   /**
    * No disabled icon is supplied for any key.
    */
   public Icon getDisabledIcon(String iconKey)
   {
      return null;
   }

   /**
    * Disconnects all memberfields that reference <code>target</code>
    */
   public void disconnectFrom(Object target)
   {
      // np is cleared only when target is the very same panel object.
      if (np == target)
      {
         np = null;
      }
   }

}
