package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.EditDialog;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.SignatureDialog;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.omg.CORBA.UserException;

/** action to paste buffered IHierarchy component(s) */
public final class Paste extends CamAbstractAction
{
  //
  // static members
  //
  /** serial version UID */
  private static final long serialVersionUID = 0L;
  /** icons paste */
  private static final Icon ICON_PASTE = Icons.getIcon( Paste.class, "Paste" );
  private static final Icon ICON_PASTE_DISABLED = Icons.getIcon(Paste.class, "Paste_dis" );
  private static final Icon ICON_PASTE_SMALL = Icons.getIcon(Paste.class, "Paste_small" );
  private static final Icon ICON_PASTE_SMALL_DISABLED = Icons.getIcon( Paste.class, "Paste_small_dis" );
  /** menu action key */
  private static final String EDIT_PASTE = "edit.paste";
  /** shortcut to localization */
  private static final Localization loc = Navigator.getLocalization();

  //  
  // class members
  //  
  private NavigatorPanel<IHierarchy> np;

  /**
   * create paste action
   * 
   * @param aNp
   *          associated navigator panel
   */
  public Paste( NavigatorPanel<IHierarchy> aNp )
  {
    // set properties
    putValue( Action.NAME, loc.getMenuLabel( EDIT_PASTE ) );
    putValue( Action.SHORT_DESCRIPTION, loc.getTip( EDIT_PASTE ) );
    // Ctrl+V is passed along with the key; only the first returned keystroke is registered, so the
    // returned array must not be empty.
    putValue( Action.ACCELERATOR_KEY,loc.getAccelerators( EDIT_PASTE, KeyStroke
            .getKeyStroke( KeyEvent.VK_V, KeyEvent.CTRL_MASK, false ) )[0] );
    putValue( Action.MNEMONIC_KEY, (int) loc.getMnemonic( EDIT_PASTE ) );
    putValue( Action.SMALL_ICON,
            ICON_PASTE_SMALL );
    putValue( SWING_LARGE_ICON_KEY,
            ICON_PASTE );
   this.np = aNp;
  }

  // interface IAction methods
  /**
   * perform action
   * 
   * @param anEvent
   *          action event
   */
  @Override
  public void actionPerformed( ActionEvent anEvent )
  {
    HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
    List<IHierarchy> pasteDataObjects = np.getPasteDataObjects();
    Factory<IHierarchy> factory = Navigator.getFactory();
    // An empty buffer returns before the progress display is started, so there is nothing to stop.
    if ( pasteDataObjects.size() == 0 )
    {
      return;
    }
    Navigator.startProgressDisplay( loc.getMenuLabel( EDIT_PASTE ) );
    // target folder
    IHierarchy newParent = selectionModel.getParent();
    // The selection model's parent is the target for both cut and copy paste.
    if ( np.isPasteFromCut() )
    {
      // process cut paste
      IHierarchy oldParent = null;
      // The signature dialog is shown at most once per paste, for the first movable object that
      // requires one; refusing it ends the loop.
      boolean bAskForSignature = true;
      for ( int i = 0; i < pasteDataObjects.size(); i++ )
      {
        IHierarchy comp = pasteDataObjects.get( i );
        oldParent = comp.getParent();
        // Objects the target refuses, that cannot be moved or lack write permission are skipped
        // without a message.
        if ( newParent.acceptChild( comp, true ) && comp.isMoveable()
            && ActionProvider.isDefaultWriteAllowed( comp ) )
        {
          if ( bAskForSignature && Navigator.isSignaturesSupportEnabled()
              && comp.createRequiresSignature() )
          {
            bAskForSignature = false;
            SignatureDialog signDialog =
                new SignatureDialog( Navigator.getNavigator() );
            signDialog.setVisible( true );
            // signature not given
            if ( signDialog.getSignatureCheck() == SignatureDialog.PASSWD_CANCEL )
              break;
          } // fi
          // A failing move is reported and the loop goes on with the next object.
          try
          {
            comp.moveTo( newParent );
          }
          catch ( UserException ex )
          {
            Navigator.getErrorCode().displayException( ex, "errors", null,
                loc.getBasicText( "error" ), Navigator.getNavigator() );
          }
        } // fi (accept)
      } // for
      // The buffer is cleared however the loop ended, including after a refused signature.
      pasteDataObjects.clear();
      // oldParent holds the parent of the last buffered object, skipped or not, so only that
      // parent is told its children changed.
      if ( oldParent != null )
      {
        oldParent.childrenRemoved();
      }
      // Re-evaluated with the now empty buffer, this disables the action.
      enable();
    }
    else
    {
      // Copy paste uses only the first buffered object, and the buffer is kept for further pastes.
      IHierarchy bufferedObject = pasteDataObjects.get( 0 );
      // set new parent for getClassIdent() to work
      bufferedObject.setParent( newParent );
      EditDialog editorDialog =
          factory.getEditDialog( bufferedObject.getClassIdent(), Navigator
              .getNavigator(), bufferedObject.getClassLabel() + " Editor",
              true );
      EditorPanel editorPanel = factory.getEditorPanel( bufferedObject );
      if ( editorPanel != null )
      {
        editorDialog.setEditorPanel( editorPanel );
        editorDialog.setUsePermissions( true );
        Navigator.stopProgressDisplay();
        try
        {
          // copyTo may return null, in which case no editor is opened.
          IHierarchy cloneObject = bufferedObject.copyTo( newParent );
          if ( cloneObject != null )
            editorDialog.openOn( cloneObject, EditorMode.INSERT );
        }
        catch ( UserException ex )
        {
          Navigator.getErrorCode().displayException( ex, "errors", null,
              loc.getBasicText( "error" ), Navigator.getNavigator() );
          editorDialog.dispose();
        }
      } // fi editorPanel
      else
      {
        editorDialog.dispose();
      }
    } // else copy paste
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
    HierarchySelectionModel<IHierarchy> selectionModel =
        np.getSelectionModel();
    List<IHierarchy> pasteDataObjects = np.getPasteDataObjects();
    boolean pasteFromCut = np.isPasteFromCut();
    IHierarchy parent = selectionModel.getParent();
    boolean modeCreateChildren = false;
    // An empty buffer or a deleted target disables the action before any object is examined.
    boolean isEnabled = pasteDataObjects.size() > 0;
    // make shure, that the parent haven't been deleted in the meantime
    isEnabled = isEnabled && ( !parent.isDeleted() );
    if ( isEnabled )
    {
      modeCreateChildren = parent.isCreateChildsAllowed();
    } // fi enabled
    boolean isAllowed = false;
    boolean isAccepted = false;
    boolean isPasteable = false;
    if ( isEnabled )
    {
      int i = 0;
      IHierarchy pasteObject = null;
      // The do-while reads index 0 unconditionally, which is reached only when the buffer is
      // non-empty. It stops at the first object that is writable, accepted and pasteable, so the
      // flags describe that object, or the last one if none qualifies. Example: buffer [a, b]
      // where only b qualifies leaves all three flags true.
      do
      {
        pasteObject = pasteDataObjects.get( i );
        isAllowed = ActionProvider.isDefaultWriteAllowed( pasteObject );
        isAccepted = parent.acceptChild( pasteObject, false );
        // Cut paste checks movability, copy paste pasteability.
        isPasteable =
            pasteFromCut ? pasteObject.isMoveable() : pasteObject.isPasteable();
        if ( isAllowed && isAccepted && isPasteable )
        {
          break;
        }
      }
      while ( ++i < pasteDataObjects.size() );
    } // fi enabled

    // The target must also allow child creation, independent of the buffered objects.
    isEnabled = isEnabled && isAllowed && isAccepted && isPasteable
        && modeCreateChildren;

    // select an enable state
    setEnabled( isEnabled );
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
      return ICON_PASTE_SMALL_DISABLED;
    }
    else if ( SWING_LARGE_ICON_KEY.equals( iconKey ) )
    {
      return ICON_PASTE_DISABLED;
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
