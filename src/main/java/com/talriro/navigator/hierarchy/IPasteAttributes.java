package com.talriro.navigator.hierarchy;

import com.talriro.navigator.abstractions.VetoDescription;

import java.awt.Component;
import java.util.Hashtable;

public interface IPasteAttributes
{  
  /**
   * The names and their order returned here are the ones canPaste and doPaste expect in their
   * attributes array.
   */
  public PasteAttributesInfo[] getPasteableAttributes();
  
  public boolean acceptAttributesFrom( IHierarchy src ) throws Exception ;

  /**
   * @param src The source to paste attributes from.
   * @param attributes  
   * The names of the attributes to be pasted, in the name and order delivered 
   * by getPasteableAttributes( ).
   * @param attributesOut 
   * In and out parameter to deliver required parameters of the paste operation 
   * under additional keys. Already filled keys name_<attribute> will enable the
   * sources to recreate local names, when they are not tunneled in general.
   * @return 
   * A veto description, if the action cannot be performed.
   */
  public VetoDescription canPaste( IPasteAttributes src, String[] attributes, Hashtable<String, Object> attributesOut, Component parentForDialog ) throws Exception ;
  
  /**
   * The attributes array follows the same rules as in canPaste, and attributesIn is the table that
   * canPaste filled as attributesOut.
   */
  public void doPaste( IPasteAttributes src, String[] attributes, String comment, Hashtable<String, Object> attributesIn ) throws Exception;

}
