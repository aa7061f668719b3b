package com.talriro.navigator.ui.actions;

import com.talriro.navigator.abstractions.EditDialog;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;

import java.awt.event.ActionEvent;
import java.util.List;

/** action to create a new object from the prototype stored under
 * <code>PROTOTYPE</code> */
public final class New extends MNew
{
  // static members
  //
  /** serial version UID */
  private static final long serialVersionUID = 0L;

  /** key to interchange prototype IHierarchy objects via action key/value pairs */
  public static final String PROTOTYPE = "PROTOTYPE";

  //  
  // class members
  //  
  private NavigatorPanel<IHierarchy> np;

  // constructor
  public New( NavigatorPanel<IHierarchy> aNp )
  {
    // The implicit super() call has already set the name, tip, mnemonic and icons from MNew.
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
    // Nothing happens unless a prototype is stored under PROTOTYPE and the panel has a focused
    // component; this early exit starts no progress display.
    IHierarchy comp = ( IHierarchy ) getValue( PROTOTYPE );
    if ( comp == null || np.getSelectionModel().getFocusedComponent() == null )
    {
      return;
    }
    // object to be created
    Navigator.startProgressDisplay( comp.getClassLabel() );
    // displays the editor and creates the object
    Factory<IHierarchy> factory = Navigator.getFactory();
    // The dialog title is the prototype's class label followed by " Editor".
    EditDialog editorDialog =
        factory.getEditDialog( comp.getClassIdent(), Navigator.getNavigator(),
            comp.getClassLabel() + " Editor", true );
    EditorPanel editorPanel = factory.getEditorPanel( comp );
    if ( editorPanel == null )
    {
      // The progress display started above must be stopped on every exit, including this one where
      // the factory offers no editor panel.
      Navigator.stopProgressDisplay();
      editorDialog.dispose();
      return;
    }
    editorDialog.setEditorPanel( editorPanel );
    editorDialog.setUsePermissions( true );
    Navigator.stopProgressDisplay();
    // The editor is opened on the result of clone(), not on the object stored under PROTOTYPE,
    // which stays the source for later calls.
    editorDialog.openOn( comp.clone(), EditorMode.NEW );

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
    // check for create possible
    HierarchySelectionModel<IHierarchy> selectionModel =
        np.getSelectionModel();
    IHierarchy comp = selectionModel.getFocusedComponent();
    boolean modeCreateChildren = false;
    if ( comp != null )
    {
      // Creation needs at least one child prototype on the focused component; a null list counts
      // as none.
      List < IHierarchy > chPrototypes = comp.getChildPrototypesForNew();
      modeCreateChildren = chPrototypes != null && chPrototypes.size() > 0;
      // isCreateChildsAllowed is asked only when prototypes exist.
      if ( modeCreateChildren )
        modeCreateChildren = comp.isCreateChildsAllowed();
    }
    setEnabled( modeCreateChildren );
  }
  
  // Object methods
  /**
   * get the string representation of this action, used for menu item and tool
   * tip text
   * 
   * @return the string representation of this action
   */
  @Override public String toString()
  {
    IHierarchy comp = ( IHierarchy ) getValue( PROTOTYPE );
    // With no prototype the menu text is empty.
    return ( comp != null ) ? comp.getClassLabel() : "";
  }
}
// EOF
