package com.obroren.common.ui.table;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>GroupableTableHeader</code> is a table header that knows groups of
 * its columns ({@link ColumnGroup}); the column customizer keeps the columns
 * of a group together.
 */
public class GroupableTableHeader extends JTableHeader {

    private Vector<ColumnGroup> columnGroups = new Vector<ColumnGroup>();

    public GroupableTableHeader(TableColumnModel model) {
        super(model);
    }

    public void addColumnGroup(ColumnGroup group) {
        columnGroups.addElement(group);
    }

    /**
     * @return true if the column belongs to a group
     */
    public boolean isGroupedColumn(TableColumn column) {
        return getColumnGroups(column) != null;
    }

    /**
     * Returns the groups that hold the column, outermost first, or null if
     * it is in none.
     */
    public Enumeration getColumnGroups(TableColumn column) {
        for (ColumnGroup group : columnGroups) {
            Vector<ColumnGroup> path = new Vector<ColumnGroup>();
            if (findPath(group, column, path)) {
                return path.elements();
            }
        }
        return null;
    }

    private boolean findPath(ColumnGroup group, TableColumn column, Vector<ColumnGroup> path) {
        path.addElement(group);
        for (Object child : group.getColumns()) {
            if (child == column || (child instanceof ColumnGroup && findPath((ColumnGroup) child, column, path))) {
                return true;
            }
        }
        path.removeElement(group);
        return false;
    }
}
