/*
 * Exercises BSortedTable on the EDT against the three-row sample model from TableTestSupport. The
 * tests cover header clicks that sort by column type, selection mapped between view and model
 * rows, renderers and tooltips, row filtering, hiding and showing columns, check-box headers,
 * saving sort and filter to Properties, and committing an edit on focus loss. Each test builds its
 * own table and reads results back through names, which lists the Name column in view order.
 * clickHeader sends a synthetic click straight to the header.
 */
package com.obroren.common.ui.table;

import static com.obroren.common.ui.table.TableTestSupport.*;
import static org.junit.Assert.*;

import com.obroren.common.ui.components.BCheckCellRenderer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class BSortedTableTest {

    /**
     * Joins the Name cell of every view row with commas. Model column 0 is converted to its view
     * index, so names still reads the Name column after columns move. The unsorted sample gives
     * "port10,port2,Alpha".
     */
    private static String names(BSortedTable t) {
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < t.getRowCount(); r++) {
            b.append(b.length() > 0 ? "," : "").append(t.getValueAt(r, t.convertColumnIndexToView(0)));
        }
        return b.toString();
    }

    /**
     * Clicks 2 px inside the top-left corner of the header cell, so the point falls in that
     * column.
     */
    private static void clickHeader(BSortedTable t, int viewCol) {
        JTableHeader h = t.getTableHeader();
        Rectangle r = h.getHeaderRect(viewCol);
        click(h, r.x + 2, r.y + 2, false);
    }

    @Test(timeout = 20000)
    public void headerClickSortsByTypeAndAgainReverses() throws Exception {
        onEdt(() -> {
            BSortedTable t = new BSortedTable(model());
            // "port2" must come before "port10", so digit runs compare by value; plain text order
            // would put "port10" first.
            clickHeader(t, 0); // text in natural order
            assertEquals("Alpha,port2,port10", names(t));
            clickHeader(t, 0);
            assertEquals("port10,port2,Alpha", names(t));
            // Sizes 5, 12 and 40 give port10, Alpha, port2; as text, "12" < "40" < "5" would give
            // Alpha, port2, port10 instead.
            clickHeader(t, 1); // numbers by value, not by text
            assertEquals("port10,Alpha,port2", names(t));
            // Years 2019, 2020 and 2021 give port2, port10, Alpha.
            clickHeader(t, 2); // dates in time order
            assertEquals("port2,port10,Alpha", names(t));
            clickHeader(t, 3); // booleans: false first
            assertEquals("port2", names(t).split(",")[0]);
            clickHeader(t, 4); // empty cells first
            assertEquals("Alpha", names(t).split(",")[0]);
            // Each click on a new column replaces the sort key instead of adding one, so after
            // five columns a single directive remains.
            assertEquals(1, t.getTableSorter().getSortingColumns().size());

            // With sorting off, a header click must leave the last directive, the one on Icon
            // column 4, in place.
            t.setSortable(false);
            clickHeader(t, 0);
            assertEquals(4, ((Directive) t.getTableSorter().getSortingColumns().get(0)).getColumn());
        });
    }

    @Test(timeout = 20000)
    public void selectionGivesModelAndViewRowsAndSortFollowsModelChanges() throws Exception {
        onEdt(() -> {
            DefaultTableModel m = model();
            // Sizes 40, 12 and 5 sort descending to port2, Alpha, port10.
            BSortedTable t = new BSortedTable(m, 1, -1); // Size descending: port2, Alpha, port10
            t.setRowSelectionInterval(0, 1);
            // getSelectedViewRow gives the view index, while getSelectedRow gives the model index:
            // view row 0 holds port2, which is model row 1.
            assertEquals(0, t.getSelectedViewRow());
            assertEquals(1, t.getSelectedRow());
            assertArrayEquals(new int[] { 0, 1 }, t.getSelectedViewRows());
            assertArrayEquals(new int[] { 1, 2 }, t.getSelectedRows());
            // Model row 0 is port10, the smallest size, so it sits in the last view row, 2.
            assertEquals(2, t.getViewIndex(0));

            // The sort follows model inserts: size 99 puts the new row first without any call to
            // re-sort.
            m.addRow(new Object[] { "big", 99, date(2000), Boolean.TRUE, null });
            assertEquals("big,port2,Alpha,port10", names(t));
        });
    }

    @Test(timeout = 20000)
    public void typesRenderAsSuchAndCutOffCellShowsTooltip() throws Exception {
        onEdt(() -> {
            BSortedTable t = new BSortedTable(model());
            // No sort is set, so view row 0 is model row 0 (port10, size 5).
            JLabel number = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
            assertEquals(SwingConstants.RIGHT, number.getHorizontalAlignment());
            assertEquals("5", number.getText());
            JLabel date = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 2), 0, 2);
            // The expectation is built with the default-locale date format, just as the renderer
            // formats it, so it is no fixed string.
            assertEquals(DateFormat.getDateInstance().format(date(2020)), date.getText());
            JLabel icon = (JLabel) t.prepareRenderer(t.getCellRenderer(0, 4), 0, 4);
            assertSame(ICON, icon.getIcon());
            // Row 1 is port2, whose On value is FALSE.
            BCheckCellRenderer check = (BCheckCellRenderer) t.prepareRenderer(t.getCellRenderer(1, 3), 1, 3);
            assertFalse(check.isSelected());

            t.setValueAt("a rather long text that does not fit", 0, 0);
            // At 30 px the text is cut off, so the tooltip carries the full cell text. At 600 px
            // the text fits and no tooltip is given.
            t.getColumnModel().getColumn(0).setWidth(30);
            Rectangle cell = t.getCellRect(0, 0, false);
            MouseEvent e = new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 5, cell.y + 5, 0, false);
            assertEquals("a rather long text that does not fit", t.getToolTipText(e));
            t.getColumnModel().getColumn(0).setWidth(600);
            assertNull(t.getToolTipText(e));
        });
    }

    @Test(timeout = 20000)
    public void filterHidesAndShowsRowsUnderTheSort() throws Exception {
        onEdt(() -> {
            DefaultTableModel m = model();
            BSortedTable t = new BSortedTable(m);
            // The original model becomes a FilteringTableModel around m, and rows added to m still
            // reach the table through it.
            t.setFilterable(true); // wraps the model anew, so sort afterwards
            t.sortByColumn(0, true);
            assertTrue(t.getOriginalModel() instanceof FilteringTableModel);
            // Keeps the rows whose Name contains "port".
            t.setFilter(RowFilter.regexFilter("port", 0));
            assertEquals(3, t.getRowCount()); // not before applyFilter
            // Applying the filter hides Alpha, and the ascending name sort still holds for the
            // rows left.
            t.applyFilter(true);
            assertEquals("port2,port10", names(t));
            // port1 passes the filter and sorts first, while "other" stays hidden.
            m.addRow(new Object[] { "port1", 1, date(2000), Boolean.TRUE, null });
            m.addRow(new Object[] { "other", 1, date(2000), Boolean.TRUE, null });
            assertEquals("port1,port2,port10", names(t));
            // Turning the filter off shows all five model rows.
            t.applyFilter(false);
            assertEquals(5, t.getRowCount());
        });
    }

    @Test(timeout = 20000)
    public void columnsHideShowRemoveAndSizeToFit() throws Exception {
        onEdt(() -> {
            BSortedTable t = new BSortedTable(model());
            javax.swing.table.TableColumn size = t.getColumnModel().getColumn(1);
            // Size leaves the column model, but the chooser still reports model column 1 as
            // hidden.
            t.hideColumn(1);
            assertEquals(4, t.getColumnCount());
            assertTrue(TableColumnChooser.isHiddenColumn(t, 1));
            assertFalse(TableColumnChooser.isColumnVisible(t, 1));
            // The very same TableColumn object comes back at view position 3 with preferred width
            // 77, so its other settings survive.
            t.showColumn(1, 1, 77, 3);
            assertSame(size, t.getColumnModel().getColumn(3));
            assertEquals(77, size.getPreferredWidth());
            assertFalse(TableColumnChooser.isHiddenColumn(t, 1));
            t.showColumn(1, 1, 10, 0); // already shown: nothing happens
            assertEquals(5, t.getColumnCount());

            // Removing view column 0 drops Name; with Size at position 3 the order becomes Date,
            // On, Size, Icon.
            t.removeColumn(0);
            assertEquals("Date", t.getColumnName(0));
            // The long text goes into view column 3, and its preferred width is shrunk to 5 px so
            // that sizeColumnToFit has to widen it.
            t.setValueAt("a long long long long long text", 0, 3);
            t.getColumnModel().getColumn(3).setPreferredWidth(5);
            t.sizeColumnToFit(3);
            // The column must end up at least as wide as the renderer needs for that cell.
            int needed = t.prepareRenderer(t.getCellRenderer(0, 3), 0, 3).getPreferredSize().width;
            assertTrue(t.getColumnModel().getColumn(3).getPreferredWidth() >= needed);
        });
    }

    @Test(timeout = 20000)
    public void checkBoxHeaderSelectsAndClearsItsColumn() throws Exception {
        onEdt(() -> {
            DefaultTableModel m = model();
            BSortedTable t = new BSortedTable(m);
            // Makes the header of column 3 (On) a check box.
            t.setCheckBoxHeaderColumns(new int[] { 3 });
            clickHeader(t, 3); // mixed -> all checked, no sorting
            // On starts as TRUE, FALSE, TRUE; the click wrote TRUE into every model row.
            for (int r = 0; r < 3; r++) {
                assertEquals(Boolean.TRUE, m.getValueAt(r, 3));
            }
            // A check-box header toggles values instead of sorting.
            assertFalse(t.getTableSorter().isSorting());
            clickHeader(t, 3);
            for (int r = 0; r < 3; r++) {
                assertEquals(Boolean.FALSE, m.getValueAt(r, 3));
            }
        });
    }

    @Test(timeout = 20000)
    public void propertiesSaveAndRestoreSortAndFilter() throws Exception {
        onEdt(() -> {
            BSortedTable t = new BSortedTable(model());
            t.setFilterable(true);
            // Sorting by Size descending makes the stored direction -1.
            t.sortByColumn(1, false);
            Vector<Vector<String>> data = new Vector<Vector<String>>();
            // Each filter row holds a column, an operator, a value and a joining word; the second
            // row is all empty.
            data.add(new Vector<String>(java.util.Arrays.asList("Name", "!=", "Alpha", "AND")));
            data.add(new Vector<String>(java.util.Arrays.asList("", "", "", "AND")));
            t.setFilterData(data);
            Properties p = new Properties();
            t.toProperties(p, "x");
            assertEquals("1", p.getProperty("x.table.sort.numberOfColumns"));
            assertEquals("1", p.getProperty("x.table.sort.column0"));
            assertEquals("-1", p.getProperty("x.table.sort.direction0"));
            // "!=" is stored with "=" written as "#eq#". Each cell ends with a comma and the row
            // with a semicolon, and the empty second row leaves nothing behind.
            assertEquals("Name,!#eq#,Alpha,AND,;", p.getProperty("x.table.filter"));

            BSortedTable u = new BSortedTable(model());
            u.setFilterable(true);
            // Name != Alpha together with the restored Size-descending sort leaves port2 (40) and
            // then port10 (5).
            u.fromProperties(p, "x");
            u.applyFilter(true);
            assertEquals("port2,port10", names(u));
            // "#eq#" reads back as "=".
            assertEquals(java.util.Arrays.asList("Name", "!=", "Alpha", "AND"), u.getFilterData().get(0));
        });
    }

    @Test(timeout = 20000)
    public void detailedTooltipBelowTheRowsLooksUpNoRow() throws Exception {
        onEdt(() -> {
            BSortedTable t = new BSortedTable(model());
            // The detailed tooltip is a static switch shared by all tables, so it is reset in
            // finally to keep later tests at the default.
            BSortedTable.setShowDetailedToolTip(true);
            try {
                // The three rows end at three row heights, so 20 px further down lies empty space
                // and no row is found.
                int y = t.getRowHeight() * 3 + 20;
                assertNull(t.getToolTipText(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, 5, y, 0, false)));
                // Half a row height falls inside row 0, which is port10 while the table is
                // unsorted.
                y = t.getRowHeight() / 2;
                assertTrue(t.getToolTipText(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, 5, y, 0, false)).contains("port10"));
            } finally {
                BSortedTable.setShowDetailedToolTip(false);
            }
        });
    }

    @Test(timeout = 20000)
    public void clearTableEmptiesAFilterableTable() throws Exception {
        onEdt(() -> {
            DefaultTableModel m = model();
            BSortedTable t = new BSortedTable(m);
            t.setFilterable(true);
            // clearTable empties the underlying model m, not only the filtering wrapper, and the
            // view follows.
            t.clearTable();
            assertEquals(0, m.getRowCount());
            assertEquals(0, t.getRowCount());
        });
    }

    @Test(timeout = 20000)
    public void editorLosingFocusStopsEditing() throws Exception {
        onEdt(() -> {
            DefaultTableModel m = model();
            BSortedTable t = new BSortedTable(m);
            assertTrue(t.editCellAt(0, 0));
            Component editor = t.getEditorComponent();
            ((JTextField) editor).setText("edited");
            FocusEvent lost = new FocusEvent(editor, FocusEvent.FOCUS_LOST); // the focus manager drops it unfocused
            // Calls each focus listener of the editor directly, as a real focus change would.
            for (FocusListener l : editor.getFocusListeners()) {
                l.focusLost(lost);
            }
            // The focus loss must stop editing and commit the text into model row 0.
            assertFalse(t.isEditing());
            assertEquals("edited", m.getValueAt(0, 0));
        });
    }
}
