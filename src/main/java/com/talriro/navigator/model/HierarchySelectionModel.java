/*
 * Keeps track of which hierarchy objects are selected and which object the view shows, and tells
 * registered listeners when either changes. The selection is an ordered list, and its last element
 * counts as the focused component. Changing the view parent resets the selection to that parent
 * alone. Listeners then get beforeParentChanged with the old parent, followed by parentChanged.
 * Focus changes send focusChanged. A static slot holds one shared model.
 */
package com.talriro.navigator.model;

import com.talriro.navigator.hierarchy.IHierarchy;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *   A selection model that takes care of a list of IHierarchyObjects
 *  the Object listen to "event when the selction changes.
 */

public class HierarchySelectionModel<H extends IHierarchy> {

    static final private Logger log4j = Logger.getLogger(HierarchySelectionModel.class);

    /**
     * Shared instance read and written through the static accessors at the end; it is null until
     * setHierarchySelectionModel is called.
     */
    static private HierarchySelectionModel<IHierarchy> hierarchySelectionModel;


    /** the 0 Root of whole selection Model */
    private H root = null;

    /** the root the view takes care of */
    private H parent = null;

    /** the  currently selected model */
    private List<H> activeElements;

    private List<HierarchySelectionModelChangeListener> listeners;

    public HierarchySelectionModel(H theRoot)
    {
        activeElements = new ArrayList<H>();

        root = theRoot;
        // Both calls run before listeners exists, so the null checks in the fire methods make them
        // send nothing. The selection ends up holding only root and parent becomes root. A null
        // root leaves both empty.
        setFocusedComponent(root, false);
        setParent(root);

        listeners = new ArrayList<HierarchySelectionModelChangeListener>();
    }

    public IHierarchy getFocusedComponent()
    {
        // The last element is the focus, so after addFocus the newest addition is returned.
        if (activeElements.size() != 0)
            return  activeElements.get(activeElements.size()-1);

        return null;
    }

    public H getParent()
    {
        return  parent;
    }

    public IHierarchy getRoot()
    {
        return  root;
    }

    public void setFocusedComponent(H newFocus, boolean updateView)
    {
        log4j.debug("new focused component <" + newFocus +">");

        activeElements.clear();
        if (null != newFocus)
            activeElements.add(newFocus);

        // setParent resets the selection to newFocus again and sends its parent events before the
        // focus event below. If newFocus already is the parent, it does nothing.
        if (updateView)
            setParent(newFocus);

        fireFocusChanged();
    }


    /** replace current selections with the ones given in this
     * vector.
     * of course  you may only use this feature  to select items that
     * belong to the same parent
     */
    public void setFocus(List<H> newSelection)
    {
        // A null or empty selection falls back to focusing the current parent without moving the
        // view.
        if (newSelection == null || newSelection.size() == 0)
        {
            setFocusedComponent(getParent(), false);
            return;
        }

        if(areActiveElementsSame(newSelection))
            return;

        activeElements.clear();
        activeElements.addAll(newSelection);

        fireFocusChanged();
    }
    
    private boolean areActiveElementsSame(List<H> newSelection) {
    	// Matches by reference and order. Against [a, b], the list [a, b] matches, but [b, a] does
    	// not, and neither does a list holding an equal but distinct copy of a.
    	if (newSelection.size() != activeElements.size()) return false;
    	for (int i=0; i<newSelection.size(); i++) {
    		if (newSelection.get(i) != activeElements.get(i))
    			return false;
    	}
    	return true;
    }

    public void setParent(H newParent)
    {
        if (parent == newParent)
        	return;
        
        // Sent while parent still holds the outgoing value; skipped when there was none.
        if (parent != null)
            fireBeforeParentChanged();

        activeElements.clear();
        if (newParent != null)
            activeElements.add(newParent);

        parent = newParent;

        fireParentChanged();
    }


    //
    // Event handling
    //

    public void addHierarchySelectionModelChangeListener(HierarchySelectionModelChangeListener l)
    {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public void removeHierarchySelectionModelChangeListener(HierarchySelectionModelChangeListener l)
    {
        if (listeners.contains(l))
            listeners.remove(l);
    }

    private void fireBeforeParentChanged()
    {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                HierarchySelectionModelChangeListener l = listeners.get(i);
                
                l.beforeParentChanged(parent);
            }
        }
    }

    private void fireParentChanged()
    {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                HierarchySelectionModelChangeListener l = listeners.get(i);
                
                // The focus here is the new parent just placed in the selection, or null, with
                // view code 1.
                l.parentChanged(getFocusedComponent(), 1);
            }
        }
    }

    private void fireFocusChanged()
    {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                HierarchySelectionModelChangeListener l = listeners.get(i);
                
                l.focusChanged(getFocusedComponent());
            }
        }
    }

    public int getFocusCount()
    {
        return  activeElements.size();
    }

    public List<H> getFocusCamVector()
    {
        // A separate list, so callers can change it without altering the selection; the elements
        // themselves are shared.
        List<H> copyActiveElems = new ArrayList<H>(activeElements.size());
        
        for (H elem : activeElements)
            copyActiveElems.add(elem);
        
        return  copyActiveElems;
    }
    
    public void addFocus(H newFocus, boolean updateView)
    {
        if (null != newFocus)
            activeElements.add(newFocus);

        // With updateView, the added selection is discarded and only newFocus is kept, unless
        // newFocus is already the parent.
        if (updateView)
            setParent(newFocus);

        fireFocusChanged();
    }

    
    public static void setHierarchySelectionModel(HierarchySelectionModel<IHierarchy> aModel) {
    	hierarchySelectionModel = aModel;
    }

    public static HierarchySelectionModel<IHierarchy> getHierarchySelectionModel() {
    	return  hierarchySelectionModel;   
    }
}
