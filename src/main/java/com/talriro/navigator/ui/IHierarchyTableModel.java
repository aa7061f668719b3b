package com.talriro.navigator.ui;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.IChoiceFilterModel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IHierarchyChangeListener;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * Table rows are the children in view of the selection model's current parent; any change anywhere
 * under the root rebuilds them all.
 */
public class IHierarchyTableModel<H extends IHierarchy> extends CamTableModel<ICamTableEntry> implements IHierarchyChangeListener
{
	
	private static final long serialVersionUID = 0L;
	
	public IHierarchyTableModel()
	{
		super();
		
		updateContentCamVector();
		HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		// Registered on the root, so dispose must remove it from the root as well.
		selectionModel.getRoot().addIHierarchyChangeListener(this);
		IHierarchy parent = selectionModel.getParent(); // From the hierarchy
		if (parent instanceof IChoiceFilterModel)	// If it is a choice filter..
		{
			setExternalChoiceFilterModel((IChoiceFilterModel)parent);
		}
		// The parent must not be null; the row load above already dereferences it.
		setPrototype(parent.getTableEntryPrototype());	
	}
	
	// This could be a shared function in Hierarchy model and tree model
	private void updateContentCamVector()
	{
		IHierarchy parent = HierarchySelectionModel.getHierarchySelectionModel().getParent();
		List<IHierarchy> hierarchyObjects = parent.getChildrenInView();
		// Now get my contents so we can push them into our table.
		CamVector<ICamTableEntry> tblEntries = new CamVector<ICamTableEntry>();
		// A null child list leaves the table empty.
		if (hierarchyObjects != null)
		{
			for (IHierarchy hierarchy : hierarchyObjects)
			{
				tblEntries.add(hierarchy);
			}
		}
		super.setContentCamVector(tblEntries);
	}

	public void dispose()
	{
		super.dispose();
		HierarchySelectionModel.getHierarchySelectionModel().getRoot().removeIHierarchyChangeListener(this);
	}
	
	public void updated(IHierarchy which, int index)
	{
		// Be totally inefficient and update all children
		updateContentCamVector();
	}

	public void added(IHierarchy child, int index)
	{
		// Be totally inefficient and update all children
		updateContentCamVector();

	}

	public void removed(IHierarchy child, IHierarchy fromParent, int index)
	{
		// Be totally inefficient and update all children
		updateContentCamVector();
	}

}
