package com.talriro.navigator.model;

import com.talriro.navigator.hierarchy.IHierarchy;

/**
 *   event listener for changes of the hierarchy selection model
 */

public interface HierarchySelectionModelChangeListener {

    /**
     *   gets called if the focus changes
     */
    public <H extends IHierarchy> void focusChanged(H focused);

    public <H extends IHierarchy> void beforeParentChanged(H oldParent);
    
    public <H extends IHierarchy> void parentChanged(H newParent);

    public <H extends IHierarchy> void parentChanged(H newParent, int viewCode);
}
