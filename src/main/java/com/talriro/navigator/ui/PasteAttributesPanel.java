package com.talriro.navigator.ui;

import com.talriro.input.CamPasswordInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel from which user may select attributes to paste and paste them.
 * <uL>
 * <li>{@link #getWrongItems} returns a list of selected items for which attribute
 * pasting was vetoed by constraint checkers and the <code>ignore</code> flag was
 * not set. </li>
 * <li>{@link #getUnprocessedItems} returns a list of selected items for which
 * attribute pasting was not processed because an exception was thrown. This list
 * does not contain items from {@link #getWrongItems}.</li>
 * </uL>
 */

public final class PasteAttributesPanel<H extends IHierarchy> extends JPanel
    implements ActionListener
{		
   private static final long serialVersionUID = 0L;

   // Bottleneck/shared variables /////////////////////////////////////////////
   private PasteAttributesInfo[] attributes = null;
   /**
    * Null until OK is pressed, and then sorted attribute names.
    */
   private String[] selectedAttributes = null;
   private IPasteAttributes template = null;
   private PageIterator<H> pagIter = null;
   private int selItemsCount = 0;
   private List<H> wrongItems = new ArrayList<H>();
   /**
    * Null until paste has run.
    */
   private List<H> unprocessedItems = null;
   private Hashtable<String,Object> mementoHolder = null;

   // GUI tree ////////////////////////////////////////////////////////////////
   private JCheckBox[] checkBoxes;
   /**
    * Created up front so actionPerformed can test and toggle it even when the comment panel is not
    * shown.
    */
   private JTextArea taComment = new JTextArea();
   private CamPasswordInputField pfSignature;
   private JLabel statusLabel = null;
   private JProgressBar progressBar = null;

   private int changedObjects = 0;
   private String operation = null;
   private boolean errorsOK = false;
   private boolean pasteDone = false;

   // static //////////////////////////////////////////////////////////////////
   private static Localization loc  = Navigator.getLocalization();
   
   ////////////////////////////////////////////////////////////////////////////
   // constructor /////////////////////////////////////////////////////////////
   ////////////////////////////////////////////////////////////////////////////

   /**
    * Constructor. Creates GUI for paste attribute operation. 
    * 
    * @param theTemplate template object, which attributes will be used for 
    * 			pasting.
    * @param pi page iterator for selected hierarchy objects.
    */
   public PasteAttributesPanel(
      final IPasteAttributes theTemplate, final PageIterator<H> pi) 
   {
      // store data /////////////////////////////////////////////////
      template = theTemplate;
      pagIter = pi;
      selItemsCount = pagIter.getItemsCount();
      attributes = template.getPasteableAttributes();

      // create GUI ////////////////////////////////////////////////////////
      createGUI();
}

   ////////////////////////////////////////////////////////////////////////////
   // GUI /////////////////////////////////////////////////////////////////////
   ////////////////////////////////////////////////////////////////////////////

   /**
    * Creates GUI.
    */
   private void createGUI(){
      int maxPswLength = Navigator.getFactory().getPermissionAdapter()
         .getMaxPasswordLength();
      // Created here even when signatures are off, because actionPerformed always toggles this
      // field when checkboxes change.
      pfSignature = new CamPasswordInputField(1, maxPswLength);
		
      int yCoord = 0;
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      // add attributes panel /////////////////////////////////////////////
      gbc.gridx = 0; gbc.gridy = yCoord++;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(10, 10, 10, 10);
      add(createAttributesPanel(), gbc);

      // add comment panel /////////////////////////////////////////////////////
      if(Navigator.isRevisioningEnabled()){
         gbc.gridx = 0; gbc.gridy = yCoord++;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.weightx = 1.0; gbc.weighty = 1.0;
         add(createCommentPanel(), gbc);
      }

      // add signature panel ////////////////////////////////////////////////
      if(Navigator.isSignaturesSupportEnabled()){
         gbc.gridx = 0; gbc.gridy = yCoord++;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.weightx = 1.0; gbc.weighty = 1.0;
         add(createSignaturePanel(), gbc);
      }

      // add buttons panel //////////////////////////////////////////////////
      gbc.gridx = 0; gbc.gridy = yCoord++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0; gbc.weighty = 0;
      // Only the rows from here on change insets. The comment and signature rows keep the 10-pixel
      // insets set above.
      gbc.insets = new Insets(0, 10, 10, 10);
      add(createButtonsPanel(
         loc.getBasicText("ok"), "OK", 
         loc.getLabel("close"), "Close"), gbc);
      
      // add status bar ////////////////////////////////////////////////////////
      gbc.gridx = 0; gbc.gridy = yCoord++;
      gbc.insets = new Insets(0, 0, 0, 0);
      add(createStatusBar(), gbc);
   }

   /**
    * Creates panel with checkboxes representing available attributes.
    * 
    * @return created panel.
    */
   private JPanel createAttributesPanel(){
      // Two columns, with as many rows as the attributes need.
      JPanel panel = new JPanel(new GridLayout(0, 2, 20, 0));
      checkBoxes = new JCheckBox[attributes.length];
      for( int i=0; i<attributes.length; i++ )  {
         checkBoxes[i] = new JCheckBox(attributes[i].getName());
         checkBoxes[i].setName(attributes[i].getName());
         checkBoxes[i].setActionCommand("Attribute");
         checkBoxes[i].addActionListener(this);
         panel.add(checkBoxes[i]);
      }
      return panel;
   }

   /**
    * Creates panel with comment field.
    * 
    * @return comment panel.
    */
   private JPanel createCommentPanel(){
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout(5, 5));
      JLabel label = new JLabel(loc.getLabel("revision_comment"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.TOP);
      label.setPreferredSize(new Dimension(120, 23));
      label.setMinimumSize(new Dimension(120, 23));
      taComment.setFont(panel.getFont());
      taComment.setBackground(panel.getBackground());
      taComment.setName("Comment");
      taComment.setEnabled(false); // enabled together with checkboxes
      JScrollPane sp = new JScrollPane(taComment);
      sp.setPreferredSize(new Dimension(300, 60));
      sp.setMinimumSize(new Dimension(200, 60));
      panel.add(label, BorderLayout.WEST);
      panel.add(sp, BorderLayout.CENTER);
      return panel;
   }

   /**
    * Creates panel with signature panel.
    * 
    * @return signature panel.
    */
   private JPanel createSignaturePanel(){
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout(5, 5));
      JLabel label = new JLabel(loc.getLabel("sign_password"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setPreferredSize(new Dimension(120, 23));
      label.setMinimumSize(new Dimension(120, 23));
      pfSignature.setFont(panel.getFont());
      pfSignature.setName("Comment");
      pfSignature.setPreferredSize(new Dimension(100, 23));
      pfSignature.setMinimumSize(new Dimension(100, 23));
      pfSignature.setMaximumSize(new Dimension(100, 23));
      pfSignature.setEnabled(false); // enabled together with checkboxes
      panel.add(label, BorderLayout.WEST);
      panel.add(pfSignature, BorderLayout.CENTER);
      return panel;
   }

   /**
    * Creates standard buttons panel.
    * 
    * @param labelOK ok button label.
    * @param commandOK ok command label.
    * @param labelCancel cancel button label.
    * @param commandCancel cancel command label.
    * @return dialog buttons panel.
    */
   private JPanel createButtonsPanel(final String labelOK, 
                                     final String commandOK, 
                                     final String labelCancel, 
                                     final String commandCancel)
   {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
      panel.setBorder(null);
      JButton btOK = new JButton(labelOK);
      btOK.setActionCommand(commandOK);
      btOK.addActionListener(this);
      btOK.setName("OK");
      final JButton btCancel = new JButton(labelCancel);
      btCancel.setActionCommand(commandCancel);
      btCancel.addActionListener(this);
      btCancel.setName("Cancel");
      // Both buttons get the wider preferred size, so they have equal width.
      Dimension d1 = btOK.getPreferredSize();
      Dimension d2 = btCancel.getPreferredSize();
      if( d1.width<d2.width )
         btOK.setPreferredSize(d2);
      else
         btCancel.setPreferredSize(d1);
      panel.add(btOK);
      panel.add(btCancel);
      ActionMap am = panel.getActionMap();
      // Escape anywhere in the focused window clicks the cancel button, so it takes the same path
      // as a mouse click.
      am.put("ESCAPE", new AbstractAction() {
        private static final long serialVersionUID = 0L;
        @Override
		public void actionPerformed(ActionEvent e) {
           btCancel.doClick();
        }
      });
      InputMap im = 
         panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW); 
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
      return panel;
   }

   /**
    * Creates status bar at the bottom of the panel.
    * 
    * @return status bar panel.
    */
   private JPanel createStatusBar(){
      JPanel panel = new JPanel(new BorderLayout());
      statusLabel = new JLabel();
      statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
      // The maximum is later lowered to the number of items that are not wrong.
      progressBar = new JProgressBar(0, selItemsCount);
      progressBar.setBorder(BorderFactory.createLoweredBevelBorder());
      panel.add(statusLabel, BorderLayout.WEST);
      panel.add(progressBar, BorderLayout.CENTER);
      return panel;
   }

   /**
    * Updates status bar label.
    */
   private void updateStatusLabel(){
      // Shows, for example, "pasting 3/10" for 12 selected items with 2 wrong. During the check
      // the denominator shrinks as wrong items are found.
      String str = operation + " "
         + changedObjects + "/"
         + (selItemsCount-wrongItems.size());
      statusLabel.setText(str);
      statusLabel.getParent().validate();
      Dimension d = statusLabel.getSize();
      // This work runs synchronously on the event dispatch thread, so a plain repaint would not
      // appear until it finishes.
      statusLabel.paintImmediately(0, 0, d.width, d.height);
   }

   ////////////////////////////////////////////////////////////////////////////
   // ActionListener //////////////////////////////////////////////////////////
   ////////////////////////////////////////////////////////////////////////////

   /**
    * Receives action events and processes them.
    * 
    * @param e action event.
    */
   @Override
public void actionPerformed(final ActionEvent e) {
      // Looked up first because the button may sit in this panel's window or in the error dialog.
      Window win = 
         (Window) SwingUtilities.getAncestorOfClass(
            Window.class, (Component) e.getSource());

      if( "OK".equals(e.getActionCommand()) ){
         // check if some attribute is selected
         findSelectedAttributes();
         // findSelectedAttributes must run before findWrongItems, because canPaste and doPaste
         // receive selectedAttributes.
         if( selectedAttributes.length==0 ){
            JOptionPane.showMessageDialog(this, 
               loc.getMessage("sel_some_attr"),
               loc.getMessage("no_attr_selected"),
               JOptionPane.WARNING_MESSAGE);
            return;
         }

         // if revisioning is turned on and some checkbox selected
         // ask user for comment, when comment field is empty
         if( Navigator.isRevisioningEnabled() 
            && taComment.isEnabled()
            && taComment.getText().length()==0 )
         {
            JOptionPane.showMessageDialog(this, 
               loc.getMessage("missing_comment_err"),
               loc.getMessage("missing_comment_err_title"), 
               JOptionPane.ERROR_MESSAGE);
            return;
         }
         
         // if signatures are turned on and the signature field is enabled
         // check the entered signature
         if( Navigator.isSignaturesSupportEnabled() 
            && pfSignature.isEnabled() )
         {
            String errMsg = Navigator.checkSignature(
               new String(pfSignature.getPassword()));
            if( errMsg!=null ){
               JOptionPane.showMessageDialog(this, 
                  errMsg, loc.getLabel("signature"), 
                  JOptionPane.ERROR_MESSAGE);
               return;
            }
         }

         // find wrong items
         CamVector<ICamTableEntry> v = findWrongItems();
         if( v!=null ){
            // some items was checked ...
            // display error dialog if wrong items present
            progressBar.setMaximum(selItemsCount-wrongItems.size());
            // Reset before the error dialog, because only its Continue button sets this flag. A
            // true value left from an earlier round would skip the user's decision.
            errorsOK = false;
            if( v.size()>0 )
               displayErrorDialog(v);

            // stay open when the user did not accept the errors
            if( ! errorsOK && v.size()!=0 )
               return;
                           
            // paste selected attributes ////////////////////////////////
            Dimension d = getSize();
            // Paints the panel once before the long-running paste blocks the event thread.
            paintImmediately(0, 0, d.width, d.height);
            paste();
            // paste handles its own exceptions, so this is set whenever the check was not
            // canceled. getUnprocessedItems shows what was not pasted.
            pasteDone = true;
         }

      }

      // Comes from the error dialog. The modal dialog is then hidden below, and displayErrorDialog
      // returns to the OK branch.
      if( "Continue".equals(e.getActionCommand()) )
         errorsOK = true;

      if( "Attribute".equals(e.getActionCommand()) ){
         boolean commentRequired = false;
         // Stops at the first checked attribute that requires a comment. Checkbox i belongs to
         // attributes[i].
         for( int i=0; i<checkBoxes.length && ! commentRequired; i++ ){
            if( checkBoxes[i].isSelected() )
               commentRequired = attributes[i].isCommentRequired();
         }			
			
         // Comment and signature are required together. Both are enabled exactly when at least one
         // checked attribute requires a comment.
         pfSignature.setEnabled(commentRequired);
         // Copies the password field's current background, so the comment area looks enabled or
         // disabled just like it.
         taComment.setBackground(pfSignature.getBackground());
         taComment.setEnabled(commentRequired);
         // Checkbox clicks must not reach the window hiding at the end of this method.
         return;
      }

      // Reached by Close, by Continue and Cancel in the error dialog, and by OK after pasting or
      // after a failed or canceled check. It hides the window containing the pressed button, which
      // for Continue is the error dialog.
      if( win!=null ) win.setVisible(false);
   }
	
   ////////////////////////////////////////////////////////////////////////////
   // methods /////////////////////////////////////////////////////////////////
   ////////////////////////////////////////////////////////////////////////////

   /**
    * Checks the paste preconditions for all selected objects and collects
    * the veto descriptions of the wrong items.
    * 
    * @return vector of veto descriptions, or null when the check was canceled
    * or an exception occured.
    */
   private CamVector<ICamTableEntry> findWrongItems(){
      wrongItems.clear();
      CamVector<ICamTableEntry> v = new CamVector<ICamTableEntry>();
      // One holder is shared by all canPaste calls and the following doPaste calls. It is replaced
      // on each check and dropped after a failure or after pasting.
      mementoHolder = new Hashtable<String,Object>();
		
      VetoDescription entry = null;
      H hierarchyObj = null;
      try{
         operation = loc.getLabel("check_precond");
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         // A check after a canceled error dialog runs over the selection again, from the start.
         pagIter.reset();
         changedObjects = 0;
         while (pagIter.hasNext()) {
            List<H> page = pagIter.nextPage();
            
            for( int i=0; i<page.size(); i++ ){
               hierarchyObj = page.get(i);
               // Skips an object already marked wrong, which can happen when the same object shows
               // up again on a later page.
               if( wrongItems.contains(hierarchyObj) ) continue;

               // fetch details object
               hierarchyObj.fetchDetails();

               // display progress
               changedObjects++;
               updateStatusLabel();
               progressBar.setValue(changedObjects);
               Dimension d = progressBar.getSize();
               progressBar.paintImmediately(0, 0, d.width, d.height);

               // check preconditions				
               IPasteAttributes ipa = (IPasteAttributes) hierarchyObj;
               entry = ipa.canPaste(template, 
                  selectedAttributes, mementoHolder, this);
               if( entry!=null ){
                  // A canceled check returns null. The OK branch then skips pasting and falls
                  // through to hiding the window.
                  if( entry.isCanceled() ){
                     return null;
                  }

                  // Ignorable vetoes are still listed in the error dialog, but the item is not
                  // excluded and will be pasted.
                  if( ! entry.isIgnore() )
                     wrongItems.add(hierarchyObj);

                  // Vetoes for one item form a chain through getNext, and every link becomes its
                  // own table row.
                  for(; entry!=null; entry=entry.getNext())
                     v.add(entry);
               }
               
            } // for(int i ...)
         } //
            
         return v;

      }catch( Exception e ){
         Navigator.getErrorCode().displayException(e, 
            "errors", null, 
            loc.getMessage("error"), Navigator.getNavigator());
      }finally{
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
		
      // Reached only after an exception, because the normal and canceled paths return inside the
      // try.
      mementoHolder = null;
      return null;
   }

   /**
    * Finds selected attributes and stores them in <code>selectedAttributes</code>.
    */
   private void findSelectedAttributes(){
      Vector<String> v = new Vector<String>();
      for( int i=0; i<checkBoxes.length; i++ ){
         if( checkBoxes[i].isSelected() )
            v.add(checkBoxes[i].getText());
      }
      selectedAttributes = new String[v.size()];
      v.toArray(selectedAttributes);
      // Sorted alphabetically, so the order passed on does not follow checkbox order.
      Arrays.sort(selectedAttributes);
   }
	
   /**
    * Gets the wrong items. 
    * 
    * @return Returns the wrongItems.
    */
   public List<H> getWrongItems() {
      return wrongItems;
   }
	
   /**
    * Returns list of items for which exception was thrown during paste operation.
    * 
    * @return list of items which was no paste attributes to.
    */
   public List<H> getUnprocessedItems(){
      return unprocessedItems;
   }
	
   /**
    * Determines if paste operation was successfully done.
    * 
    * @return true when paste was done successfully.
    */
   public boolean isPasteDone(){
      return pasteDone;
   }
	
   /**
    * Pastes selected attributes to the selected objects which are not
    * among the wrong items.<br>
    * This method assumes that {@link #findWrongItems()} was called before.
    */
   private void paste(){
      changedObjects = 0;
      H hierarchyObj = null;
      operation = loc.getLabel("pasting");

      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try{
         // The precondition check has consumed the iterator, so it must be rewound before pasting
         // the same selection.
         pagIter.reset();
         while (pagIter.hasNext()) {
            List<H> page = pagIter.nextPage();
            
            // each page remaining items as unprocessed ...
            unprocessedItems = new ArrayList<H>(page);
            // except wrong items
            unprocessedItems.removeAll(wrongItems);
            
            for( int i=0; i<page.size(); i++ ){
               hierarchyObj = page.get(i);
               hierarchyObj.fetchDetails();
               // Matching uses equals, the same way contains does during the check.
               if( wrongItems.indexOf(hierarchyObj)<0 ){
                  changedObjects++;
                  updateStatusLabel();
                  progressBar.setValue(changedObjects);
                  Dimension d = progressBar.getSize();
                  progressBar.paintImmediately(0, 0, d.width, d.height);
                  ((IPasteAttributes)hierarchyObj).doPaste(template, 
                     selectedAttributes, taComment.getText(), mementoHolder);
                  unprocessedItems.remove(hierarchyObj);
               }
            }
         }
	
      }catch( Exception e ){
         // If nothing was fetched yet, for example when reset or nextPage throws, no message is
         // shown. The finally block still runs.
         if( hierarchyObj==null ) return;
         Navigator.getErrorCode().displayException(e, "errors", null, 
            loc.getMessage("error")+": "+loc.getMessage("object")
               +" ["+hierarchyObj.toString()+"]", 
            Navigator.getNavigator());
         // the items of the pages not reached were not pasted either
         while (pagIter.hasNext()) {
            List<H> page = pagIter.nextPage();
            page.removeAll(unprocessedItems);
            unprocessedItems.addAll(page);
         }
         unprocessedItems.removeAll(wrongItems);
      }finally{
         // The memento is dropped after pasting, so a later paste needs a new check first.
         mementoHolder = null;
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   /**
    * This method displays list of wrong items.
    * 
    * @param entries vector of VetoDescription objects with error information.
    */
   private void displayErrorDialog(final CamVector<ICamTableEntry> entries){
      JDialog dialog;
      // The owner is the enclosing Dialog, or null when this panel is not in one. The dialog is
      // modal, so setVisible blocks until Continue or Cancel hides it.
      dialog = new JDialog(
         (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, this), 
         loc.getMessage("paste_attr_err_title"), true);      
      dialog.getContentPane().add(createErrorPanel(entries));
      dialog.pack();
      SomeUtilities.centerDialog(dialog);
      dialog.setVisible(true);
      // Runs after the user closed the dialog, releasing its content and native resources.
      dialog.getContentPane().removeAll();
      dialog.dispose();
   }
   
   /**
    * Creates content of the error dialog.
    * 
    * @param entries entries to display.
    * @return error dialog content.
    */
   private JPanel createErrorPanel(final CamVector<ICamTableEntry> entries) {
      // create dialog content //////////////////////////////////////////////////
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 0;
      gbc.insets = new Insets(0, 0, 10, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0; gbc.weighty = 0.0; 

      JTextArea ta = new JTextArea(2, 25);
      ta.setFont(panel.getFont());
      ta.setOpaque(false);
      ta.setBorder(null);
      ta.setLineWrap(true); ta.setWrapStyleWord(true); 
      ta.setEditable(false);
      ta.setText(loc.getMessage("paste_attr_err_msg_1"));
      panel.add(ta, gbc);

      // fill items table
      CamTableModel<ICamTableEntry> model = new CamTableModel<ICamTableEntry>(entries);
      // Needs at least one entry. displayErrorDialog is only called when the veto vector is not
      // empty.
      model.setPrototype(entries.elementAt(0));
      CamTableViewPanel<ICamTableEntry> table = new CamTableViewPanel<ICamTableEntry>(model, 
         "", ListSelectionModel.SINGLE_SELECTION);
      table.setPreferredSize(new Dimension(650, 100));
      table.setMinimumSize(new Dimension(150, 80));
      table.setName("Table");
      gbc.gridx = 0;  gbc.gridy = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0; gbc.weighty = 1.0;
      panel.add(table, gbc);

      gbc.gridx = 0; gbc.gridy = 2;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0; gbc.weighty = 0.0; 
      ta = new JTextArea(2, 25);
      ta.setFont(panel.getFont());
      ta.setOpaque(false);
      ta.setBorder(null);
      ta.setLineWrap(true); ta.setWrapStyleWord(true); 
      ta.setEditable(false);
      ta.setText(loc.getMessage("paste_attr_err_msg_2"));
      panel.add(ta, gbc);

      gbc.gridx = 0; gbc.gridy = 3;
      gbc.insets = new Insets(0, 0, 10, 0);
      ta = new JTextArea(2, 25);
      ta.setFont(panel.getFont());
      ta.setOpaque(false);
      ta.setBorder(null);
      ta.setLineWrap(true); ta.setWrapStyleWord(true); 
      ta.setEditable(false);
      ta.setText(loc.getMessage("paste_attr_err_msg_3"));
      panel.add(ta, gbc);
      
      gbc.gridx = 0; gbc.gridy = 4;
      gbc.insets = new Insets(0, 0, 0, 0);
      // These buttons call back into this panel's actionPerformed. Cancel matches no command there
      // and only hides the dialog, leaving errorsOK false.
      panel.add(createButtonsPanel(
         loc.getBasicText("ok"), "Continue", 
         loc.getMenuLabel("edit.cancel"), "Cancel"), gbc);
      
      return panel;
   }

}
