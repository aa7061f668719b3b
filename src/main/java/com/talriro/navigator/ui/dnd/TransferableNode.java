/*
 * Transferable that offers one data flavor and returns itself as the data, so a drag carries a
 * marker rather than the dragged objects.
 */
package com.talriro.navigator.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TransferableNode implements Transferable{
  private DataFlavor crtFlavor = null;

  public TransferableNode(Object object){
    // The flavor's representation class is TransferableNode and the argument's toString becomes
    // its presentable name; a null argument throws NullPointerException.
    crtFlavor = new DataFlavor(TransferableNode.class,object.toString());
  }

  public DataFlavor[] getTransferDataFlavors(){
    return new DataFlavor[]{crtFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor){
    // DataFlavor equality compares MIME type and representation class, not the presentable name,
    // so any flavor built this way matches.
    return flavor.equals(crtFlavor);
  }

  public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException{
    if(flavor.equals(crtFlavor)){
      return this;
    }
    // Any other flavor is refused with UnsupportedFlavorException, as the Transferable contract
    // requires.
    throw new UnsupportedFlavorException(flavor);
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException {
      out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
      in.defaultReadObject();
  }

}
