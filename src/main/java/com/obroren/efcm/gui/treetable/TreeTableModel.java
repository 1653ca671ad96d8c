package com.obroren.efcm.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * The model of a {@link BTreeTable}: a tree whose nodes also have a value in each column. The
 * first column is the tree itself.
 */
public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Object getValueAt(Object node, int column);
}
