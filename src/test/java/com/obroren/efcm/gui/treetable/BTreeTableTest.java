/*
 * Checks that BTreeTable shows the visible rows of a JTree as table rows and keeps the two in
 * step. The fixture tree has root with children a and b, and a1 under a. At the start only root
 * and its children are visible, so there are three rows. Model supplies two columns from the same
 * nodes. The press helper aims clicks relative to the node's bounds in the tree column, so one
 * helper can hit either the expand handle or the label. Selection is checked in both directions,
 * from tree to table and from table to tree.
 */
package com.obroren.efcm.gui.treetable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class BTreeTableTest {

    /**
     * Field initialisers run in the order written, so every node exists before the table at 171
     * builds its Model and reads root.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    private final DefaultMutableTreeNode a = node(root, "a");
    private final DefaultMutableTreeNode a1 = node(a, "a1");
    private final DefaultMutableTreeNode b = node(root, "b");

    private final BTreeTable table = new BTreeTable(new Model());
    private final JTree tree = table.getTree();

    private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String name) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
        parent.add(n);
        return n;
    }

    /** The node in the tree column, its name in capitals in the second. */
    private class Model extends DefaultTreeModel implements TreeTableModel {
        Model() {
            super(null);
            setRoot(BTreeTableTest.this.root);
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return "c" + column;
        }

        public Object getValueAt(Object node, int column) {
            return column == 0 ? node : node.toString().toUpperCase();
        }
    }

    private void press(int row, int dx, int clicks) throws Exception {
        Rectangle cell = table.getCellRect(row, 0, false);
        // x is the cell's left edge plus the node's left offset inside the tree plus dx. A
        // negative dx such as -6 lands left of the node's bounds, where the expand handle is
        // drawn. A positive dx lands on the label.
        int x = cell.x + tree.getPathBounds(tree.getPathForRow(row)).x + dx;
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table,
                MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, cell.y + 2, clicks,
                false, MouseEvent.BUTTON1)));
        // This empty task runs only after the events queued by the dispatch, so the row count is
        // read once they have been handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test(timeout = 10000)
    public void rowsFollowTheTreeAndClicksLeftOfANodeToggleIt() throws Exception {
        assertEquals(3, table.getRowCount()); // root, a, b
        // One click on the label of a, 5 pixels in, leaves a closed.
        press(1, 5, 1); // on the text of a: nothing
        assertEquals(3, table.getRowCount());
        press(1, -6, 1); // on the handle of a
        // Opening a inserts a1 as row 2. Both columns follow the model: the node itself, then
        // "A1".
        assertEquals(4, table.getRowCount());
        assertEquals(a1, table.getValueAt(2, 0));
        assertEquals("A1", table.getValueAt(2, 1));
        // A double click on the label toggles a closed, and b moves back to row 2.
        press(1, 5, 2); // double click collapses
        assertEquals(3, table.getRowCount());
        assertEquals("B", table.getValueAt(2, 1));

        // the rows are never sorted by a click on the header
        table.getTableHeader().setSize(200, 20);
        SwingUtilities.invokeAndWait(() -> table.getTableHeader().dispatchEvent(new MouseEvent(
                table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 100, 5, 1, false,
                MouseEvent.BUTTON1)));
        assertEquals(root, table.getValueAt(0, 0));
    }

    @Test(timeout = 10000)
    public void selectionFollowsBetweenTreeAndTable() throws Exception {
        // Selecting b in the tree selects table row 2. Once a expands, b moves to row 3, and the
        // table selection must move with it. The empty invokeAndWait lets the queued expansion
        // updates run first.
        tree.setSelectionPath(new TreePath(b.getPath()));
        assertArrayEquals(new int[] { 2 }, table.getSelectedViewRows());
        tree.expandPath(new TreePath(a.getPath()));
        SwingUtilities.invokeAndWait(() -> { });
        assertArrayEquals(new int[] { 3 }, table.getSelectedViewRows());
        assertEquals(3, table.getSelectedRow());

        // Table rows 1 and 2 must map back to the tree paths of a and a1, in row order.
        table.setRowSelectionInterval(1, 2);
        assertArrayEquals(new TreePath[] { new TreePath(a.getPath()), new TreePath(a1.getPath()) },
                tree.getSelectionPaths());
    }
}
