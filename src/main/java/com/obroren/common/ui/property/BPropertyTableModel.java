package com.obroren.common.ui.property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The <code>BPropertyTableModel</code> is the model of a
 * <code>BPropertyTable</code>: the properties are the rows and the
 * objects are the columns. Each column holds one object's values, one per
 * property. Sorting by a property reorders the columns by that property's
 * values; the direction is remembered per property.
 */
public class BPropertyTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final Vector propertyLabels;
    private List headers;
    private List<List> columns;
    private final boolean[] ascending;
    private int sortedRow = -1;

    /**
     * @param propertyLabels the property names, one per row
     * @param headers the column headers, one per object
     * @param columns the values of each object, one list per column with one value per property
     */
    public BPropertyTableModel(Vector propertyLabels, List headers, List<List> columns) {
        this.propertyLabels = propertyLabels;
        this.headers = new ArrayList(headers);
        this.columns = new ArrayList<List>(columns);
        this.ascending = new boolean[propertyLabels.size()];
    }

    public int getRowCount() {
        return propertyLabels.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public Object getValueAt(int row, int col) {
        return columns.get(col).get(row);
    }

    /**
     * @return the property names shown in the row header
     */
    public Vector getPropertyLabels() {
        return propertyLabels;
    }

    /**
     * @return the column headers in the current column order
     */
    public List getHeaders() {
        return headers;
    }

    /**
     * @param col a column index
     * @return the values of the object shown in that column
     */
    public Object columnData(int col) {
        return columns.get(col);
    }

    /**
     * @param data values returned by {@link #columnData}
     * @return the column now showing them, or -1
     */
    public int columnDataIndex(Object data) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i) == data) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reorder the columns by the values of a property: ascending the first
     * time, then the reverse of that property's last direction.
     *
     * @param propertyRow the row of the property to sort by
     */
    public void sortAndUpdateTable(final int propertyRow) {
        ascending[propertyRow] = !ascending[propertyRow];
        sortedRow = propertyRow;
        Comparator<Integer> byValue = Comparator.comparing(
            i -> columns.get(i).get(propertyRow), BPropertyTableModel::compareValues);
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < columns.size(); i++) {
            order.add(i);
        }
        order.sort(ascending[propertyRow] ? byValue : byValue.reversed());
        List sortedHeaders = new ArrayList();
        List<List> sortedColumns = new ArrayList<List>();
        for (int i : order) {
            sortedHeaders.add(headers.get(i));
            sortedColumns.add(columns.get(i));
        }
        headers = sortedHeaders;
        columns = sortedColumns;
        fireTableDataChanged();
    }

    /* Nulls first, then by natural order when both values are of one comparable class, else by text. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable)a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public boolean isSorted(int row) {
        return row == sortedRow;
    }

    public boolean isAscending(int row) {
        return ascending[row];
    }
}
