/*
 * Holds one pasteable attribute's name and whether pasting it needs a comment; both values are set
 * only by the constructor.
 */
package com.talriro.navigator.hierarchy;

public class PasteAttributesInfo
{

  private String name;
  private boolean commentRequired;
  
  public PasteAttributesInfo( String name, boolean commentRequired )
  {
    this.name = name;
    this.commentRequired = commentRequired;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public boolean isCommentRequired()
  {
    return this.commentRequired;
  }
  
}
