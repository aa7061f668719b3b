/*
 * Toolbar New button that fronts a list of per-prototype New actions given through setSubActions.
 * With several sub-actions it asks the panel for a popup menu; otherwise it runs the first one
 * directly. Its tooltip lists the sub-action names, and it is enabled when any sub-action is.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * <code>BNew</code> is the toolbar action responsible for creating a
 * new object.<br>
 */
public final class BNew extends CamAbstractAction
{
   private static final long serialVersionUID = 0L;
   private static final String FILE_NEW      = "file.new";

   private static final Icon ICON_NEW = Icons.getIcon(BNew.class, "New");
   private static final Icon ICON_NEW_DISABLED = Icons.getIcon(BNew.class, "New_dis");

   private static final Localization loc = Navigator.getLocalization();

   private NavigatorPanel<IHierarchy> np;
   private List<IAction> actions;

   public BNew(NavigatorPanel<IHierarchy> aNp)
   {
      putValue(Action.NAME, loc.getMenuLabel(FILE_NEW));
      putValue(Action.SHORT_DESCRIPTION, loc.getTip(FILE_NEW));
      putValue(Action.LARGE_ICON_KEY, ICON_NEW);

      np = aNp;
   }

   /**
    * The tooltip is the New label followed by the sub-action names joined with " / "; for example,
    * names A and B give the label, a space, then "A / B". A null list leaves only the label and a
    * trailing space.
    */
   public void setSubActions(List<IAction> theActions)
   {
      actions = theActions;

      StringBuffer sb = new StringBuffer(loc.getMenuLabel(FILE_NEW) + " ");

      if (actions != null)
      {
         Action a;
         for (int i = 0; i < actions.size(); i++)
         {
            a = actions.get(i);
            sb.append(a.getValue(Action.NAME));

            if (i < actions.size() - 1)
            {
               sb.append(" / ");
            }
         }
      }

      putValue(Action.SHORT_DESCRIPTION, sb.toString());
   }

   public void actionPerformed(ActionEvent e)
   {
      // Until setSubActions has supplied a list, a click does nothing.
      if (actions == null)
      {
         return;
      }

      // If we have only one action in the list, then act directly on it.
      // Pop up a menu otherwise.
      if (actions.size() > 1)
      {
         np.displayPopupMenuForNewButton();
      }
      else
      {
         // The click event is passed on unchanged to the single sub-action.
         actions.get(0).actionPerformed(e);
      }
   }

   /**
    * Enables if at least one of the subActions in the list allows us.
    */
   public void enable()
   {
      // Sub-actions are refreshed first; with no list set, the button is disabled.
      ActionProvider.enableComposedAction(this, actions);
   }

   /**
    * Only the large toolbar icon has a disabled variant; the small icon and any other key get
    * null.
    */
   public Icon getDisabledIcon(String iconKey)
   {
      if (Action.SMALL_ICON.equals(iconKey))
      {
         return null;
      }
      if (Action.LARGE_ICON_KEY.equals(iconKey))
      {
         return ICON_NEW_DISABLED;
      }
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
