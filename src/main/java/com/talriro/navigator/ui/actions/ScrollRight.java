package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * This is an action class enabling a scroll action over a selected navigator
 * node. The icon representing this operation is enabled when the selected node
 * has a forward scrollable page(s).
 * 
 */
public final class ScrollRight extends CamAbstractAction {
  /**
   * The UID stays at zero.
   */
  private static final long serialVersionUID = 0L;

  private static final String SCROLL_UP = "scrollup";
  private static final Icon ICON_SCROLL_RIGHT = Icons.getIcon(ScrollRight.class, "ScrollRight");
  private static final Icon ICON_SCROLL_RIGHT_DISABLED = Icons.getIcon(ScrollRight.class, "ScrollRight_dis");

  /**
   * Cleared by disconnectFrom when this panel is the target, so the action must not be run or
   * enabled after that.
   */
  private NavigatorPanel<IHierarchy> np;

  /**
   * Creates a scroll up action.
   * 
   * @param aNp the navigator panel control
   */
  public ScrollRight(NavigatorPanel<IHierarchy> aNp) {
    Localization loc = Navigator.getLocalization();
    putValue(SHORT_DESCRIPTION, loc.getTip(SCROLL_UP));
    putValue(SWING_LARGE_ICON_KEY, ICON_SCROLL_RIGHT);
    np = aNp;
  }

  /**
   * This event is caught when the corresponding scroll action is activated. In
   * such situation , information about the <code>parent</code> set under the navigation
   * panel selection model , gets extracted. If the <code>parent</code> value is not null
   * then the corresponding scroll action is performed.
   * 
   * @param e scroll action event
   */
  public void actionPerformed(ActionEvent e) {
    // The scroll applies to the selection's parent, not the focused component. With no parent the
    // action does nothing.
    IHierarchy comp = np.getSelectionModel().getParent();
    if (comp == null) return;
    // The value from scroll goes to refreshCurrentNode unchanged, so the panel redraws at the page
    // the hierarchy reports.
    int numPage = comp.scroll(ScrollDir.RIGHT);
    np.refreshCurrentNode(true, numPage);
  }

  /**
   * Enables a corresponding scroll action if the selection node under the selection model
   * has a forward scroll (next page) left. Otherwise the scroll action is disabled.
   */
  public void enable() {
    // Recomputed from the current selection on every call; nothing is cached.
    setEnabled(isScrollable());
  }

  /**
   * Disabled unless both a parent and a focused component exist. When parent and focus are the
   * same object both branches ask that object, so the answer is always the parent's.
   */
  private boolean isScrollable() {
    HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
    IHierarchy parent = selectionModel.getParent();
    IHierarchy comp = selectionModel.getFocusedComponent();
    boolean canScroll = false;
    if (comp != null && parent != null) {
      if (parent != comp)
        canScroll = parent.isForwardScrollable();
      else
        canScroll = comp.isForwardScrollable();
    }
    return canScroll;
  }

  /**
   * Only the large icon has a disabled variant; the small icon and any other key yield null.
   */
  public Icon getDisabledIcon(String iconKey) {
    if (SMALL_ICON.equals(iconKey))
      return null;
    if (SWING_LARGE_ICON_KEY.equals(iconKey))
      return ICON_SCROLL_RIGHT_DISABLED;
    return null;
  }

  public void disconnectFrom(Object target) {
    if (np == target) np = null;
  }

}
