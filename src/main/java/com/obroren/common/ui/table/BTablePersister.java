/*
 * Keeps a JTable's column layout and sort order in a caller-supplied map of string properties. The
 * constructor reads the map once to hide, reorder and resize columns and to restore a
 * BTableSorter's sort state, then attaches listeners that write later changes back. Column model
 * events update visibility, position and widths, per-column property listeners catch resizes, and
 * table model events from a BTableSorter rewrite the sort entries. A private snapshot of the
 * column order is kept in step with the model so that a removed column can still be identified
 * after it has left the model. Every key written starts with the given name followed by a dot.
 */
package com.obroren.common.ui.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class BTablePersister {

    private JTable m_table;

    /**
     * String-to-string settings supplied by the caller; read by initTable and updated in place by
     * every listener.
     */
    private Map m_properties;

    private TableColumnModelListener m_colListener;

    private TableModelListener m_tableModelListener;

    private PropertyChangeListener m_sizeListener;

    /**
     * Prefix for every property key: the constructor's name plus a dot, so "orders" and column
     * Amount give keys such as "orders.Amount.width".
     */
    private String m_key;

    /**
     * Header values of the columns present at construction, hidden ones included, in their
     * starting order; getAllItems hands out this same Vector.
     */
    private Vector m_allItems = new Vector();

    /**
     * Header value to column; if two columns share a header value, only the last one is kept.
     */
    private HashMap m_map = new HashMap();

    /**
     * Mirror of the column model's order, needed because a columnRemoved event gives only the old
     * index once the column has already left the model.
     */
    private Vector m_saveColModel = new Vector();

    private static final String SHOW_KEY = ".show";

    private static final String POSITION_KEY = ".position";

    private static final String WIDTH_KEY = ".width";

    private static final String PREFERREDWIDTH_KEY = ".preferredWidth";

    /**
     * Sort keys are the prefix plus these names, with the entry index appended to the two
     * per-entry names, e.g. "orders.SortedColumns0".
     */
    private static final String NUMBER_OF_SORT_COLUMNS =
            "numberOfSortedColumns";

    private static final String SORT_COLUMN = "SortedColumns";

    private static final String SORT_COLUMN_ASCENDING =
            "SortedColumnsAscending";

    public BTablePersister(JTable table, String name, Map props) {
        if (table == null || name == null || props == null) {
            // All three arguments are required; a null fails before anything is read or any
            // listener is attached.
            throw new IllegalArgumentException("Nulls not allowed for " + this
                    + "( " + table + ", " + name + ", " + props + " )");
        }

        m_table = table;
        m_properties = props;
        m_key = name + ".";

        // init resize listener
        m_sizeListener = new BTablePersister.SizeListener();

        // init columns
        initTable();

        // register listener
        m_colListener = new BTablePersister.ColumnListener();
        // Listeners are added only after initTable, so the hiding and moving done there fire no
        // events back into the properties.
        m_table.getColumnModel().addColumnModelListener(m_colListener);

        m_tableModelListener = new BTablePersister.SortModelListener();
        // Registered on the model the table has at this moment; a model set on the table later is
        // not watched.
        table.getModel().addTableModelListener(m_tableModelListener);

    }

    private void initTable() {

        // record all columns by header value
        setupAllItems();

        // Hidden columns are collected and removed after the loop, because removing them while
        // enumerating the column model would change what is being enumerated.
        Vector hiddenCols = new Vector();

        TableColumnModel model = m_table.getColumnModel();
        // Slot i holds the identifier saved for position i; it is sized before any hiding, and
        // missing or out-of-range positions leave slots null.
        Object[] cols = new Object[model.getColumnCount()];

        for (Enumeration e = model.getColumns(); e.hasMoreElements();) {

            TableColumn column = (TableColumn) e.nextElement();
            Object id = column.getIdentifier();

            String name = id.toString();
            // get hidden colums from properties
            String show = (String) m_properties.get(m_key + name + SHOW_KEY);
            // Only an explicit show value other than "true" (any case) hides a column; a missing
            // entry keeps it visible.
            if (show != null && !Boolean.valueOf(show).booleanValue()) {
                hiddenCols.addElement(column);
            } else {
                String position =
                        (String) m_properties.get(m_key + name + POSITION_KEY);
                String width = (String) m_properties.get(m_key + name
                        + WIDTH_KEY);
                String preferredWidth =
                        (String) m_properties.get(m_key + name
                                + PREFERREDWIDTH_KEY);

                // save for later manipulation
                int pos = -1;
                if (position != null) {
                    // A non-numeric stored value throws NumberFormatException here, which is not
                    // caught and leaves the constructor.
                    pos = Integer.valueOf(position).intValue();
                    if (pos >= 0 && pos < cols.length) {
                        // If two columns claim the same position, the one enumerated later
                        // overwrites the slot.
                        cols[pos] = id;
                    }
                }
                if (width != null) {
                    column.setWidth(Integer.valueOf(width).intValue());
                }
                if (preferredWidth != null) {
                    column.setPreferredWidth(Integer.valueOf(preferredWidth)
                            .intValue());
                }

                // register listener
                column.addPropertyChangeListener(m_sizeListener);
            }
        }

        // remove hidden cols
        for (Enumeration e = hiddenCols.elements(); e.hasMoreElements();) {
            m_table.removeColumn((TableColumn) e.nextElement());
        }

        // move column at the right place
        for (int i = 0; i < cols.length; i++) {

            if (cols[i] == null) {
                continue;
            }

            try {
                // Example: columns A,B,C with C saved at 0 and A at 1; i=0 moves C from 2 to 0
                // giving C,A,B, and i=1 finds A already at 1. An identifier no longer found, or a
                // target past the shortened model, throws and is skipped.
                m_table.moveColumn(model.getColumnIndex(cols[i]), i);
            } catch (Exception exc) {
                // ignore
            }
        }

        // Taken after hiding and moving so the snapshot's indexes match the model the listeners
        // will report on.
        saveColumnModel();

        // set up the table as defined before.

        try {
            TableModel tm = m_table.getModel();
            if (tm instanceof BTableSorter) {
                // Every column is first reset to status 0 so that only the saved entries take
                // effect.
                for (int i = 0; i < tm.getColumnCount(); i++) {
                    ((BTableSorter) tm).setSortingStatus(i, 0);
                }
                // A missing count yields no entries, and missing column or direction entries
                // default to 0; any exception from the sorter is swallowed so restoring sort never
                // stops construction.
                int nbrOfCols =
                        getInt(m_properties, m_key
                                + NUMBER_OF_SORT_COLUMNS, 0);

                int col;
                int dir;
                for (int i = 0; i < nbrOfCols; i++) {
                    col = getInt(m_properties, m_key + SORT_COLUMN + i, 0);
                    dir =
                            getInt(m_properties, m_key + SORT_COLUMN_ASCENDING
                                    + i, 0);
                    ((BTableSorter) tm).setSortingStatus(col, dir);
                }
            }

        } catch (Exception toBeIgnored) {
        }

    }

    /**
     * Get an integer from a map with a String key and use the specified default
     * if not found.
     * 
     * @param map The map
     * @param key The key
     * @param def The default value
     * @return An integer value.
     */
    public static int getInt(Map map, String key, int def) {
        // Example: "12" gives 12, while "x" or an Integer object instead of a String both give
        // def.
        if (map == null || map.isEmpty()
                || !map.containsKey(key)) {
            return def;
        }
        Object value = map.get(key);
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException toIgnore) {
                return def;
            }
        }
        return def;
    }

    /**
     * Appends rather than replaces, so the snapshot must be empty or cleared first, as columnMoved
     * does.
     */
    private void saveColumnModel() {
        TableColumnModel model = m_table.getColumnModel();

        for (Enumeration e = model.getColumns(); e.hasMoreElements();) {
            TableColumn column = (TableColumn) e.nextElement();
            m_saveColModel.addElement(column);
        }

    }

    /**
     * Keyed by header value, whereas the property keys use the column identifier.
     */
    private void setupAllItems() {

        TableColumnModel model = m_table.getColumnModel();
        TableColumn column;
        Object value;
        for (Enumeration e = model.getColumns(); e.hasMoreElements();) {
            column = (TableColumn) e.nextElement();
            value = column.getHeaderValue();
            m_allItems.addElement(value);
            m_map.put(value, column);
        }

    }

    /**
     * Returns the internal map itself, so a caller's changes alter this object's state.
     */
    public HashMap getTableMap() {
        return m_map;
    }

    public Vector getAllItems() {
        return m_allItems;
    }
    
    public Map getProperties() {
        return m_properties;
    }

    /**
     * Writes visibility, position and widths of every visible column to the
     * properties.
     */
    private void saveToProperties() {
        // Only columns now in the model are written; hidden ones keep the show=false entry set by
        // columnRemoved.
        TableColumnModel model = m_table.getColumnModel();
        for (Enumeration e = model.getColumns(); e.hasMoreElements();) {
            TableColumn column = (TableColumn) e.nextElement();
            Object value = column.getIdentifier();
            String name = value.toString();

            m_properties.put(m_key + name + BTablePersister.SHOW_KEY, "true");
            // getColumnIndex returns the first column with this identifier, so columns with equal
            // identifiers would share one stored position.
            m_properties.put(m_key + name + BTablePersister.POSITION_KEY,
                    String.valueOf(model.getColumnIndex(value)));
            m_properties.put(m_key + name + BTablePersister.WIDTH_KEY, String
                    .valueOf(column.getWidth()));
            m_properties.put(m_key + name
                    + BTablePersister.PREFERREDWIDTH_KEY, String
                    .valueOf(column.getPreferredWidth()));

        }
    }

    /**
     * Save the current sort orders to the properties.
     */
    private void saveSortToProperties() {
        // Old entries are removed first so a shorter or empty sort list leaves no stale entries;
        // if no count is stored, the Integer constructor fails on null and this clean-up is
        // skipped.
        try {
            if (m_table.getModel() instanceof BTableSorter) {
                Integer nbrOfCols =
                        new Integer((String) m_properties
                                .remove(m_key + NUMBER_OF_SORT_COLUMNS));

                int max = nbrOfCols.intValue();
                for (int i = 0; i < max; i++) {
                    m_properties.remove(m_key + SORT_COLUMN + i);
                    m_properties.remove(m_key + SORT_COLUMN_ASCENDING + i);
                }
            }
        } catch (Exception toBeIgnored) {
        }

        try {
            TableModel tm = m_table.getModel();
            // When the sorter reports no sorting nothing is written, so with the count removed
            // above a later restore reads zero entries.
            if (tm instanceof BTableSorter && ((BTableSorter) tm).isSorting()) {
                List sortCols = ((BTableSorter) tm).getSortingColumns();
                int nbrOfCols = sortCols.size();
                Directive dir;
                for (int i = 0; i < sortCols.size(); i++) {
                    dir = (Directive) sortCols.get(i);
                    m_properties.put(m_key + SORT_COLUMN + i, String.valueOf(dir
                            .getColumn()));
                    m_properties.put(m_key + SORT_COLUMN_ASCENDING + i, String
                            .valueOf(dir.getDirection()));
                }
                // save the number of columns sorted.
                m_properties.put(m_key + NUMBER_OF_SORT_COLUMNS, String
                        .valueOf(nbrOfCols));
            }

        } catch (Exception toBeIgnored) {
        }
    }

    private class ColumnListener implements TableColumnModelListener {
        /**
         * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
         */
        public void columnAdded(TableColumnModelEvent e) {
            TableColumnModel model = (TableColumnModel) e.getSource();
            if (model == null) {
                return;
            }

            int to = e.getToIndex();
            TableColumn column = model.getColumn(to);
            Object value = column.getIdentifier();
            // Inserted at the same index so the snapshot stays aligned with the model.
            m_saveColModel.insertElementAt(column, to);
            column.addPropertyChangeListener(m_sizeListener);

            // save position
            m_properties.put(m_key + value.toString()
                    + BTablePersister.POSITION_KEY, String.valueOf(to));
            m_properties.put(m_key + value.toString()
                    + BTablePersister.WIDTH_KEY, String.valueOf(column
                    .getWidth()));
            m_properties.put(m_key + value.toString()
                    + BTablePersister.PREFERREDWIDTH_KEY, String.valueOf(column
                    .getPreferredWidth()));
            m_properties.put(m_key + value.toString()
                    + BTablePersister.SHOW_KEY, "true");

        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
         */
        public void columnRemoved(TableColumnModelEvent e) {
            // hidden -> remove from the properties
            TableColumnModel columnModel = (TableColumnModel) e.getSource();
            if (columnModel == null) {
                return;
            }
            // The snapshot is the only way to learn which column sat at fromIndex; the size check
            // skips indexes it does not cover.
            int index = e.getFromIndex();
            if (m_saveColModel.size() > index) {
                TableColumn col =
                        (TableColumn) m_saveColModel.elementAt(index);
                Object value = col.getIdentifier();
                col.removePropertyChangeListener(m_sizeListener);

                m_properties.remove(m_key + value.toString()
                        + BTablePersister.POSITION_KEY);
                m_properties.remove(m_key + value.toString()
                        + BTablePersister.WIDTH_KEY);
                m_properties.remove(m_key + value.toString()
                        + BTablePersister.PREFERREDWIDTH_KEY);

                // show=false is what initTable reads to hide this column next time; the widths are
                // dropped because initTable does not read them for hidden columns.
                m_properties.put(m_key + value.toString()
                        + BTablePersister.SHOW_KEY, "false");

                m_saveColModel.removeElementAt(index);
            }
        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
         */
        public void columnMarginChanged(ChangeEvent e) {
            // ignore
        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
         */
        public void columnMoved(TableColumnModelEvent e) {
            // A move can shift many indexes, so the snapshot is rebuilt and every visible column
            // rewritten instead of patching only the two involved.
            m_saveColModel.clear();
            saveColumnModel();
            BTablePersister.this.saveToProperties();
        }

        /**
         * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(javax.swing.event.ListSelectionEvent)
         */
        public void columnSelectionChanged(ListSelectionEvent e) {
            // ignore
        }
    }

    private class SizeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent pce) {
            TableColumn column = (TableColumn) pce.getSource();
            if (column == null) {
                return;
            }
            Object id = column.getIdentifier();
            // The constants are tested with endsWith against the event's property name: ".width"
            // ends with "width" and ".preferredWidth" with "preferredWidth", so both kinds of
            // resize match while names such as minWidth do not.
            if (BTablePersister.PREFERREDWIDTH_KEY.endsWith(pce
                    .getPropertyName())
                    || BTablePersister.WIDTH_KEY.endsWith(pce
                            .getPropertyName())) {
                // Rebuilds the key initTable reads, e.g. prefix "orders.", identifier Amount and
                // property width give "orders.Amount.width".
                m_properties.put(m_key + id.toString() + "."
                        + pce.getPropertyName(), pce.getNewValue().toString());

            }
        }
    }

    /**
     * This listener will add all the sort info to the properties so that it can
     * be re populated.
     */
    private class SortModelListener implements TableModelListener {

        public void tableChanged(TableModelEvent e) {
            // Only events whose source is a BTableSorter rewrite the sort entries; other models
            // are ignored.
            if (e.getSource() instanceof BTableSorter) {
                BTablePersister.this.saveSortToProperties();
            }
        }
    }

}
