package com.obroren.efcm.gui.actions;

import com.obroren.efcm.gui.treetable.BTreeTable;
import com.obroren.efcm.gui.treetable.TreeTableModel;

import javax.swing.tree.TreePath;

/**
 * Search support for a {@link BTreeTable}: the text of a node's cell as it is searched.
 */
public class TreeTableSearchAction {

    /**
     * Returns the text the tree table shows for the node of the path in the model column.
     */
    public static String getTreeTableCellString(BTreeTable table, TreePath path, int modelColumn) {
        TreeTableModel model = (TreeTableModel) table.getTree().getModel();
        Object value = model.getValueAt(path.getLastPathComponent(), modelColumn);
        return table.convertValueToText(value, table.getTree().getRowForPath(path),
                table.convertColumnIndexToView(modelColumn));
    }
}
