/*
 * Makes one AWT component both a drag source and a drop target, and turns the AWT drag-and-drop
 * callbacks into DNDCamEvent notifications for registered listeners. When a drag gesture is
 * recognized, it asks the ICamDND component for its selection and, if there is one, announces a
 * copy or move start and begins the drag. While a drag passes over the component, the ICamDND
 * decides whether the point under the pointer takes a drop, and a completed drop is reported with
 * its location. Copy and move are the only actions handled; any other is ignored or rejected.
 */
package com.talriro.navigator.ui.dnd;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CamDND implements DragGestureListener, DragSourceListener,
		DropTargetListener {

	/**
	 * Registered listeners in insertion order, with no duplicates and no nulls.
	 */
	private List<DNDCamEventListener> listeners;
	private DragSource dragSource = null;
	private DropTarget dropTarget = null;

	private ICamDND comp;

	public CamDND(ICamDND component, Component compSource) {
		super();

		this.listeners = new ArrayList<DNDCamEventListener>();
		this.comp = component;

		dragSource = DragSource.getDefaultDragSource();
		// Recognizes drags on compSource with this object as the gesture listener, so
		// dragGestureRecognized runs for each gesture.
		DragGestureRecognizer gestureRecognizer = dragSource
				.createDefaultDragGestureRecognizer(compSource,
						DnDConstants.ACTION_COPY_OR_MOVE, this);
		// clear the 4 bit from the allowed source actions
		gestureRecognizer.setSourceActions(gestureRecognizer.getSourceActions()
				& ~4);

		// Making this the drop target listener of the same component lets drags that end on it be
		// checked and reported.
		dropTarget = new DropTarget(compSource, this);
		dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/*
	 * Empieza el drag and drop.
	 * 
	 * @see
	 * java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent
	 * )
	 */
	public void dragGestureRecognized(DragGestureEvent e) {
		// Consuming the triggering mouse event keeps the component from also handling it as an
		// ordinary mouse action.
		e.getTriggerEvent().consume();
		Object[] selectedObjects = comp.getSelectedObjects();
		if (selectedObjects != null) {
			// The transferable carries no selection data; listeners learn of the drag through the
			// start event, whose location is null.
			Transferable transferable = new TransferableNode("");

			switch (e.getDragAction()) {
			case DnDConstants.ACTION_COPY:
				fireDNDAction(new DNDCamEvent(this,
						DNDCamEvent.START_COPY_DRAG_EVENT, null));
				// The drag starts with a no-drop cursor, which dragEnter switches to a drop
				// cursor.
				dragSource.startDrag(e, DragSource.DefaultCopyNoDrop,
						transferable, this);
				break;
			case DnDConstants.ACTION_MOVE:
				fireDNDAction(new DNDCamEvent(this,
						DNDCamEvent.START_MOVE_DRAG_EVENT, null));
				dragSource.startDrag(e, DragSource.DefaultMoveNoDrop,
						transferable, this);
				break;
			default:
				break;
			}
		}
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {

	}

	public void dragOver(DragSourceDragEvent dsde) {

	}

	public void dragEnter(DragSourceDragEvent dsde) {
		switch (dsde.getDropAction()) {
		case DnDConstants.ACTION_COPY:
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
			break;
		case DnDConstants.ACTION_MOVE:
			dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
			break;
		default:
			break;
		}
	}

	public void dragExit(DragSourceEvent dsde) {
		// Resets to the no-drop cursor of the gesture's original action: copy gives the copy
		// cursor, and any other action gives the move cursor.
		dsde.getDragSourceContext().setCursor(dsde.getDragSourceContext().getTrigger().getDragAction() == DnDConstants.ACTION_COPY
				? DragSource.DefaultCopyNoDrop : DragSource.DefaultMoveNoDrop);
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void dragOver(DropTargetDragEvent e) {
    // Accepts only when ICamDND approves the point under the pointer and the action is copy or
    // move; everything else is rejected, so the cursor shows no drop.
    if (comp.acceptDrop(e.getDropTargetContext().getDropTarget().getComponent(),e.getLocation())){
            switch (e.getDropAction()) {
            case DnDConstants.ACTION_COPY:
                    e.acceptDrag(DnDConstants.ACTION_COPY);
                    break;
            case DnDConstants.ACTION_MOVE:
                    e.acceptDrag(DnDConstants.ACTION_MOVE);
                    break;
            default:
                    e.rejectDrag();
                    break;
            }
    } else {
            e.rejectDrag();
    }

	}

	public void dragEnter(DropTargetDragEvent event) {

	}

	public void drop(DropTargetDropEvent event) {
		// The acceptance check is repeated at drop time for the final point; accepted drops are
		// reported as DROP_EVENT with that point.
		if (comp.acceptDrop(event.getDropTargetContext().getDropTarget().getComponent(),event.getLocation())){
			fireDNDAction(new DNDCamEvent(event.getSource(),
					DNDCamEvent.DROP_EVENT, event.getLocation()));
			event.dropComplete(true);
		} else {
			event.rejectDrop();
		}
	}

	public void addDNDCamListener(DNDCamEventListener listener) {
		if (listener != null) {
			if (listeners.contains(listener) == false) {
				listeners.add(listener);
			}
		}
	}

	public void removeDNDCamListener(DNDCamEventListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Notifies listeners in registration order on the calling thread; adding or removing a
	 * listener inside actionDND can throw ConcurrentModificationException, because the list's
	 * iterator is fail-fast.
	 */
	public void fireDNDAction(DNDCamEvent e) {
		Iterator<DNDCamEventListener> it = listeners.iterator();
		while (it.hasNext()) {
			DNDCamEventListener listener = it.next();
			listener.actionDND(e);
		}
	}
}
