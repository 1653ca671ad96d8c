/*
 * Supplies the right-click menu for a BSortedTable. The constructor builds the copy, export and
 * print actions once, and the base class calls createPopupMenu on every popup trigger, so a new
 * menu is built each time. Building the menu first moves the selection to the clicked row and then
 * adds entries according to the options. Copy and print read from the sorted table itself.
 * getCustomizeAction is static so the header menu can offer the same customize entry.
 */
package com.obroren.common.ui.table;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.actions.ExportTableAction;
import com.obroren.common.ui.dialog.BColumnCustomizerDialog;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * <code>BSortedTableListener</code> is the right-click menu of a
 * {@link BSortedTable}: export always, and as its {@link TableMenuOptions}
 * say: search and copy, filter, customize columns and print.
 */
public class BSortedTableListener extends BTableListener {

    /**
     * The same object as the inherited table field, typed as BSortedTable so its sorted-table
     * methods can be called.
     */
    private BSortedTable sortedTable;

    private Action printAction;

    public BSortedTableListener(BSortedTable table, TableMenuOptions tableMenuOptions) {
        super(table, tableMenuOptions);
        sortedTable = table;
        // Fills the inherited field that registerKeysToActions binds to Ctrl+C, so the menu entry
        // and the key run this same action.
        copyAction = new AbstractAction(ResourceManager.getString(CommonStrings.TableMenu_KEY_COPY)) {
            public void actionPerformed(ActionEvent e) {
                copySelectedRows();
            }
        };
        exportAction = new ExportTableAction(table);
        printAction = new AbstractAction(ResourceManager.getString(CommonStrings.TableMenu_KEY_PRINT)) {
            public void actionPerformed(ActionEvent e) {
                print();
            }
        };
    }

    /**
     * The selection is changed before the menu is built so the copy entry's enabled state counts
     * the clicked row. With rows 2 and 3 selected, a right click on row 5 leaves only row 5
     * selected. A click below the last row gives -1 and keeps the selection.
     */
    protected JPopupMenu createPopupMenu(MouseEvent e) {
        // a right click on a row outside the selection selects that row
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
        JPopupMenu menu = new JPopupMenu();
        if (tableMenuOptions.showSearch) {
            // searchAction stays null until setSearchAction is called; without it, showSearch adds
            // only the copy entry.
            if (searchAction != null) {
                JMenuItem find = menu.add(searchAction);
                // An action with no name of its own gets the find label on its menu item.
                if (searchAction.getValue(Action.NAME) == null) {
                    find.setText(ResourceManager.getString(CommonStrings.KEY_FIND));
                }
            }
            menu.add(copyAction).setEnabled(table.getSelectedRowCount() > 0);
        }
        menu.add(exportAction);
        // Filter needs both the option and an action set through setFilterAction.
        if (tableMenuOptions.showFilter && filterAction != null) {
            menu.add(filterAction);
        }
        if (tableMenuOptions.showCustomizeColumns) {
            menu.add(getCustomizeAction(sortedTable));
        }
        if (tableMenuOptions.showPrint) {
            menu.add(printAction);
        }
        return menu;
    }

    /**
     * Puts the selected rows on the system clipboard: one line per row, the
     * visible cells separated by tabs.
     */
    private void copySelectedRows() {
        // Every row ends with a newline, the last one too: rows a,b and c,d give "a\tb\nc\td\n".
        StringBuilder text = new StringBuilder();
        for (int row : sortedTable.getSelectedViewRows()) {
            text.append(ExportTableAction.getRowText(sortedTable, row, "\t")).append('\n');
        }
        StringSelection selection = new StringSelection(text.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /**
     * Prints the print header and the table content.
     */
    private void print() {
        // The print header is set in bold and the table content is placed straight after it in the
        // HTML body.
        JEditorPane pane = new JEditorPane("text/html", "<html><body><b>" + sortedTable.getPrintHeader()
                + "</b>" + sortedTable.getTableContent() + "</body></html>");
        try {
            pane.print();
        } catch (PrinterException e) {
            // A printing failure is shown in an error dialog over the table and not passed on.
            JOptionPane.showMessageDialog(table, e.getMessage(), ResourceManager.getString(CommonStrings.KEY_ERROR),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the table's own customize action, or one that opens the
     * {@link BColumnCustomizerDialog} on the table.
     */
    static Action getCustomizeAction(final BSortedTable table) {
        // The table's own action wins; otherwise a new action is built on each call.
        if (table.getCustomizeAction() != null) {
            return table.getCustomizeAction();
        }
        // The same resource string is both the dialog title and the menu label, followed by "...".
        final String title = ResourceManager.getString(CommonStrings.BColumnCustomizerDialog_KEY_ERROR_TITLE);
        return new AbstractAction(title + "...") {
            public void actionPerformed(ActionEvent e) {
                try {
                    new BColumnCustomizerDialog(SwingUtilities.getWindowAncestor(table), title, table)
                            .setVisible(true);
                } catch (Exception ex) {
                    // Any exception from building or showing the dialog ends up in an error
                    // dialog.
                    JOptionPane.showMessageDialog(table, ex.getMessage(),
                            ResourceManager.getString(CommonStrings.KEY_ERROR), JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }
}
