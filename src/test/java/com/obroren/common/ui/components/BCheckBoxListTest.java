/*
 * Tests a checkbox list component in a real frame with three items, "a", "b" and "c". Tests drive
 * it with synthetic mouse events, or call it directly, then check which boxes are ticked. Clicks
 * on the box list tick a box, a double click on the item list ticks the item's box, and a right
 * press opens a popup with select-all and deselect-all entries. Property changes whose names end
 * in "All" are recorded so their exact order can be asserted. tearDown clears the menu path before
 * it disposes the frame, so a popup from one test cannot reach the next.
 */
package com.obroren.common.ui.components;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BCheckBoxListTest {

    private BCheckBoxList list;
    private JFrame frame;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty every time
     * and holds only the "...All" event names, in firing order.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Building and showing the frame inside invokeAndWait makes setUp return only after the
        // frame is packed and visible, so the cell bounds used by click are laid out.
        SwingUtilities.invokeAndWait(() -> {
            list = new BCheckBoxList(new Vector<String>(Arrays.asList("a", "b", "c")));
            list.addPropertyChangeListener(e -> {
                if (e.getPropertyName().endsWith("All")) events.add(e.getPropertyName());
            });
            frame = new JFrame();
            frame.add(list.getCheckBoxList());
            frame.pack();
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // openMenu asserts that the selected menu path has exactly one element, so a popup
            // still open from an earlier test would break that check.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frame.dispose();
        });
    }

    /** Clicks the centre of a row of the given list. */
    private static void click(JList target, int row, int count, int modifiers, boolean popup) throws Exception {
        // Sends press, release and click at the row's centre, all with one timestamp. count is the
        // click count, so 2 makes a double click. Only the press carries the popup-trigger flag.
        // Example: row 1 with 16-pixel cells and width 40 gives the point (20, 24). getCellBounds
        // returns null for a row that does not exist, so row must be in range.
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = target.getCellBounds(row, row);
            Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
            long now = System.currentTimeMillis();
            int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
            for (int id : ids)
                target.dispatchEvent(new MouseEvent(target, id, now, modifiers, p.x, p.y, count,
                        popup && id == MouseEvent.MOUSE_PRESSED));
        });
    }

    private static void click(JList target, int row, int count) throws Exception {
        click(target, row, count, InputEvent.BUTTON1_DOWN_MASK, false);
    }

    @Test(timeout = 20000)
    public void clickingABoxOrDoubleClickingAnItemTogglesIt() throws Exception {
        // Trace: box 1 ticked gives {1} and also selects item 1. A double click on item 2 adds it,
        // giving {1, 2}. A single click on item 1 changes no box, and the next box click unticks
        // 1, leaving {2}.
        JList boxes = list.getListCheckBox();
        click(boxes, 1, 1);
        assertTrue(list.isCheckBoxSelected(1));
        assertEquals(1, list.getSelectedIndex());
        click(list, 2, 2);
        assertArrayEquals(new int[] {1, 2}, list.getSelectedCheckBoxIndices());
        click(list, 1, 1); // a single click on the item only selects it
        click(boxes, 1, 1);
        assertArrayEquals(new int[] {2}, list.getSelectedCheckBoxIndices());
    }

    @Test(timeout = 20000)
    public void disabledBoxesAndADisabledListIgnoreClicks() throws Exception {
        // A disabled box ignores both a box click and an item double click. Disabling the whole
        // list then blocks row 1 the same way.
        list.disableCheckBoxIndices(new int[] {0});
        click(list.getListCheckBox(), 0, 1);
        click(list, 0, 2);
        assertFalse(list.isCheckBoxSelected(0));
        list.setEnabled(false);
        click(list.getListCheckBox(), 1, 1);
        click(list, 1, 2);
        assertFalse(list.isCheckBoxSelected(1));
    }

    @Test(timeout = 20000)
    public void selectAndDeselectAllSkipDisabledBoxesAndFire() throws Exception {
        // Trace: box 0 is ticked, then boxes 0 and 1 are disabled. Clearing leaves 0 ticked, and
        // select-all adds only 2, giving {0, 2}. Box 1 is unticked, so the list is neither all
        // selected nor all deselected. Enabling and ticking 1 makes all selected. The events list
        // shows one deselectAll and one selectAll, and no further "...All" event from that last
        // tick.
        list.setSelectedCheckBoxIndices(new int[] {0});
        list.disableCheckBoxIndices(new int[] {0, 1});
        list.clearCheckBoxIndices();
        assertArrayEquals(new int[] {0}, list.getSelectedCheckBoxIndices());
        list.selectAllIndices();
        assertArrayEquals(new int[] {0, 2}, list.getSelectedCheckBoxIndices());
        assertFalse(list.areAllCheckBoxesSelected());
        assertFalse(list.areAllCheckBoxesDeselected());
        list.setCheckBoxEnabled(1, true);
        list.setCheckBoxSelection(1, true);
        assertTrue(list.areAllCheckBoxesSelected());
        assertEquals(Arrays.asList("deselectAll", "selectAll"), events);
        // keeping the boxes when the items are reordered
        list.setListData(new Vector<String>(Arrays.asList("c", "b", "a")), false);
        assertTrue(list.isCheckBoxSelected(2));
        list.setListData(new Vector<String>(Arrays.asList("x")));
        assertArrayEquals(new int[0], list.getSelectedCheckBoxIndices());
    }

    @Test(timeout = 20000)
    public void newListDataKeepsTheShownClickableBoxes() throws Exception {
        JList boxes = list.getListCheckBox();
        // The box list must stay the same object and resize its model to two rows. A click on its
        // row 1 must then tick box 1.
        SwingUtilities.invokeAndWait(() -> list.setListData(new Object[] {"x", "y"}));
        assertSame(boxes, list.getListCheckBox());
        assertEquals(2, boxes.getModel().getSize());
        click(list.getListCheckBox(), 1, 1);
        assertArrayEquals(new int[] {1}, list.getSelectedCheckBoxIndices());
    }

    @Test(timeout = 20000)
    public void contextMenuSelectsAndDeselectsAll() throws Exception {
        // With only box 0 ticked, both menu items are enabled. After select-all, the first item is
        // disabled and the second stays enabled. Deselect-all then unticks everything, and the
        // events show both actions in order.
        list.setCheckBoxSelection(0, true);
        assertEquals(Arrays.asList(true, true), menuItemsEnabled());
        clickMenuItem(0);
        assertTrue(list.areAllCheckBoxesSelected());
        assertEquals(Arrays.asList(false, true), menuItemsEnabled());
        clickMenuItem(1);
        assertTrue(list.areAllCheckBoxesDeselected());
        assertEquals(Arrays.asList("selectAll", "deselectAll"), events);
    }

    private JPopupMenu openMenu() throws Exception {
        // A right press with the popup flag set on row 0 must leave the popup alone on the
        // selected menu path.
        click(list, 0, 1, InputEvent.BUTTON3_DOWN_MASK, true);
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        assertEquals(1, path.length);
        return (JPopupMenu) path[0];
    }

    private List<Boolean> menuItemsEnabled() throws Exception {
        JPopupMenu menu = openMenu();
        List<Boolean> enabled = new ArrayList<Boolean>();
        // The first two popup components are read as the select-all and deselect-all items, in
        // that order.
        for (int i = 0; i < 2; i++) enabled.add(((JComponent) menu.getComponent(i)).isEnabled());
        // The menu is hidden again so the next openMenu starts with an empty selected path.
        SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
        return enabled;
    }

    private void clickMenuItem(int i) throws Exception {
        JPopupMenu menu = openMenu();
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) menu.getComponent(i)).doClick());
    }
}
