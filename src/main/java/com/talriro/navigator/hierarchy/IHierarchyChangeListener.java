/*
 * Callbacks for hierarchy objects being updated, added or removed; removal also passes an object
 * to receive focus afterwards.
 */
package com.talriro.navigator.hierarchy;

public interface IHierarchyChangeListener
{
  public void updated( IHierarchy updatedObject, int updateFlags );
  public void added( IHierarchy addedObject, int updateFlags );
  public void removed( IHierarchy removedObject, IHierarchy newFocusObject, int updateFlags );
}
