/*
 * Swing action that shows or hides the navigator panel's preview and keeps its own shown/hidden
 * flag in step with the saved navigator settings. The flag is read from the settings when the
 * action is built. Each activation tells the panel to toggle, flips the flag, writes it back and
 * swaps the icons.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class TogglePreview extends CamAbstractAction {
  private static final long serialVersionUID = 0L;
  private static final Icon ICON_SHOW_PREVIEW = Icons.getIcon(TogglePreview.class, "ShowPreview");
  private static final Icon ICON_SHOW_PREVIEW_SMALL = Icons.getIcon(TogglePreview.class, "ShowPreview_small");
  private static final Icon ICON_HIDE_PREVIEW = Icons.getIcon(TogglePreview.class, "HidePreview");
  private static final Icon ICON_HIDE_PREVIEW_SMALL = Icons.getIcon(TogglePreview.class, "HidePreview_small");
  private static final String TOGGLE_PREVIEW = "toggle.preview";

  private NavigatorPanel<?> np;
  /**
   * True while the preview is visible; it picks the icons and is what togglePreview receives.
   */
  private boolean isPreviewShown;

  public TogglePreview(NavigatorPanel<?> navPanel) {
    np = navPanel;
    isPreviewShown = Navigator.getSettings().isPreviewShown();
    Localization loc = Navigator.getLocalization();
    putValue(NAME, loc.getMenuLabel(TOGGLE_PREVIEW));
    putValue(SHORT_DESCRIPTION, loc.getTip(TOGGLE_PREVIEW));
    setIcon();
  }

  private void setIcon() {
    // The icons offer the opposite of the current state: hiding while shown, showing while hidden.
    if (isPreviewShown) {
      putValue(SMALL_ICON, ICON_HIDE_PREVIEW_SMALL);
      putValue(SWING_LARGE_ICON_KEY, ICON_HIDE_PREVIEW);
    }
    else {
      putValue(SMALL_ICON, ICON_SHOW_PREVIEW_SMALL);
      putValue(SWING_LARGE_ICON_KEY, ICON_SHOW_PREVIEW);
    }
  }

  public void actionPerformed(ActionEvent e) {
    // The panel gets the state before the flip, so it sees true when asked to hide and false when
    // asked to show.
    np.togglePreview(isPreviewShown);
    isPreviewShown = !isPreviewShown;
    Navigator.getSettings().setPreviewShown(isPreviewShown);
    setIcon();
  }

  public void enable() {
    // Always enabled, since toggling the preview does not depend on any selection.
    setEnabled(true);
  }

  public Icon getDisabledIcon(String iconKey) {
    return null;
  }

  public void disconnectFrom(Object target) {
  }

}
