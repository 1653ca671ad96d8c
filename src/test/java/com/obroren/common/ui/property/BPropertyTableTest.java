/*
 * Shows a BPropertyTable in a scroll pane and drives it with mouse events on its row header. The
 * header is a JList of property names set as the scroll pane's row-header view. Each click on a
 * name sorts the object columns by that property, alternating the direction and swapping the
 * name's icon. Swing work runs inside invokeAndWait blocks, and the helpers read column headers
 * from the table and icons from the header's renderer. model() is also used by
 * BPropertyTableModelTest.
 */
package com.obroren.common.ui.property;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class BPropertyTableTest {

    private BPropertyTable table;
    private JList header;

    /** Starts the event thread outside the time-limited test threads, so it outlives them. */
    @BeforeClass public static void startEventThread() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    static BPropertyTableModel model() {
        // Three objects A, B and C with the properties name and size; C has no size, so sorting by
        // size must place a null.
        return new BPropertyTableModel(new Vector<String>(Arrays.asList("name", "size")),
            Arrays.asList("A", "B", "C"),
            Arrays.<List>asList(Arrays.asList("b", 10), Arrays.asList("c", 9), Arrays.asList("a", null)));
    }

    /** Names form a fixed row header, objects the columns; clicking a name sorts and the header shows how. */
    @Test(timeout = 20000) public void clickingPropertyNameSortsColumns() throws Exception {
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                table = new BPropertyTable(model(), true);
                JScrollPane pane = new JScrollPane(table);
                frame.add(pane);
                frame.pack();
                frame.setVisible(true);
                // The row-header view must be a JList; any other view fails the cast.
                header = (JList)pane.getRowHeader().getView();
                assertNotNull(pane.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER));
            });
            assertEquals(Arrays.asList("name", "size"), Arrays.asList(header.getModel().getElementAt(0),
                header.getModel().getElementAt(1)));
            assertEquals("[A, B, C]", headers());
            // Before any sort, the name row's icon is already 11 pixels wide.
            assertEquals(11, icon(0).getIconWidth());
            SwingUtilities.invokeAndWait(() -> table.setColumnSelectionInterval(1, 1));

            // The first click sorts by name ascending: a, b, c orders the columns C, A, B.
            click(0);
            assertEquals("[C, A, B]", headers());
            assertEquals("a", table.getValueAt(0, 0));
            // Column B was selected at index 1 and sits at index 2 after the sort, so the
            // selection follows the object.
            assertEquals(2, table.getSelectedColumn());
            Icon up = icon(0);
            assertTrue(up instanceof ImageIcon);
            assertEquals(11, icon(1).getIconWidth());

            // The second click reverses the order: c, b, a gives B, A, C, which puts B's size of 9
            // in column 1.
            click(0);
            assertEquals("[B, A, C]", headers());
            assertEquals(9, table.getValueAt(1, 0));
            assertTrue(icon(0) instanceof ImageIcon);
            // The descending icon is a different object from the ascending one.
            assertNotSame(up, icon(0));
        } finally {
            frame.dispose();
        }
    }

    private void click(int index) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = header.getCellBounds(index, index);
            // Both a press and a release are sent at 5 pixels inside the cell, so the click
            // registers whichever of the two the header reacts to.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), 0,
                    r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    private String headers() {
        // Header values come from the column model in view order, so they show the order after a
        // sort.
        Object[] h = new Object[table.getColumnCount()];
        for (int i = 0; i < h.length; i++) {
            h[i] = table.getColumnModel().getColumn(i).getHeaderValue();
        }
        return Arrays.toString(h);
    }

    private Icon icon(int index) {
        // Asks the renderer for the cell's component and reads its icon; the component must be a
        // JLabel.
        return ((JLabel)header.getCellRenderer().getListCellRendererComponent(
            header, header.getModel().getElementAt(index), index, false, false)).getIcon();
    }
}
