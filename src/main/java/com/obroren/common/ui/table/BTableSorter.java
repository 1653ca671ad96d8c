package com.obroren.common.ui.table;

import com.obroren.common.ui.util.NaturalOrderComparator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * <code>BTableSorter</code> is the model a {@link BSortedTable} shows: it
 * presents the rows of the wrapped model in the order of its sorting
 * directives and maps row indexes between the view and the model. A click on
 * a column of the header sorts by that column; a second click reverses the
 * order. Every change is announced with a <code>TableModelEvent</code> whose
 * source is the sorter.
 */
public class BTableSorter extends AbstractTableModel {

    private TableModel tableModel;

    private JTableHeader tableHeader;

    private List<Directive> sortingColumns = new ArrayList<Directive>();

    private int[] viewToModel;

    private int[] modelToView;

    public BTableSorter(TableModel model, JTableHeader header) {
        tableModel = model;
        tableHeader = header;
        tableModel.addTableModelListener(new TableModelHandler());
        if (tableHeader != null) {
            tableHeader.addMouseListener(new MouseHandler());
        }
    }

    /**
     * @return true if at least one column is sorted
     */
    public boolean isSorting() {
        return !sortingColumns.isEmpty();
    }

    /**
     * @return the sorting directives, in priority order
     */
    public List getSortingColumns() {
        return sortingColumns;
    }

    /**
     * Returns the direction of the model column: 1 ascending, -1 descending,
     * 0 not sorted.
     */
    private int getSortingStatus(int column) {
        for (Directive directive : sortingColumns) {
            if (directive.getColumn() == column) {
                return directive.getDirection();
            }
        }
        return 0;
    }

    /**
     * Sorts by the model column (1 ascending, -1 descending) after the columns
     * already sorted; 0 removes the column from the sort order.
     */
    public void setSortingStatus(int column, int status) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            if (sortingColumns.get(i).getColumn() == column) {
                sortingColumns.remove(i);
                break;
            }
        }
        if (status != 0) {
            sortingColumns.add(new Directive(column, status));
        }
        clearMapping();
        fireTableDataChanged();
    }

    private void clearMapping() {
        viewToModel = null;
        modelToView = null;
    }

    private int[] getViewToModel() {
        if (viewToModel == null) {
            int rowCount = tableModel.getRowCount();
            Integer[] rows = new Integer[rowCount];
            for (int i = 0; i < rowCount; i++) {
                rows[i] = Integer.valueOf(i);
            }
            Arrays.sort(rows, new RowComparator());
            viewToModel = new int[rowCount];
            for (int i = 0; i < rowCount; i++) {
                viewToModel[i] = rows[i].intValue();
            }
        }
        return viewToModel;
    }

    /**
     * @return the model row shown in the view row
     */
    public int modelIndex(int viewIndex) {
        if (!isSorting()) {
            return viewIndex;
        }
        return getViewToModel()[viewIndex];
    }

    /**
     * @return the view row that shows the model row
     */
    public int viewIndex(int modelIndex) {
        if (!isSorting()) {
            return modelIndex;
        }
        if (modelToView == null) {
            int[] v2m = getViewToModel();
            modelToView = new int[v2m.length];
            for (int i = 0; i < v2m.length; i++) {
                modelToView[v2m[i]] = i;
            }
        }
        return modelToView[modelIndex];
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, modelIndex(row), column);
    }

    /**
     * Compares two values of a column: values of the same comparable class
     * (numbers, dates, booleans) by their own order, everything else by its
     * text in natural order. Empty cells come first.
     */
    @SuppressWarnings("unchecked")
    static int compareValues(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        }
        if (o1 instanceof Comparable && !(o1 instanceof String) && o1.getClass() == o2.getClass()) {
            return ((Comparable<Object>) o1).compareTo(o2);
        }
        return NaturalOrderComparator.getInstance().compare(o1, o2);
    }

    private class RowComparator implements Comparator<Integer> {
        public int compare(Integer row1, Integer row2) {
            for (Directive directive : sortingColumns) {
                int column = directive.getColumn();
                int result = compareValues(tableModel.getValueAt(row1.intValue(), column),
                        tableModel.getValueAt(row2.intValue(), column));
                if (result != 0) {
                    return directive.getDirection() == -1 ? -result : result;
                }
            }
            return 0;
        }
    }

    /**
     * Keeps the sorted order up to date when the wrapped model changes.
     */
    private class TableModelHandler implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                sortingColumns.clear();
            }
            clearMapping();
            if (isSorting()) {
                fireTableDataChanged();
            } else {
                fireTableChanged(new TableModelEvent(BTableSorter.this, e.getFirstRow(), e.getLastRow(),
                        e.getColumn(), e.getType()));
            }
        }
    }

    /**
     * Sorts by the clicked column, or reverses the order if it is the sorted
     * column already; not when the table is not sortable or the column has a
     * check box header.
     */
    private class MouseHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            JTable table = tableHeader.getTable();
            if (!SwingUtilities.isLeftMouseButton(e) || table == null || table.getModel() != BTableSorter.this) {
                return;
            }
            if (table instanceof BSortedTable && !((BSortedTable) table).isSortable()) {
                return;
            }
            int viewColumn = tableHeader.columnAtPoint(e.getPoint());
            if (viewColumn < 0
                    || table.getColumnModel().getColumn(viewColumn).getHeaderRenderer() instanceof BCheckBoxHeader) {
                return;
            }
            int column = table.convertColumnIndexToModel(viewColumn);
            int status = getSortingStatus(column) == 1 ? -1 : 1;
            sortingColumns.clear();
            setSortingStatus(column, status);
        }
    }
}
