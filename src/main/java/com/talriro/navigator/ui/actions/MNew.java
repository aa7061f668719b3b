package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * empty action, for submenu containing new actions and read only during
 * <code>enable</code>
 */
public class MNew extends CamAbstractAction
{
  //
  // static members
  //
  /** serial version UID */
  private static final long serialVersionUID = 0L;
  /** menu action key */
  private static final String FILE_NEW = "file.new";
  /** icons new */
  private static final Icon ICON_NEW = Icons.getIcon( MNew.class, "New" );
  /**
   * Disabled variants are loaded once per class and handed out by getDisabledIcon.
   */
  private static final Icon ICON_NEW_DISABLED = Icons.getIcon(MNew.class, "New_dis" );
  private static final Icon ICON_NEW_SMALL = Icons.getIcon(MNew.class, "New_small" );
  private static final Icon ICON_NEW_SMALL_DISABLED = Icons.getIcon( MNew.class, "New_small_dis" );
  //  
  // class members
  //  
  private List<IAction> actions;

  // constructor
  public MNew()
  {
    // Label, tip and mnemonic all come from the localization under the single key "file.new".
    Localization loc = Navigator.getLocalization();
    // set properties
    putValue( Action.NAME, loc.getMenuLabel( FILE_NEW ) );
    putValue( Action.SHORT_DESCRIPTION, loc.getTip( FILE_NEW ) );
    // The cast makes the stored value an Integer, the type Swing reads for MNEMONIC_KEY.
    putValue( Action.MNEMONIC_KEY, ( int ) loc.getMnemonic( FILE_NEW ) );
    putValue( Action.SMALL_ICON, ICON_NEW_SMALL );
    putValue( SWING_LARGE_ICON_KEY, ICON_NEW );
  }

  // action provider interface
  /**
   * set sub actions
   * 
   * @param theActions
   *          the actions
   */
  @Override 
  public void setSubActions( List<IAction> theActions )
  {
    // The list is stored as given; enable() passes this same list to the composite enablement, so
    // it stays null until this is called.
    this.actions = theActions;
  }

  /**
   * get the sub actions
   * 
   * @return the sub actions
   */
  public List<IAction> getSubActions()
  {
    return actions;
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
  }

  /**
   * enable the actions when selection changed this method is called from the
   * <I>AWT event dispatch thread</I>. If enablement operation is time
   * consuming the following possibilities are given<br>
   * <ul>
   * <li>ignore the method call and wait for next event (for short running
   * tasks) of <code>setEnabled</code>
   * <li>use <code>invokeLater</code> to perform the enablement calculation
   * <li>use <code>SwingWorker</code> to perform the enablement calculation
   * <li>use <code>Thread::setPriority</code> to perform the enablement work
   * </ul>
   */
  @Override 
  public void enable()
  {
    // delegate the enable calculation to its sub-actions
    ActionProvider.enableComposedAction( this, actions );
  }

  /**
   * get the disabled icon
   * 
   * @param iconKey
   *          determine small or large icon
   * 
   * @return the disabled icon
   */
  @Override 
  public Icon getDisabledIcon( final String iconKey )
  {
    // Only the two icon keys set in the constructor have a disabled variant.
    if ( SMALL_ICON.equals( iconKey ) )
    {
      return ICON_NEW_SMALL_DISABLED;
    }
    else if ( SWING_LARGE_ICON_KEY.equals( iconKey ) )
    {
      return ICON_NEW_DISABLED;
    }
    // Any other key has no disabled icon.
    return null;
  }

  /** disconnect from object, prepare for dying */
  public void disconnectFrom( Object object )
  {
  }
}
// EOF
