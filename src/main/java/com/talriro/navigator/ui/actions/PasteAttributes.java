package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.navigator.ui.PasteAttributesPanel;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/** paste attributes action */
public final class PasteAttributes extends CamAbstractAction
{
  //
  // static members
  //
  /** serial version UID */
  private static final long serialVersionUID = 0L;
  /** menu action key */
  private static final String EDIT_PASTE_ATTRIBUTES = "edit.paste_attributes";
  /** shortcut to localization */
  private static final Localization loc = Navigator.getLocalization();

  //  
  // class members
  //  
  private NavigatorPanel<IHierarchy> np;

  // constructor
  public PasteAttributes( NavigatorPanel<IHierarchy> aNp )
  {
    // set properties
    putValue( Action.NAME, loc.getMenuLabel( EDIT_PASTE_ATTRIBUTES ) );
    putValue( Action.SHORT_DESCRIPTION, loc.getTip( EDIT_PASTE_ATTRIBUTES ) );
    // Only the first localized accelerator is registered.
    putValue( Action.ACCELERATOR_KEY, loc.getAccelerators(
                    EDIT_PASTE_ATTRIBUTES,
                      KeyStroke.getKeyStroke( KeyEvent.VK_E,
                        17, false ) )[0] );
    // An empty small icon is set; getDisabledIcon offers no disabled variant.
    putValue( Action.SMALL_ICON, ActionProvider.EMPTY_ICON );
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
    PageIterator<?> pi = np.getPageIterator();
    // Read before the dialog runs, so the scroll decision below uses the selection state from when
    // the paste started.
    boolean allSelected = pi.isAllSelected();
    JDialog dialog = new JDialog( Navigator.getNavigator(),
                     loc.getMenuLabel( EDIT_PASTE_ATTRIBUTES ), true );
    // The first buffered object is cast to IPasteAttributes; enable() only turns this action on
    // when that cast holds.
    PasteAttributesPanel panel = new PasteAttributesPanel<>(
    		(IPasteAttributes) np.getPasteDataObjects().get( 0 ), pi );
    dialog.getContentPane().add( panel );
    dialog.pack();
    SomeUtilities.centerDialog( dialog );
    // The dialog is modal, so this call returns only after it is closed.
    dialog.setVisible( true );
    // The panel is removed from the closed dialog before dispose; its results are still read
    // below.
    dialog.getContentPane().removeAll();
    dialog.dispose();
    // in case of successful paste, refresh and select wrong items to
    // allow to paste the remaining items of a search result
    if ( allSelected )
    {
      np.scrollToFirstPage();
    }
    if ( panel.isPasteDone() )
    {
      // Unprocessed items are appended to the list returned by getWrongItems, and together they
      // are selected so a second paste can target just those.
      List<IHierarchy> sel = panel.getWrongItems();
      sel.addAll( panel.getUnprocessedItems() );
      np.selectItemsInViewPanel( sel );
    }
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
    List<IHierarchy> selItems = selectionModel.getFocusCamVector();
    List<IHierarchy> pasteDataObjects = np.getPasteDataObjects();
    int size = selItems.size();
    // Only the first buffered object serves as the attribute source; an empty buffer gives null.
    IHierarchy pasteObject =
        pasteDataObjects.size() > 0 ? pasteDataObjects.get( 0 ) : null;

    // At least one selected item is required; instanceof also rules out a null source.
    boolean isPasteAttrPossible = size > 0 && pasteObject != null
            && pasteObject instanceof IPasteAttributes;
    try
    {
      // Every selected item must implement IPasteAttributes, not be deleted and accept the source;
      // the loop stops at the first failure. Example: with three items where the second rejects,
      // the third is never checked.
      for ( int i = 0; isPasteAttrPossible && i < size; i++ )
      {
        // all items have to implement the interface
        if ( ! ( selItems.get( i ) instanceof IPasteAttributes ) )
        {
          isPasteAttrPossible = false;
        }
        else if ( selItems.get( i ).isDeleted() )
        {
          isPasteAttrPossible = false;
        }
        else
        {
          isPasteAttrPossible = ( (IPasteAttributes) selItems.get( i ) )
                    .acceptAttributesFrom( pasteObject );
        }
      } // for
    }
    catch ( Exception e )
    {
      // Any exception during the check is shown to the user and disables the action.
      Navigator.getErrorCode()
              .displayException( e, "errors", null, loc.getBasicText("error"),
                                   Navigator.getNavigator() );
      isPasteAttrPossible = false;
    }

    setEnabled( isPasteAttrPossible );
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
    // No disabled icon is provided for any key.
    return null;
  }

  /** disconnect from object, prepare for dying */
  public void disconnectFrom( Object object )
  {
    if ( np == object )
    {
      np = null;
    }
  }
}
// EOF
