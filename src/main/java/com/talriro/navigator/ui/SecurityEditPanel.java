/*
 * A Swing panel with two combo boxes for editing the owner and division of a target object.
 * setTarget stores the target and calls finishInit, which loads all users and divisions from the
 * permission adapter and fills the boxes, labelling each division with the target's rights in it.
 * setTarget then selects the target's current owner and division while initializationPhase is
 * true, so the item listeners only record these selections. After that, each change the user makes
 * is checked against the adapter's grants and the target's permissions; a change that is not
 * allowed shows an error and is reverted to the last accepted value. applyEdit writes the
 * selections back to the target, and setEnabled decides from the target's write permissions
 * whether each box can be used.
 */
package com.talriro.navigator.ui;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermRight;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *	Panel for owner/division editing.
 */
public class SecurityEditPanel
	extends JPanel
{
	private static final long serialVersionUID = 0L;
	
private static Localization loc = Navigator.getLocalization();
    
	private IHierarchy target = null;
	/**
	 * Index-aligned with the items in cboxDivision: getDivision and setDivision convert between a
	 * combo index and a Division through this list, so both must be filled from the same source in
	 * the same order.
	 */
	private List<Division> divisions = new ArrayList<Division>();
	private List<String> divisionsStrings = new ArrayList<String>();
	/**
	 * Last accepted owner and division index, used to undo a rejected change; null and -1 mean
	 * nothing has been recorded yet, so the first SELECTED event only records its value.
	 */
	private User prevOwner = null;
	private int prevDivisionIdx = -1;
	/**
	 * While true, the listeners accept any selection without permission checks, so that setTarget
	 * can load the target's own values.
	 */
	private boolean initializationPhase = false; // initialization phase in setTarget()

	private JPanel pnOwner = new JPanel();
  private JPanel pnDivision = new JPanel();
  
  private JLabel lbOwner = new JLabel();
  private JComboBox cboxOwner = new JComboBox();
  private JLabel lbDivision = new JLabel();
  private JComboBox cboxDivision = new JComboBox();
  
  private JPanel pnBothLines = new JPanel();
	

	public SecurityEditPanel()
	{
		initGUI();
		// No target exists yet at this point, so this call returns early and the boxes keep their
		// default enabled state.
		setEnabled(true);
	
		// Re-evaluates the enabled state after every combo action, so the enabled state of each
		// box keeps following the target's current permissions.
		cboxOwner.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setEnabled(true);
				}
			}
		);

		cboxOwner.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
                    ownerStateChanged(e);
				}
			}
		);

		
		cboxDivision.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					setEnabled(true);
					}
				}
		);

		cboxDivision.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
                    divisionStateChanged(e);
				}
			}
		);
        setNames();
	
	}


	private void initGUI()
	{
		//The owner panel
		lbOwner.setText(loc.getLabel("owner"));
		lbDivision.setText(loc.getLabel("division"));
		// Both labels get the width of the wider one, so the two combo boxes line up; for example,
		// label widths of 40 and 55 give both labels a width of 55, and each gets the owner
		// label's height plus 7.
		double lbOwnerWidth = lbOwner.getPreferredSize().getWidth();			
		double lbDivisionWidth = lbDivision.getPreferredSize().getWidth();
		int maxWidth = (int) Math.max(lbOwnerWidth, lbDivisionWidth);
		int height = (int) lbOwner.getPreferredSize().getHeight() + 7;
		
		Dimension lbPrefDim = new Dimension(maxWidth, height);
		
		lbOwner.setMinimumSize(lbPrefDim);
		lbOwner.setPreferredSize(lbPrefDim);
		lbOwner.setMaximumSize(lbPrefDim);
		
		lbDivision.setMinimumSize(lbPrefDim);
		lbDivision.setPreferredSize(lbPrefDim);
		lbDivision.setMaximumSize(lbPrefDim);
		
		
    // Both combo boxes have a fixed width of 175, with the labels' height, so long entries do not
    // widen the layout.
    Dimension cbPrefDim = new Dimension(175, height);
  	cboxOwner.setMinimumSize(cbPrefDim);
  	cboxOwner.setPreferredSize(cbPrefDim);
  	cboxOwner.setMaximumSize(cbPrefDim);
  	
  	cboxDivision.setMinimumSize(cbPrefDim);
  	cboxDivision.setPreferredSize(cbPrefDim);
  	cboxDivision.setMaximumSize(cbPrefDim);
  	
  	
  	//pnDivision
  	pnDivision.setLayout(new BoxLayout(pnDivision, BoxLayout.X_AXIS));
  	//set all Alignments to 0.0 to avoid alignment(0.5) inside some BoxLayout
  	lbDivision.setAlignmentX(0.0f);	
  	cboxDivision.setAlignmentX(0.0f);	
  	
  	pnDivision.add(lbDivision);
  	pnDivision.add(Box.createRigidArea(new Dimension(5,0)));
  	pnDivision.add(cboxDivision);
  	
  	
  	//pnOwner
  	pnOwner.setLayout(new BoxLayout(pnOwner, BoxLayout.X_AXIS));
  	//set all Alignments to 0.0 to avoid alignment(0.5) inside some BoxLayout
  	lbOwner.setAlignmentX(0.0f);	
  	cboxOwner.setAlignmentX(0.0f);
  	 	
  	pnOwner.add(lbOwner);
  	pnOwner.add(Box.createRigidArea(new Dimension(5,0)));
  	pnOwner.add(cboxOwner);
  	
  	
  	
  	//pnBothLines
  	pnBothLines.setLayout(new BoxLayout( pnBothLines, BoxLayout.Y_AXIS));
  	//set all Alignments to 0.0 to avoid alignment(0.5) inside some BoxLayout
  	pnDivision.setAlignmentX(0.0f);	
  	pnOwner.setAlignmentX(0.0f);
  	pnBothLines.add(pnOwner);
  	pnBothLines.add(Box.createRigidArea(new Dimension(0,7)));
  	pnBothLines.add(pnDivision);
  	
  	
  	//this
  	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  	pnBothLines.setAlignmentX(0.5f);
  	this.add(Box.createVerticalGlue());
  	this.add(pnBothLines, BorderLayout.CENTER);
  	this.add(Box.createVerticalGlue());
	
	}


	protected void divisionStateChanged(ItemEvent e)
	{
		// Only SELECTED events are handled; the DESELECTED event that comes with each change is
		// ignored.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			if (prevDivisionIdx == -1)
			{
				prevDivisionIdx = cboxDivision.getSelectedIndex();
				return;
			}

			// Stops the second event fired by the revert below, whose index equals
			// prevDivisionIdx, from being checked again.
			if (cboxDivision.getSelectedIndex() == prevDivisionIdx) return;

			if (initializationPhase)
			{
				prevDivisionIdx = cboxDivision.getSelectedIndex();
				return;
			}

			Division div = getDivision();

      Factory factory = Navigator.getFactory();
      PermissionAdapter permAdapter = factory.getPermissionAdapter();
  
      // The change is accepted if the adapter reports a division grant or if the target allows
      // writing in the newly chosen division.
      boolean divGrantExist = permAdapter.isDivisionGrant();
      boolean writeAllowed = target.isPermitted(div, PermissionAdapter.WRITE_PERMISSION);
      
      if(divGrantExist || writeAllowed)
      {
      	prevDivisionIdx = cboxDivision.getSelectedIndex();        
      }
      else
      {
      	JOptionPane.showMessageDialog(this, loc.getMessage("div_change_not_allowed"), loc.getBasicText("error"), JOptionPane.ERROR_MESSAGE);
      	// Reverting fires another SELECTED event whose index equals prevDivisionIdx, and the
      	// equal-index check above stops it there.
      	cboxDivision.setSelectedIndex(prevDivisionIdx);
      }
		}
	}
	
	

    protected void ownerStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            if (prevOwner == null)
            {
                prevOwner = getOwner();
                return;
            }

            User owner = getOwner();
            // Owners are compared by reference, so this also stops the event fired by the revert
            // below, whose owner is prevOwner again.
            if (prevOwner == owner) return;

            if (initializationPhase)
            {
                prevOwner = getOwner();
                return;
            }

            Factory factory = Navigator.getFactory();
            PermissionAdapter permAdapter = factory.getPermissionAdapter();
            boolean ownerGrantExist = permAdapter.isOwnerGrant();
            // Writing is allowed if the target permits it in the selected division or if the
            // current user is the target's current owner; the adapter's owner grant is needed as
            // well. The error message tells which of the two was missing.
            boolean writeAllowed = target.isPermitted(getDivision(), PermissionAdapter.WRITE_PERMISSION);
            writeAllowed = writeAllowed || target.getOwner().equals(permAdapter.getCurrentUser());
            
            if(ownerGrantExist && writeAllowed)
            {
                prevOwner = owner;
            }
            else
            {
            	if(!ownerGrantExist)
            	{
            		JOptionPane.showMessageDialog(this, loc.getMessage("owner_change_not_allowed"), loc.getBasicText("error"), JOptionPane.ERROR_MESSAGE);
            	}
            	else
            	{
            		JOptionPane.showMessageDialog(this, loc.getMessage("owner_change_not_allowed_for_div"), loc.getBasicText("error"), JOptionPane.ERROR_MESSAGE);
            	}
            	cboxOwner.setSelectedItem(prevOwner);
            }
        }
    }



	/**
	 * When a list fails to load, a message is shown and the earlier contents are kept; divisions
	 * starts empty, so a failure on the first load leaves no divisions.
	 */
	protected void finishInit()
	{
		List<User> allUsers;
    Factory factory = Navigator.getFactory();
    PermissionAdapter permAdapter = factory.getPermissionAdapter();
    
    allUsers = permAdapter.getAllUsers();
    
		if (allUsers == null)
			JOptionPane.showMessageDialog(this, "Error retrieving owners!");
		else
			setOwners(new ArrayList<User>(allUsers));

		List<Division> allDivisions;
		allDivisions = permAdapter.getAllDivisions();
	    
		if (allDivisions == null)
			JOptionPane.showMessageDialog(this, "Error retrieving divisions!");
		else
			divisions = new ArrayList<Division>(allDivisions);

		// Without a target, the division box is left unfilled, because each label needs the
		// target's rights.
		if (target == null)
			return;

		divisionsStrings = new ArrayList<String>(divisions.size());

		for (Division myDivision : divisions)
		{
			String myDivisionRights = target.getRights(myDivision);
			// Each label is the division's string form, four spaces, then the target's rights
			// string for that division.
			divisionsStrings.add(myDivision + "    " + myDivisionRights);
		}

		setDivisions(divisionsStrings);
		cboxDivision.setToolTipText(PermRight.getLegend());
	}

	public void setTarget(Object newTarget)
	{
        // Values that are not IOwnedObject are ignored and the earlier target is kept.
        if (!(newTarget instanceof IOwnedObject)) return;

        initializationPhase = true;
        target = (IHierarchy)newTarget;
        finishInit();
        setOwner(target.getOwner());
        setDivision(target.getDivision());
        // Cleared only after both selections are made, so any listener events they fire skip the
        // permission checks.
        initializationPhase = false;
	}

	private void setOwners(List<User> owners)
	{
		cboxOwner.removeAllItems();
		for (int i = 0; i < owners.size(); i++)
			cboxOwner.addItem(owners.get(i));
	}

	private void setDivisions(List<String> allDivisions)
	{
		cboxDivision.removeAllItems();
		for (int i = 0; i < allDivisions.size(); i++)
			cboxDivision.addItem(allDivisions.get(i));
	}

	public void setOwner(User newOwner)
	{
		// If no users were loaded, the given owner is added so that it can still be selected.
		if (cboxOwner.getItemCount() == 0)
            cboxOwner.addItem(newOwner);

		cboxOwner.setSelectedItem(newOwner);
	}

	@Deprecated
	public User getOwner()
	{
		return (User)cboxOwner.getSelectedItem();
	}

	public void setDivision(Division newDivision)
	{
		if (cboxDivision.getItemCount() == 0)
            cboxDivision.addItem(newDivision);

		// A division that is not in the list selects the first entry.
		int index = 0;
		if (divisions.contains(newDivision))
		  index = divisions.indexOf(newDivision);
	
		if (index > -1)
			cboxDivision.setSelectedIndex(index);
	}

	@Deprecated
	public Division getDivision()
	{
		int idx = cboxDivision.getSelectedIndex();
		// Relies on the combo order matching divisions; returns null when no divisions were
		// loaded.
		return (divisions!=null && divisions.size()>0) ? divisions.get(idx) : null;
	}

	/**
	 * Needs setTarget to have been called first; writes both selections to the target, whether or
	 * not they changed.
	 */
	public void applyEdit()
	{
		target.setOwner(getOwner());
		target.setDivision(getDivision());
	}
	

  @Override
  public void setEnabled(boolean mode)
  {
    // Disabling always turns off both boxes; enabling depends on the target.
    if (!mode)
    {
    	cboxOwner.setEnabled(false);
    	cboxDivision.setEnabled(false);
    	return;
    }

    // Without a target the boxes keep their current state.
    if (target  == null) return;
    
    Division div = target.getDivision();
    boolean modeWrite = target.isWriteAllowed();
    
    if(!modeWrite)
    {
      cboxOwner.setEnabled(false);
    	cboxDivision.setEnabled(false);
      return;
    }
    
		Permission permWrite[] = new Permission[1];
		permWrite[0] = PermissionAdapter.WRITE_PERMISSION;

		// Each box is enabled only if the target allows writing to the matching "Owner" or
		// "Division" permission object within the target's current division.
		PermissionObject permObjectOwner = new PermissionObject("Owner", permWrite);
		PermissionObject permObjectDiv = new PermissionObject("Division", permWrite);


		boolean ownerEnabled = target.isPermitted(permObjectOwner, div, permWrite[0]);
		boolean divisionEnabled = target.isPermitted(permObjectDiv, div, permWrite[0]);

		cboxOwner.setEnabled(ownerEnabled);
		cboxDivision.setEnabled(divisionEnabled);
  }
  
  
  /**
   * Sets the owner box directly, without the permission checks that setEnabled applies.
   */
  public void setOwnerEnabled(boolean mode)
  {
	  cboxOwner.setEnabled(mode);
  }
  
  
  public void setNames()
  {
	  if(pnOwner != null){ pnOwner.setName("pnOwner"); }
	  if(pnDivision != null){ pnDivision.setName("pnDivision"); }
	  
	  if(cboxOwner != null){ cboxOwner.setName("cboxOwner"); }
	  if(cboxDivision != null){ cboxDivision.setName("cboxDivision"); }
	  
	  if(pnBothLines != null){ pnBothLines.setName("pnBothLines"); }
	  
  }

  /**
   * Removes every child component from this panel; the panel can be reused only after its contents
   * are built again.
   */
  public void dispose()
  {
    Component[] comps = getComponents();
    for(int i = 0; i < comps.length; i++)
    {
      remove(comps[i]);
      comps[i] = null;
    }
    comps = null;
    removeAll();
  }

}
