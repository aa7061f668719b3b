/*
 * Abstract base joining TreeModelSupport to Swing's TreeModel, declaring no members itself.
 */
package com.talriro.navigator.ui;

import javax.swing.tree.TreeModel;

public abstract class AbstractTreeModel extends TreeModelSupport implements
        TreeModel {

}
