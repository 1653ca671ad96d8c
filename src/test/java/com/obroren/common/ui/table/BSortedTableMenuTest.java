/*
 * Tests BSortedTable's context menus, built on TableTestSupport's model: which entries the row
 * menu shows for each option, and what Copy, Export, Filter and Customize Columns do. The row menu
 * is built straight from the table's BSortedTableListener with a synthetic right-button press at a
 * view row, so no popup is ever shown. Entries that open dialogs are clicked through invokeLater
 * and their window is awaited, so the test thread is not held by a modal dialog. disposeAll closes
 * whatever each test opened.
 */
package com.obroren.common.ui.table;

import static com.obroren.common.ui.table.TableTestSupport.*;
import static org.junit.Assert.*;

import com.obroren.common.ui.dialog.BColumnCustomizerDialog;
import com.obroren.common.ui.dialog.FilterDialog;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class BSortedTableMenuTest {

    private BSortedTable table = new BSortedTable(model());

    @After
    public void tearDown() throws Exception {
        disposeAll();
    }

    /** The table's right-click menu at the view row. */
    private JPopupMenu menu(int row) {
        // The press lands 2 pixels inside column 0 of the row, and the final true marks it as a
        // popup trigger.
        Rectangle r = table.getCellRect(row, 0, true);
        return ((BSortedTableListener) table.getTableContextMenuListener()).createPopupMenu(new MouseEvent(table,
                MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true));
    }

    private static List<String> texts(JPopupMenu menu) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < menu.getComponentCount(); i++) {
            // Assumes every menu child is a JMenuItem; a separator would fail the cast.
            texts.add(((JMenuItem) menu.getComponent(i)).getText());
        }
        return texts;
    }

    @Test(timeout = 20000)
    public void menuEntriesFollowTheOptions() throws Exception {
        onEdt(() -> {
            assertEquals("[Copy, Export, Customize Columns...]", texts(menu(0)).toString());
            table.setShowPrint(true);
            table.setFilterable(true);
            table.getTableContextMenuListener().setSearchAction(new AbstractAction("Search") {
                public void actionPerformed(ActionEvent e) {
                }
            });
            // Search, Filter and Print appear only once their action or option is set, each in a
            // fixed place among the others.
            assertEquals("[Search, Copy, Export, Filter..., Customize Columns..., Print...]", texts(menu(0)).toString());
            table.setShowSearch(false);
            table.setShowCustomize(false);
            // The remaining entries keep their relative order.
            assertEquals("[Export, Filter..., Print...]", texts(menu(0)).toString());
        });
    }

    @Test(timeout = 20000)
    public void copyPutsTheSelectedRowsOnTheClipboard() throws Exception {
        onEdt(() -> {
            // Sorting by Size ascending gives the view order port10, Alpha, port2.
            table.sortByColumn(1, true); // port10, Alpha, port2
            table.setRowSelectionInterval(1, 2);
            // A right-click inside the existing selection keeps it instead of selecting only that
            // row.
            JPopupMenu menu = menu(2); // inside the selection: kept
            assertEquals(2, table.getSelectedRowCount());
            ((JMenuItem) menu.getComponent(0)).doClick();
        });
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        String[] lines = text.split("\n");
        assertEquals(2, lines.length);
        // Copied rows are tab-separated, one per line, in view order.
        assertTrue(lines[0].startsWith("Alpha\t12\t"));
        assertTrue(lines[1].startsWith("port2\t40\t"));
        onEdt(() -> {
            // A right-click outside the selection selects only that row.
            menu(0); // outside the selection: selects that row
            assertArrayEquals(new int[] { 0 }, table.getSelectedViewRows());
            KeyStroke ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
            // Ctrl+C maps to the menu's copy action while the listener is installed, and the
            // mapping goes once it is uninstalled.
            assertSame(table.getTableContextMenuListener().getCopyAction(), table.getActionForKeyStroke(ctrlC));
            table.uninstallTableContextMenuListener();
            assertNotSame(table.getTableContextMenuListener().getCopyAction(), table.getActionForKeyStroke(ctrlC));
        });
    }

    @Test(timeout = 20000)
    public void exportWritesTheRowsWithTheChosenDelimiter() throws Exception {
        File file = File.createTempFile("export", ".csv");
        // Only the unique name is kept; the file is deleted so that a length above zero proves the
        // export wrote it.
        file.delete();
        table.setExportDelimiter(";");
        // Removing the view's fifth column, Icon, leaves four columns to export.
        onEdt(() -> table.removeColumn(4));
        // Queued instead of run and waited on, because the chooser it opens is modal until
        // approved.
        SwingUtilities.invokeLater(() -> button(menu(0), "Export").doClick());
        waitFor(() -> findChooser() != null);
        onEdt(() -> {
            JFileChooser chooser = findChooser();
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitFor(() -> file.length() > 0);
        List<String> lines = Files.readAllLines(file.toPath());
        // The header line uses the set delimiter and the view's columns; one header plus three
        // rows makes four lines.
        assertEquals("Name;Size;Date;On", lines.get(0));
        assertEquals(4, lines.size());
        assertTrue(lines.get(2).startsWith("port2;40;"));
        assertTrue(lines.get(3).endsWith(";true"));
        file.delete();
    }

    private static JFileChooser findChooser() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            // Only showing windows are searched, so hidden choosers left over from earlier are
            // ignored.
            JFileChooser c = w.isShowing() ? find(w, JFileChooser.class) : null;
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    @Test(timeout = 20000)
    public void filterEntryOpensFilterDialogAndOkFiltersTheTable() throws Exception {
        onEdt(() -> table.setFilterable(true));
        SwingUtilities.invokeLater(() -> button(menu(0), "Filter...").doClick());
        // window() waits for the FilterDialog that the Filter entry opens.
        FilterDialog dialog = window(FilterDialog.class);
        onEdt(() -> {
            JTable rows = find(dialog.getContentPane(), JTable.class);
            rows.setValueAt("Name", 0, 0);
            rows.setValueAt("contains", 0, 1);
            rows.setValueAt("port", 0, 2);
            ((JButton) button(dialog, "OK")).doClick();
        });
        // Name contains port leaves port10 and port2.
        waitFor(() -> table.getRowCount() == 2);
        assertEquals("Name", table.getFilterData().get(0).get(0));
    }

    @Test(timeout = 20000)
    public void customizeEntryOpensColumnCustomizer() throws Exception {
        SwingUtilities.invokeLater(() -> button(menu(0), "Customize Columns...").doClick());
        assertNotNull(window(BColumnCustomizerDialog.class));
    }

    @Test(timeout = 20000)
    public void headerMenuHidesAndSizesTheColumn() throws Exception {
        onEdt(() -> {
            BSortedTableHeaderListener listener = new BSortedTableHeaderListener(table, table.getTableMenuOptions());
            Rectangle r = table.getTableHeader().getHeaderRect(1);
            MouseEvent e0 = new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, 2, 1, true);
            // Column 1 is shrunk to 2 pixels so that Size Column to Fit has to widen it.
            table.getColumnModel().getColumn(1).setPreferredWidth(2);
            // The same press event is reused for both menus, both at column 1.
            MouseEvent e = e0;
            button(listener.createPopupMenu(e), "Size Column to Fit").doClick();
            assertTrue(table.getColumnModel().getColumn(1).getPreferredWidth() > 2);
            button(listener.createPopupMenu(e), "Hide").doClick();
            // Hiding Size moves Date to view index 1.
            assertEquals("Date", table.getColumnName(1));
            while (table.getColumnCount() > 1) {
                table.hideColumn(0);
            }
            e = new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true);
            // With one column left, Hide is disabled, so the last column cannot be hidden.
            assertFalse(button(listener.createPopupMenu(e), "Hide").isEnabled());
        });
    }
}
