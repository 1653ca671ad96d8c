package com.obroren.common.ui.table;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * <code>BSortedTableHeaderListener</code> is the right-click menu of the
 * header of a {@link BSortedTable}: size the column (or all columns) to fit,
 * hide the column, and customize columns when the options allow it.
 */
public class BSortedTableHeaderListener extends BTableHeaderListener {

    private BSortedTable sortedTable;

    public BSortedTableHeaderListener(BSortedTable table, TableMenuOptions tableMenuOptions) {
        super(table, tableMenuOptions);
        sortedTable = table;
    }

    protected JPopupMenu createPopupMenu(MouseEvent e) {
        final int column = table.getTableHeader().columnAtPoint(e.getPoint());
        JPopupMenu menu = new JPopupMenu();
        if (column >= 0) {
            menu.add(new AbstractAction(ResourceManager.getString(CommonStrings.TableMenu_KEY_SIZE_TO_FIT)) {
                public void actionPerformed(ActionEvent e) {
                    sortedTable.sizeColumnToFit(column);
                }
            });
        }
        menu.add(new AbstractAction(ResourceManager.getString(CommonStrings.TableMenu_KEY_SIZE_ALL_TO_FIT)) {
            public void actionPerformed(ActionEvent e) {
                sortedTable.sizeAllColumnsToFit();
            }
        });
        if (column >= 0) {
            // the last visible column cannot be hidden
            menu.add(new AbstractAction(ResourceManager.getString(CommonStrings.KEY_HIDE)) {
                public void actionPerformed(ActionEvent e) {
                    sortedTable.hideColumn(column);
                }
            }).setEnabled(table.getColumnCount() > 1);
        }
        if (tableMenuOptions.showCustomizeColumns) {
            menu.add(BSortedTableListener.getCustomizeAction(sortedTable));
        }
        return menu;
    }
}
