/*
 * Checks FilterDialog against a BSortedTable built on TableTestSupport's model, whose Name rows
 * are port10, port2 and Alpha with a Size column. A dialog's filter is set on the table and
 * applied, and the remaining first-column values are joined with commas for comparison. keep
 * builds the dialog from prepared condition rows without showing it, while run shows it, types
 * cells into its editing table and presses buttons. Together they cover both the row-data path and
 * the on-screen path, with every prepared row joined by AND.
 */
package com.obroren.common.ui.dialog;

import static com.obroren.common.ui.table.TableTestSupport.*;
import static org.junit.Assert.*;

import com.obroren.common.ui.table.BSortedTable;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

public class FilterDialogTest {

    /**
     * JUnit makes a new instance for each test, so each test starts from its own table;
     * decimalNumbersFilterByValue replaces it with a table that has a Double column.
     */
    private BSortedTable table = new BSortedTable(model());

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    /** Names of the rows the filter of the given rows (field, relation, value) keeps. */
    private String keep(String... cells) throws Exception {
        Vector<Vector<String>> data = new Vector<Vector<String>>();
        // Every three cells make one condition row, with the fourth column fixed to AND, so cells
        // must come in multiples of three; keep("Name", "==", "Alpha") gives the single row [Name,
        // ==, Alpha, AND].
        for (int i = 0; i < cells.length; i += 3) {
            data.add(new Vector<String>(Arrays.asList(cells[i], cells[i + 1], cells[i + 2], "AND")));
        }
        // The dialog is disposed right away: its filter is read without the dialog ever being
        // shown.
        FilterDialog dialog = new FilterDialog(null, table, data, null, null);
        dialog.dispose();
        return shown(dialog);
    }

    private String shown(FilterDialog dialog) {
        // Filtering is switched on before the filter is set and applied. Values come from model
        // column 0, so the names are listed even after the view's columns are moved.
        table.setFilterable(true);
        table.setFilter(dialog.getFilter());
        table.applyFilter(true);
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < table.getRowCount(); r++) {
            // A null cell is appended as the text "null", as anEmptyCellReadsAsEmptyText expects.
            b.append(b.length() > 0 ? "," : "").append(table.getModel().getValueAt(r, 0));
        }
        return b.toString();
    }

    /** Shows the dialog, fills rows of (field, relation, value), presses the buttons. */
    private FilterDialog run(String[] buttons, String... cells) throws Exception {
        FilterDialog dialog = new FilterDialog(null, table, null, null, null);
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        waitFor(dialog::isShowing);
        // All typing and clicking happen in one event-thread task, with the closing button pressed
        // last.
        onEdt(() -> {
            JTable rows = find(dialog.getContentPane(), JTable.class);
            for (int i = 0; i < cells.length; i++) {
                // Cell i goes to row i / 3 and column i % 3, so the sixth cell (i = 5) lands in
                // row 1, column 2.
                rows.setValueAt(cells[i], i / 3, i % 3);
            }
            for (String b : buttons) {
                button(dialog, b).doClick();
            }
        });
        waitFor(() -> !dialog.isShowing());
        return dialog;
    }

    @Test(timeout = 20000)
    public void okGivesFilterThatKeepsOnlyMatchingRows() throws Exception {
        FilterDialog dialog = run(new String[] { "OK" }, "Name", "contains", "port", "Size", ">", "10");
        assertTrue(dialog.isOk());
        // Name contains port keeps port10 and port2, then Size > 10 drops port10, leaving only
        // port2.
        assertEquals("port2", shown(dialog));
        assertEquals("Size", dialog.getFilterData().get(1).get(0));
    }

    @Test(timeout = 20000)
    public void resetClearsAndRowWithoutFieldOrRelationAddsNoCondition() throws Exception {
        FilterDialog dialog = run(new String[] { "Reset", "OK" }, "Name", "contains", "port");
        // Reset empties the relation cell, so the row adds no condition and OK yields a null
        // filter.
        assertNull(dialog.getFilter());
        assertEquals("", dialog.getFilterData().get(0).get(1));
        // Both rows lack a relation or a field and add nothing, so every row stays; in the next
        // line only the complete second row filters.
        assertEquals("port10,port2,Alpha", keep("Name", "", "x", "", "==", "Alpha"));
        assertEquals("port10,port2", keep("Name", "", "x", "Name", "contains", "port"));
    }

    @Test(timeout = 20000)
    public void cancelLeavesNoFilter() throws Exception {
        assertFalse(run(new String[] { "Cancel" }, "Name", "==", "Alpha").isOk());
    }

    @Test(timeout = 20000)
    public void relationsCompareTextInNaturalOrderAndNumbersByValue() throws Exception {
        assertEquals("Alpha", keep("Name", "==", "Alpha"));
        assertEquals("port10,port2", keep("Name", "!=", "Alpha"));
        // Natural order puts port2 before port10, so < port10 keeps port2 and Alpha, and > Alpha
        // then drops Alpha.
        assertEquals("port2", keep("Name", "<", "port10", "Name", ">", "Alpha"));
        // Natural order reads the digits as a number, so port10 (10 after 2) and port2 pass >=
        // port2.
        assertEquals("port10,port2", keep("Name", ">=", "port2"));
        assertEquals("Alpha", keep("Name", "<=", "Alpha"));
        assertEquals("", keep("Name", "matches", "alpha")); // case counts without a value list
        assertEquals("Alpha", keep("Name", "matches", "Alpha"));
        // Size compares by value, so Alpha's 12 passes <= 12, and port10 passes as well.
        assertEquals("port10,Alpha", keep("Size", "<=", "12"));
        assertEquals("port2", keep("Size", "==", "40"));
    }

    @Test(timeout = 20000)
    public void filterReadsTheRightColumnAfterColumnsAreMoved() throws Exception {
        // The view order becomes Size, Date, On, Name, Icon, yet conditions that name a column by
        // its header still read that column.
        onEdt(() -> table.moveColumn(0, 3)); // Size, Date, On, Name, Icon
        assertEquals("port10,port2", keep("Name", "contains", "port"));
        assertEquals("port2", keep("Size", ">", "12"));
    }

    @Test(timeout = 20000)
    public void decimalNumbersFilterByValue() throws Exception {
        table = new BSortedTable(new DefaultTableModel(new Object[][] { { "a", 1.5 }, { "b", 2.25 }, { "c", 10.0 } },
                new Object[] { "Name", "Load" }) {
            public Class<?> getColumnClass(int c) {
                return c == 1 ? Double.class : String.class;
            }
        });
        // Load < 2.5 keeps 1.5 and 2.25; in the later checks > 2 keeps 2.25 and 10.0, compared as
        // doubles.
        assertEquals("a,b", shown(run(new String[] { "OK" }, "Load", "<", "2.5")));
        assertEquals("b,c", keep("Load", ">=", "2.25"));
        assertEquals("b,c", keep("Load", ">", "2"));
    }

    @Test(timeout = 20000)
    public void anEmptyCellReadsAsEmptyText() throws Exception {
        // Model row 1 (port2) loses its name: contains port no longer matches it, but != Alpha
        // still does, so the null reads as empty text.
        onEdt(() -> table.getModel().setValueAt(null, 1, 0));
        assertEquals("port10", keep("Name", "contains", "port"));
        assertEquals("port10,null", keep("Name", "!=", "Alpha"));
    }
}
