package com.obroren.common.ui.table;

import java.util.Vector;

/**
 * <code>ColumnGroup</code> is a group of table columns (or of other groups)
 * that a {@link GroupableTableHeader} keeps together.
 */
public class ColumnGroup {

    private Vector<Object> columns = new Vector<Object>();

    /**
     * Adds a TableColumn or a ColumnGroup.
     */
    public void add(Object column) {
        columns.addElement(column);
    }

    /**
     * @return the TableColumns and ColumnGroups of this group
     */
    public Vector getColumns() {
        return columns;
    }
}
