package com.obroren.common.ui.table;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <code>BColumnResizer</code> sets the preferred width of table columns to
 * the widest of their header and cells.
 */
public class BColumnResizer {

    /**
     * Sizes the column at the view index to fit its header and cells.
     */
    public static void adjustColumnPreferredWidth(JTable table, int viewColumn) {
        TableColumn column = table.getColumnModel().getColumn(viewColumn);
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        int width = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1,
                viewColumn).getPreferredSize().width;
        for (int row = 0; row < table.getRowCount(); row++) {
            int cellWidth = table.prepareRenderer(table.getCellRenderer(row, viewColumn), row, viewColumn)
                    .getPreferredSize().width + table.getIntercellSpacing().width;
            width = Math.max(width, cellWidth);
        }
        column.setPreferredWidth(width);
    }

    /**
     * Sizes every column of the table to fit.
     */
    public static void adjustColumnPreferredWidths(JTable table) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            adjustColumnPreferredWidth(table, col);
        }
    }
}
