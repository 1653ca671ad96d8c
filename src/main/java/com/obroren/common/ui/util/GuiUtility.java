package com.obroren.common.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * <code>GuiUtility</code> holds small static helpers for Swing components:
 * finding the window of a component, enabling whole containers and repainting
 * parts of tables.
 */
public class GuiUtility {

    /**
     * Repaints the selected rows of the table.
     */
    public static void repaintSelection(JTable table) {
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            repaintRows(table, rows[i], rows[i]);
        }
    }

    /**
     * Repaints the two rows; an index outside the table is skipped.
     */
    public static void repaintRows(JTable table, int rowA, int rowB) {
        int[] rows = { rowA, rowB };
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] >= 0 && rows[i] < table.getRowCount()) {
                Rectangle r = table.getCellRect(rows[i], 0, true);
                table.repaint(0, r.y, table.getWidth(), r.height);
            }
        }
    }

    /**
     * Enables or disables all components inside the container, at any depth.
     * The container itself is left alone, so a container may call this from
     * its own <code>setEnabled</code>.
     */
    public static void setContainerEnabled(Container container, boolean enabled) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setEnabled(enabled);
            if (children[i] instanceof Container) {
                setContainerEnabled((Container) children[i], enabled);
            }
        }
    }

    /**
     * Returns the dialog that contains the component (or is it), or null.
     */
    public static Dialog getNearestContainingDialog(Component c) {
        if (c instanceof Dialog) {
            return (Dialog) c;
        }
        return (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, c);
    }

    /**
     * Returns the frame that contains the component (or is it), or null.
     */
    public static Frame getNearestContainingFrame(Component c) {
        if (c instanceof Frame) {
            return (Frame) c;
        }
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
    }

    /**
     * Returns the text the tree shows for the node in the given row.
     */
    public static String getTreeNodeString(JTree tree, TreeNode node, int row) {
        return tree.convertValueToText(node, false, false, node.isLeaf(), row, false);
    }
}
