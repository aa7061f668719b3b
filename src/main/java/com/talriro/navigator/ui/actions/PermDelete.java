package com.talriro.navigator.ui.actions;

import com.talriro.caps.exceptions.DefaultException;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.navigator.ui.SignatureDialog;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/** action to permanently delete all selected IHierarchy component(s) */
public final class PermDelete<H extends IHierarchy> extends CamAbstractAction
{
  /** serial version id */
  private static final long serialVersionUID = 0L;

  /** icons permanent delete */
  private static final Icon ICON_PERM_DELETE =
          Icons.getIcon( PermDelete.class, "PermDelete" );
  private static final Icon ICON_PERM_DELETE_DISABLED = Icons.getIcon(
                      PermDelete.class, "PermDelete_dis" );
  private static final Icon ICON_PERM_DELETE_SMALL =
                      Icons.getIcon( PermDelete.class, "PermDelete_small" );
  private static final Icon ICON_PERM_DELETE_SMALL_DISABLED =
                      Icons.getIcon(PermDelete.class, "PermDelete_small_dis" );
  /**
   * menu action keys
   */
  private static final String EDIT_PERM_DELETE = "edit.perm_delete";

  /** shortcut to localization */
  private static final Localization loc = Navigator.getLocalization();

  /** class members */
  private NavigatorPanel<IHierarchy> np;

  public PermDelete( NavigatorPanel<IHierarchy> aNp )
  {
    // set properties
    putValue( Action.NAME, loc.getMenuLabel( EDIT_PERM_DELETE ) );
    putValue( Action.SHORT_DESCRIPTION, loc.getTip( EDIT_PERM_DELETE ) );
    putValue( Action.ACCELERATOR_KEY, loc
            .getAccelerators( EDIT_PERM_DELETE, KeyStroke.getKeyStroke(
                    KeyEvent.VK_DELETE,
                      KeyEvent.CTRL_DOWN_MASK, false ) )[0] );
    putValue( Action.MNEMONIC_KEY,
              ( int ) loc.getMnemonic( EDIT_PERM_DELETE ) );
    putValue( Action.SMALL_ICON,
            ICON_PERM_DELETE_SMALL );
    putValue( SWING_LARGE_ICON_KEY,
            ICON_PERM_DELETE );
    this.np = aNp;
  }

  // interface IAction methods
  /**
   * perform action
   * 
   * @param anEvent
   *          action event
   */
  @Override public void actionPerformed( ActionEvent anEvent )
  {
    int selectedCount = 0;
    HierarchySelectionModel<IHierarchy> selectionModel =
            np.getSelectionModel();
    // handle special actions that override our functionality
    Action deleteActionOverride = np.getActionProvider().getAppSpecificDeleteAction();
    if ( deleteActionOverride != null )
    {
    	deleteActionOverride.actionPerformed( anEvent );
    	return;
    }
    selectedCount = selectionModel.getFocusCount();

    // With nothing selected no dialog is shown.
    if ( selectedCount == 0 )
    {
      return;
    }
    List < IHierarchy > children = new ArrayList< IHierarchy >(selectedCount);
    children.addAll(selectionModel.getFocusCamVector());
    String text;
    // confirmation
    if ( selectedCount == 1 )
    {
      // A single item is named by its string form in angle brackets; several are described by
      // their count.
      text = " <" + children.get(0) + ">";
    }
    else
    {
      text = loc.getFormattedMessage( "these_items",
              new Object[]{ Integer.toString( selectedCount ) } );
    }

    String msgReallyDeleteId = "Really_PERM_DELETE";
    text = ActionProvider.truncateLongText( text );
    // The versioned wording is chosen from the first selected item only.
    if ( children.get(0).isVersioned() )
      msgReallyDeleteId = "Really_PERM_DELETE_ALL_VERSION";
    // Only Yes goes on; No or closing the dialog cancels.
    if ( JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog( np,
            loc.getFormattedMessage( msgReallyDeleteId, new Object[]{ text } ),
            loc.getMessage( "PERM_DELETE_Confirmation" ),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) )
    {
      return;
    }

    // Items are taken page by page from the page iterator, not from the list built for the
    // confirmation text.
    PageIterator<H> pageIter = np.getPageIterator();
    boolean bAllSelected = pageIter.isAllSelected();
    IHierarchy comp = null;
    boolean stopDelete = false;
    boolean askForSignature = true;
    boolean atLeastOneChildDeleted = false;
    Navigator.startProgressDisplay( loc.getMenuLabel( EDIT_PERM_DELETE ) );
    while ( ! stopDelete && pageIter.hasNext() )
    {
      List<H> page = pageIter.nextPage();
      for ( int i = 0; ! stopDelete &&  i < page.size(); i++ )
      {
    	  comp = page.get( i );
    	  
          // Only items already marked deleted are permanently deleted; all others are skipped.
          if ( comp.isDeleted() )
          {
            // The signature is requested at most once, for the first item that requires one;
            // refusing it stops the whole run.
            if ( askForSignature && Navigator.isSignaturesSupportEnabled()
                 && comp.deleteRequiresSignature() )
            {
              askForSignature = false;
              SignatureDialog signDialog =
                      new SignatureDialog( Navigator.getNavigator() );
              signDialog.setVisible( true );
              // signature not given
              if ( signDialog.getSignatureCheck() == SignatureDialog.PASSWD_CANCEL )
              {
                stopDelete = true;
                break;
              }
            }
            // One item without permission stops the run after an error message; items deleted
            // before it stay deleted.
            if ( !comp.isPermanentlyDeleteAllowed() )
            {
              Navigator.stopProgressDisplay();
              JOptionPane.showMessageDialog( np,
                      loc.getMessage( "no.perm_delete.right" ),
                      loc.getFormattedMessage( "Error_perm_deleting_object",
                              new Object[]{ comp } ), JOptionPane.ERROR_MESSAGE);
              stopDelete = true;
              break;
            }
            // delete selected
            int delFlag = IHierarchy.DELETE_PERMANENT;
            try
            {
              // retval starts at DELETE_SUCCESS, so a tolerated exception from delete() counts as
              // success.
              int retval = IHierarchy.DELETE_SUCCESS;
              // ignore the versions exist error
              try
              {
                retval = comp.delete( delFlag );
              }
              catch ( Exception de )
              {
                // Only a DefaultException with errcod -157 is tolerated; any other exception goes
                // to the outer catch.
                if ( !( de instanceof DefaultException
                      && ( ( DefaultException ) de ).errcod == -157 ) )
                {
                	// unexpected error, do not retry anymore
                	throw de;
                }
              }
              // With DELETE_SUCCESS set the item is removed from its parent and its files are
              // cleaned up; otherwise DELETE_FAILED set skips the item and both bits clear stop the
              // run. Example: retval DELETE_FAILED skips, retval 0 stops.
              if ( 0 != ( retval & IHierarchy.DELETE_SUCCESS ) )
              {
                // delete off associated data
                if ( comp.getParent() != null )
                {
                  comp.getParent().removeChild( comp );
                  atLeastOneChildDeleted = true;
                } // fi
                // delete the serialized files if required
                if ( comp.isSerializationFile2BeDeleted() )
                  ActionProvider.deleteSerializedFiles( comp );
                // After a successful delete the view panel is told not to save its settings on
                // dispose.
                ViewPanel viewPanel = np.getViewPanel();
                if ( viewPanel != null)
                  viewPanel.setSaveSettingsOnDispose( false );
              }
              else if ( 0 == ( retval & IHierarchy.DELETE_FAILED ) )
              {
                // delete failed. Skip to stop further deletes
                stopDelete = true;
              }
            }

            catch ( Exception ex )
            {
              // An unexpected error stops the progress display, reports the item and returns
              // without the refresh below.
              Navigator.stopProgressDisplay();
              Navigator.getErrorCode().displayException( ex, "errors", null,
                      loc.getFormattedMessage( "Error_perm_deleting_object",
                              new Object[]{ comp } ),
                      Navigator.getNavigator() );
              return;
          }
        } // fi deleted
      } // for
    } // while
    // refresh from the first page if all were selected, otherwise refresh and select the parent
    if (bAllSelected && atLeastOneChildDeleted) {
      // With all items selected the view restarts at the first page; otherwise the parent is
      // refreshed and the parent of the last processed item gets focus.
      np.scrollToFirstPage();
    } else
    if ( atLeastOneChildDeleted )
    {
      selectionModel.getParent().childrenRemoved();
      if ( comp != null )
        selectionModel.setFocusedComponent( comp.getParent(), true );
    } // fi (all deleted)
    Navigator.stopProgressDisplay();
  }

  /**
   * enable the actions when selection changed this method is called from the
   * <I>AWT event dispatch thread</I>. If enablement operation is time consuming the following possibilities are
   * given<br>
   * <ul>
   * <li>ignore the method call and wait for next event (for short running
   * tasks) of <code>setEnabled</code>
   * <li>use <code>invokeLater</code> to perform the enablement calculation
   * <li>use <code>SwingWorker</code> to perform the enablement calculation
   * <li>use <code>Thread::setPriority</code> to perform the enablement work
   * </ul>
   */
  @Override public void enable()
  {
    // Enabled as soon as one selected item is deleted, may be permanently deleted and is the
    // selection's parent or its direct child; the loop stops there.
    boolean permDeleteAllowed = false;
    HierarchySelectionModel<IHierarchy> selectionModel =
            np.getSelectionModel();
    IHierarchy parent = selectionModel.getParent();
    // check permissions
    List<IHierarchy> selectedItems =
            selectionModel.getFocusCamVector();
    for ( int i = 0; i < selectedItems.size() && !permDeleteAllowed; i++ )
    {
      IHierarchy item = selectedItems.get( i );
      permDeleteAllowed = item.isDeleted();
      if ( permDeleteAllowed )
      {
        permDeleteAllowed = item.isPermanentlyDeleteAllowed();
      }
      // is deleteable, check if also on current hierarchy
      if ( item != parent && item.getParent() != parent )
      {
        // An item outside the current hierarchy level is rejected even when its permission checks
        // passed.
        permDeleteAllowed = false;
      } // fi checks Ok
    } // for

    setEnabled( permDeleteAllowed );
  }

  // Object methods
  /**
   * get the disabled icon
   * 
   * @param iconKey
   *          determine small or large icon
   * 
   * @return the disabled icon
   */
  @Override public Icon getDisabledIcon( final String iconKey )
  {
    if ( SMALL_ICON.equals( iconKey ) )
    {
      return ICON_PERM_DELETE_SMALL_DISABLED;
    }
    else if ( SWING_LARGE_ICON_KEY.equals( iconKey ) )
    {
      return ICON_PERM_DELETE_DISABLED;
    }
    return null;
  }

  /** disconnect from object, prepare for dying */
  public void disconnectFrom( Object object )
  {
    // The panel reference is cleared only when the given object is this action's panel.
    if ( np == object )
    {
      np = null;
    }
  }
}
// EOF
