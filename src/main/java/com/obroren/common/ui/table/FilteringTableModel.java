package com.obroren.common.ui.table;

import javax.swing.RowFilter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * <code>FilteringTableModel</code> shows only the rows of the wrapped model
 * that its row filter accepts; with no filter it shows every row. The filter
 * reads the cells by model column. A {@link BSortedTable} that is filterable
 * wraps its model in one.
 */
public class FilteringTableModel extends AbstractTableModel implements TableModelListener {

    private TableModel model;

    private RowFilter<Object, Object> filter;

    private int[] rows;

    private RowEntry entry = new RowEntry();

    public FilteringTableModel(TableModel model, BSortedTable table) {
        this.model = model;
        model.addTableModelListener(this);
        filterRows();
    }

    /**
     * Sets the filter; null shows all rows. Takes effect on
     * {@link #refreshDisplayedRows()}.
     */
    public void setFilter(RowFilter<Object, Object> filter) {
        this.filter = filter;
    }

    /**
     * Filters the rows again and tells the listeners.
     */
    public void refreshDisplayedRows() {
        filterRows();
        fireTableDataChanged();
    }

    private void filterRows() {
        int[] accepted = new int[model.getRowCount()];
        int count = 0;
        for (int row = 0; row < accepted.length; row++) {
            entry.row = row;
            if (filter == null || filter.include(entry)) {
                accepted[count++] = row;
            }
        }
        rows = new int[count];
        System.arraycopy(accepted, 0, rows, 0, count);
    }

    public void tableChanged(TableModelEvent e) {
        filterRows();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    /**
     * @return the wrapped model
     */
    TableModel getModel() {
        return model;
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(rows[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(rows[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, rows[row], column);
    }

    /**
     * A row of the wrapped model as the filter sees it.
     */
    private class RowEntry extends RowFilter.Entry<Object, Object> {
        int row;

        public Object getModel() {
            return model;
        }

        public int getValueCount() {
            return model.getColumnCount();
        }

        public Object getValue(int index) {
            return model.getValueAt(row, index);
        }

        public Object getIdentifier() {
            return Integer.valueOf(row);
        }
    }
}
