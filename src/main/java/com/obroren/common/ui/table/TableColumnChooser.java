package com.obroren.common.ui.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>TableColumnChooser</code> hides table columns by taking them out of
 * the column model and remembers them (with their renderers and widths) so
 * that they can be shown again at a given place.
 */
public class TableColumnChooser {

    private static final String HIDDEN_COLUMNS = "TableColumnChooser.hiddenColumns";

    @SuppressWarnings("unchecked")
    private static Map<Integer, TableColumn> getHiddenColumns(JTable table) {
        Map<Integer, TableColumn> hidden = (Map<Integer, TableColumn>) table.getClientProperty(HIDDEN_COLUMNS);
        if (hidden == null) {
            hidden = new HashMap<Integer, TableColumn>();
            table.putClientProperty(HIDDEN_COLUMNS, hidden);
        }
        return hidden;
    }

    /**
     * Hides the column at the view index.
     */
    public static void hideColumn(JTable table, int viewColumn) {
        TableColumn column = table.getColumnModel().getColumn(viewColumn);
        getHiddenColumns(table).put(Integer.valueOf(column.getModelIndex()), column);
        table.removeColumn(column);
    }

    /**
     * Shows the model column again at the visible index (the last place if the
     * index is beyond it) with the width, if it is above 0. The order index is
     * not needed for that.
     */
    public static void showColumn(JTable table, int modelColumn, int orderIndex, int width, int visibleIndex) {
        if (isColumnVisible(table, modelColumn)) {
            return;
        }
        TableColumn column = getHiddenColumns(table).remove(Integer.valueOf(modelColumn));
        if (column == null) {
            column = new TableColumn(modelColumn);
        }
        if (width > 0) {
            column.setPreferredWidth(width);
            column.setWidth(width);
        }
        table.addColumn(column);
        int last = table.getColumnCount() - 1;
        table.moveColumn(last, Math.max(0, Math.min(visibleIndex, last)));
    }

    /**
     * Removes the model columns from the column model.
     */
    public static void hideColumns(TableColumnModel columnModel, int[] modelColumns) {
        for (int i = 0; i < modelColumns.length; i++) {
            int viewColumn = convertColumnIndexToView(columnModel, modelColumns[i]);
            if (viewColumn >= 0) {
                columnModel.removeColumn(columnModel.getColumn(viewColumn));
            }
        }
    }

    /**
     * @return the view index of the model column, -1 if it is not shown
     */
    public static int convertColumnIndexToView(TableColumnModel columnModel, int modelColumn) {
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i).getModelIndex() == modelColumn) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return true if the model column is in the table's column model
     */
    public static boolean isColumnVisible(JTable table, int modelColumn) {
        return convertColumnIndexToView(table.getColumnModel(), modelColumn) >= 0;
    }

    /**
     * @return true if the model column was hidden with
     *         {@link #hideColumn(JTable, int)} and not shown since
     */
    public static boolean isHiddenColumn(JTable table, int modelColumn) {
        return getHiddenColumns(table).containsKey(Integer.valueOf(modelColumn));
    }
}
