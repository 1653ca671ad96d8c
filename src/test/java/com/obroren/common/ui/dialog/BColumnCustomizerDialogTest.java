/*
 * Drives the column customizer dialog against a sorted table built from the shared test model,
 * whose view starts as Name,Size,Date,On,Icon. Each test opens the dialog on the event thread,
 * finds it and its check box list, then toggles rows, selects rows and presses buttons by their
 * text. Finally it compares the table's column names, or the list's rows and check marks, with the
 * expected order. Tests that group Date and On must install the groupable header before open(), so
 * the dialog is built from the grouped header. tearDown calls the shared disposeAll helper after
 * each test.
 */
package com.obroren.common.ui.dialog;

import static com.obroren.common.ui.table.TableTestSupport.*;
import static org.junit.Assert.*;

import com.obroren.common.ui.components.BCheckBoxList;
import com.obroren.common.ui.table.BSortedTable;
import com.obroren.common.ui.table.ColumnGroup;
import com.obroren.common.ui.table.GroupableTableHeader;

import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class BColumnCustomizerDialogTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from a fresh table,
     * and changes made by Apply or OK stay on it for the rest of that test.
     */
    private BSortedTable table = new BSortedTable(model());

    private BColumnCustomizerDialog dialog;

    private BCheckBoxList list;

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    private void open() throws Exception {
        // invokeLater rather than invokeAndWait, because setVisible on a modal dialog does not
        // return until the dialog closes; window() is then used to look the dialog up from the
        // test thread.
        SwingUtilities.invokeLater(() -> {
            try {
                new BColumnCustomizerDialog(null, "Columns", table).setVisible(true);
            } catch (Exception e) {
                // The constructor's checked exception is wrapped because the Runnable lambda
                // cannot throw it.
                throw new RuntimeException(e);
            }
        });
        dialog = window(BColumnCustomizerDialog.class);
        list = find(dialog.getContentPane(), BCheckBoxList.class);
    }

    /** Clicks the check box of the list row, as the user does. */
    private void toggle(int index) throws Exception {
        // The click lands two pixels in from the top-left corner of the row's cell, the point this
        // test relies on to hit the row's check box rather than only selecting the row.
        onEdt(() -> {
            JList boxes = list.getListCheckBox();
            Rectangle r = boxes.getCellBounds(index, index);
            click(boxes, r.x + 2, r.y + 2, false);
        });
    }

    private void press(String text) throws Exception {
        onEdt(() -> button(dialog, text).doClick());
    }

    /**
     * Joins the view's column names in view order with commas, for example Name,Size,Date,On,Icon
     * before any change.
     */
    private String columns() {
        StringBuilder b = new StringBuilder();
        for (int c = 0; c < table.getColumnCount(); c++) {
            b.append(c > 0 ? "," : "").append(table.getColumnName(c));
        }
        return b.toString();
    }

    @Test(timeout = 20000)
    public void uncheckAndOkRemovesTheColumnFromView() throws Exception {
        open();
        // Row 1 is Size, so unchecking it and pressing OK should leave four columns.
        toggle(1);
        press("OK");
        // Polls for both conditions, the dialog gone and the column count dropped, rather than
        // asserting straight after the press.
        waitFor(() -> !dialog.isShowing() && table.getColumnCount() == 4);
        assertEquals("Name,Date,On,Icon", columns());
    }

    @Test(timeout = 20000)
    public void moveUpAndDownThenOkReorders() throws Exception {
        open();
        // Worked example: moving row 2 (Date) up gives Name,Date,Size,On,Icon, and moving row 3
        // (On) down past Icon then gives Name,Date,Size,Icon,On.
        onEdt(() -> list.setSelectedIndex(2));
        press("Move Up");
        onEdt(() -> list.setSelectedIndex(3));
        press("Move Down");
        press("OK");
        waitFor(() -> columns().equals("Name,Date,Size,Icon,On"));
    }

    @Test(timeout = 20000)
    public void applyAppliesAndStaysOpen() throws Exception {
        open();
        // Row 0 is Name, so Apply should drop it from the view while the dialog stays showing.
        toggle(0);
        press("Apply");
        waitFor(() -> columns().equals("Size,Date,On,Icon"));
        assertTrue(dialog.isShowing());
    }

    @Test(timeout = 20000)
    public void okWithNoColumnCheckedShowsErrorAndChangesNothing() throws Exception {
        open();
        // With no box checked, OK is refused with an error box, and the table keeps all five
        // columns.
        press("Deselect All");
        press("OK");
        waitFor(() -> errorBox() != null);
        JOptionPane pane = find(errorBox().getContentPane(), JOptionPane.class);
        assertEquals("At least one column must be shown.", pane.getMessage());
        // The error box has to be closed by hand before the customizer's state can be checked.
        onEdt(() -> errorBox().dispose());
        assertTrue(dialog.isShowing());
        assertEquals("Name,Size,Date,On,Icon", columns());
    }

    @Test(timeout = 20000)
    public void restoreDefaultsShowsEveryModelColumnAgain() throws Exception {
        open();
        // Hides Size and On and closes, then reopens; the list must still hold every model column
        // so that Restore Defaults can check all five.
        toggle(1);
        toggle(3);
        press("OK");
        waitFor(() -> columns().equals("Name,Date,Icon"));
        open();
        // Each of these buttons must be fully visible, meaning its visible rectangle is as large
        // as the button, so none is clipped by the dialog's layout.
        for (String text : new String[] { "Select All", "Deselect All", "Restore Defaults" }) {
            JComponent b = button(dialog, text);
            assertEquals(text, b.getSize(), b.getVisibleRect().getSize());
        }
        press("Restore Defaults");
        assertEquals(5, list.getSelectedCheckBoxIndices().length);
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            listed.append(i > 0 ? "," : "").append(list.getModel().getElementAt(i));
        }
        assertEquals("Name,Size,Date,On,Icon", listed.toString());
        press("OK");
        waitFor(() -> columns().equals("Name,Size,Date,On,Icon"));
    }

    /** Date and On become one column group of the table header. */
    private void groupDateAndOn() throws Exception {
        onEdt(() -> {
            // View indices 2 and 3 are Date and On only in the starting order, so this must run
            // before any reorder; the new header replaces the table's own.
            GroupableTableHeader header = new GroupableTableHeader(table.getColumnModel());
            ColumnGroup group = new ColumnGroup();
            group.add(table.getColumnModel().getColumn(2));
            group.add(table.getColumnModel().getColumn(3));
            header.addColumnGroup(group);
            table.setTableHeader(header);
        });
    }

    @Test(timeout = 20000)
    public void selectingAGroupedColumnSelectsItsGroup() throws Exception {
        groupDateAndOn();
        open();
        // Selecting On (row 3) should extend the selection to its group partner Date, giving
        // indices 2 and 3.
        onEdt(() -> list.setSelectedIndex(3));
        waitFor(() -> list.getSelectedIndices().length == 2);
        assertArrayEquals(new int[] { 2, 3 }, list.getSelectedIndices());
    }

    /**
     * Lists each row's name with a trailing dash when its check box is clear, for example
     * Name,Date-,On,Icon,Size.
     */
    private String listed() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            b.append(i > 0 ? "," : "").append(list.getModel().getElementAt(i)).append(list.isCheckBoxSelected(i) ? "" : "-");
        }
        return b.toString();
    }

    @Test(timeout = 20000)
    public void upOnTheTopTwoRowsAndDownOnTheBottomTwoLeaveTheBlockAlone() throws Exception {
        open();
        // A block already at the top cannot move up and one at the bottom cannot move down, so
        // both the order and the selection must stay as they were.
        onEdt(() -> list.setSelectedIndices(new int[] { 0, 1 }));
        press("Move Up");
        assertEquals("Name,Size,Date,On,Icon", listed());
        assertArrayEquals(new int[] { 0, 1 }, list.getSelectedIndices());
        onEdt(() -> list.setSelectedIndices(new int[] { 3, 4 }));
        press("Move Down");
        assertEquals("Name,Size,Date,On,Icon", listed());
        assertArrayEquals(new int[] { 3, 4 }, list.getSelectedIndices());
    }

    @Test(timeout = 20000)
    public void movingPastAGroupKeepsEachRowsCheckBox() throws Exception {
        groupDateAndOn();
        open();
        // Date is unchecked before the moves; the expected strings check that rows passing the
        // Date,On group carry their own check marks, so Date stays unchecked wherever it lands.
        toggle(2);
        onEdt(() -> list.setSelectedIndex(1));
        press("Move Down");
        assertEquals("Name,Date-,On,Icon,Size", listed());
        onEdt(() -> list.setSelectedIndex(3));
        press("Move Up");
        assertEquals("Icon,Name,Date-,On,Size", listed());
    }

    /**
     * Returns the first showing dialog whose content holds an option pane, or null while none is
     * up; callers poll it until the error box appears.
     */
    private static JDialog errorBox() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && find(((JDialog) w).getContentPane(), JOptionPane.class) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }
}
