package com.obroren.common.ui.dialog;

import com.obroren.common.ui.components.BButton;
import com.obroren.common.ui.components.BFlexTextLabel;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.common.ui.util.NaturalOrderComparator;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class FilterDialog extends BOkCancelHelpDialog {

    // Relations used in filter
    private final static String EQ = "==";
    private final static String NE = "!=";
    private final static String LT = "<";
    private final static String GT = ">";
    private final static String LE = "<=";
    private final static String GE = ">=";
    private final static String CN = "contains";
    private final static String MT = "matches";

    /**
     * Must match the order of entries in header.
     */
    private final static int COL_FIELD = 0;
    private final static int COL_RELATION = 1;
    private final static int COL_VALUE = 2;
    private final static int COL_OPERATOR = 3;

    private final JComboBox relation = new JComboBox(new String[]{EQ, NE, LT, GT, LE, GE, CN, MT});
    
    private static Vector<String> header = new Vector<String>();
    static {
        header.add("Field");
        header.add("Relation");
        header.add("Value");
        header.add("Operator");
    }
    
    private static final String HELP_ACTION_CMD = "Help";

    private JTable filterView;
    private JTable targetTable;
    private DefaultTableModel filterDataModel;
    private RowFilter<Object, Object> filter;
    private Vector<Vector<String>> filterData;
    private String[] columnNames;
    private HashMap<String, String[]> filterValueMap = new HashMap<String, String[]>();
    private boolean isOk = false;
    
    private ActionListener helpListener;

    /**
     * Constructor
     * @param parent parent window
     * @param targetTable the main table to be filtered.
     * @param filterValue the current filter values, default is empty.
     * @param filterValueMap map contains the valid values for itersection filtered fields.
     * @param helpListener Help button ActionListener, if null hide the Help button.
     */
    public FilterDialog(Window parent, JTable targetTable,
                        Vector<Vector<String>> filterValue,
                        HashMap<String, String[]> filterValueMap, final ActionListener helpListener) {
        super(parent, true, "Filter", 420, 320, false);
        this.targetTable = targetTable;
        this.setFilterData(filterValue);
        this.filterValueMap = filterValueMap;
        this.helpListener = helpListener;
        final int columnCount = targetTable.getColumnCount();
        // One extra slot so the field combo box offers the empty choice first.
        columnNames = new String[columnCount+1];
        columnNames[0] = ""; // first empty field name will clear the row.
        for (int i = 0; i < columnCount; i++) {
            columnNames[i+1] = targetTable.getColumnName(i);
        }
        // Build failures are shown to the user rather than thrown, so a dialog object is always
        // returned.
        try {
            initialize();
            setHelpButtonVisible(helpListener != null);
        } catch (Exception e) {
            displayError(e);
        }
    }

    /**
     * Create the main panel of the dialog.
     * @return the main panel of the dialog.
     * @throws Exception
     */
    @Override
    protected BPanel createMainPanel() throws Exception {
        BPanel panel=super.createMainPanel();
        panel.setLayout(new BorderLayout(0, 5));
        BFlexTextLabel text=new BFlexTextLabel("Define a filter by selecting fields, relations, and assigning values.\nReset will clear all the existing definitions.");
        panel.add(text, BorderLayout.NORTH);
        initTable();
        panel.add(new JScrollPane(filterView), BorderLayout.CENTER);
        
        JPanel buttonBar=new JPanel(new BorderLayout());
        BButton button=new BButton("Reset");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Commit the open edit first, or the editor would write its value back into a row
                // that was just cleared.
                if (filterView.getCellEditor() != null) {
                    filterView.getCellEditor().stopCellEditing();
                }
                clearAll();
            }
        });
        buttonBar.add(button, BorderLayout.WEST);
        panel.add(buttonBar, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Initialize the filter table.
     */
    protected void initTable() {
        if (filterData == null) {
            filterData = new Vector<Vector<String>>();
        }
        // Pad to one row per target column plus one. A table with 3 columns gives 4 rows. Rows
        // from setFilterData are kept, and none are removed if there are already more.
        for (int i = filterData.size(); i < columnNames.length; i++) {
            Vector<String> row = new Vector<String>();
            for (int j = 0; j < header.size() - 1; j++) {
                row.add("");
            }
            // Every row is AND-ed in formFilter, so the operator cell is fixed text.
            row.add("AND");
            filterData.add(row);
        }
        filterDataModel = new DefaultTableModel(filterData, header);
        filterView = new JTable(filterDataModel) {
            /**
             * The method creates proper editor according to the column to be edited.
             */
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // The value editor is a combo box only when filterValueMap lists values for the
                // field chosen in that row. A new editor is built on each call so it follows field
                // changes.
                if (column == COL_VALUE && filterValueMap != null) {
                    String[] titles = getValueSet(row);
                    if (titles != null) {
                        return new DefaultCellEditor(new JComboBox(titles));
                    }
                }
                return super.getCellEditor(row, column);
            }
            /**
             * Automatically clear other fields when the filter field to be empty
             */
            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Clearing the field also clears relation and value. Those nested calls target
                // other columns, so the recursion stops after one level.
                super.setValueAt(aValue, row, column);
                if (convertColumnIndexToModel(column) == COL_FIELD) {
                    if (aValue.equals("")) {
                        setValueAt("", row, COL_RELATION);
                        setValueAt("", row, COL_VALUE);
                    }
                }
            }
            /**
             * The Operator cell is not editable since all the filters are "AND" atm.
             */

            @Override
            public boolean isCellEditable(int row, int column) {
                if (convertColumnIndexToModel(column) == COL_OPERATOR) {
                    return false;
                }
                return super.isCellEditable(row, column);
            }
        };
        JComboBox fieldName = new JComboBox(columnNames);
        filterView.getColumnModel().getColumn(COL_FIELD).setCellEditor(new DefaultCellEditor(fieldName));
        filterView.getColumnModel().getColumn(COL_RELATION).setCellEditor(new DefaultCellEditor(relation));
        
        // Build the filter from any preloaded rows, so getFilter() is meaningful even if the
        // dialog is cancelled.
        formFilter();
    }

    @Override
    protected void okButtonHandler() throws Exception {
        // Commit any cell still being edited. Otherwise the value typed last is not in the model
        // and formFilter() would not see it.
        if (filterView.getCellEditor() != null) {
            filterView.getCellEditor().stopCellEditing();
        }
        // Rebuild from the committed cells so that getFilter() matches what the table shows when
        // the dialog closes with OK.
        formFilter();
        isOk = true;
        this.dispose();
    }
    /**
     * Return true if ok button is pushed.
     * @return result
     */
    public boolean isOk() {
        return isOk;
    }
    /**
     * Return the valid value set of the given row.
     * @param row row number
     * @return valid value set, null otherwise.
     */
    private String[] getValueSet(int row) {
        if (filterValueMap == null) {
            return null;
        }
        String field = (String)filterView.getValueAt(row, COL_FIELD);
        return filterValueMap.get(field);
    }
    /**
     * Create filter EXPR according to given filter configuration
     */
    public void formFilter() {
        // Null means no row produced a filter, so nothing is filtered out.
        filter = null;
        int rows = filterView.getRowCount();
        List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object, Object>>();
        for (int i = 0; i < rows; i++) {
            RowFilter<Object, Object> rowFilter = getFilter(i);
            if (rowFilter != null) {
                filters.add(rowFilter);
            }
        }
        if (!filters.isEmpty()) {
            // All valid rows are combined with AND, matching the fixed operator column.
            filter = RowFilter.andFilter(filters);
        }
    }

    /**
     * Get the index of the specific column name.
     * @param colName column name.
     * @return column index starting at 0, -1 if not exists.
     */
    private int getColIndex(String colName) {
        if (colName == null || colName.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < targetTable.getColumnCount(); i++) {
            if (colName.equals(targetTable.getColumnName(i))) {
                // Return the model index, because RowFilter.Entry values and the model column
                // class are addressed by model column. The view position can differ once columns
                // are reordered.
                return targetTable.convertColumnIndexToModel(i);
            }
        }
        return -1;
    }
    /**
     * Return true if the field is recognized as number
     * @param col column index
     * @return true if is number, false otherwise.
     */
    private boolean isNumber(int col) {
        Class<?> columnClass = targetTable.getModel().getColumnClass(col);
        return Number.class.isAssignableFrom(columnClass);
    }

    /**
     * Return the value as a number that compares by value with the field's numbers
     * @param val value of the filter
     * @param col column index
     * @return the number, decimal if the field holds decimals.
     */
    private Number toNumber(String val, int col) {
        Class<?> columnClass = targetTable.getModel().getColumnClass(col);
        if (columnClass == Float.class) {
            return Float.valueOf(val);
        }
        // Float and Double columns parse as decimals. Every other Number class is parsed with
        // Integer.valueOf, so text like "1.5", or the empty value, throws NumberFormatException.
        return (columnClass == Double.class) ? (Number) Double.valueOf(val) : Integer.valueOf(val);
    }
    
    /**
     * Clear all the fiters
     */
    private void clearAll() {
        // Emptying the field cascades to relation and value through setValueAt. The filter itself
        // changes only when OK rebuilds it.
        for (int i = 0; i < filterView.getRowCount(); i++) {
            filterView.setValueAt("", i, COL_FIELD);
        }
    }
    /**
     * Return the ComparisonType according to given string name
     * @param rel string from filter relation name
     * @return the ComparisonType if recognized, null otherwise.
     */
    private RowFilter.ComparisonType getComparisonType(String rel) {
        RowFilter.ComparisonType type = null;
        if (rel.equals(EQ)) {
            type = RowFilter.ComparisonType.EQUAL;
        } else if (rel.equals(NE)) {
            type = RowFilter.ComparisonType.NOT_EQUAL;
        } else if (rel.equals(LT) || rel.equals(LE)) {
            // "<=" and ">=" map to the strict types here; getFilter adds the equality part.
            // "contains" and "matches" return null.
            type = RowFilter.ComparisonType.BEFORE;
        } else if (rel.equals(GT) || rel.equals(GE)) {
            type = RowFilter.ComparisonType.AFTER;
        }
        return type;
    }
    /**
     * Get the filter expression, null if no valid filter could be generated.
     * @param row the filter opertion row index
     * @return the filter, null if no valid filter.
     */
    @SuppressWarnings("unchecked")
    protected RowFilter<Object, Object> getFilter(int row) {
        String fieldName = (String) filterView.getValueAt(row, COL_FIELD);
        if (fieldName == null || fieldName.isEmpty()) {
            return null;
        }
        String relationName = (String)filterView.getValueAt(row, COL_RELATION);
        if (relationName == null || relationName.isEmpty()) {
            return null;
        }
        String val = (String)filterView.getValueAt(row, COL_VALUE);
        // A missing value is treated as empty text. String relations accept it; numeric columns
        // reject it in toNumber.
        if (val == null || val.isEmpty()) {
            val = "";
        }
        // Rows naming a column the target table no longer has are ignored.
        final int col = getColIndex(fieldName);
        if (col < 0) {
            return null;
        }
        final boolean isNumber = isNumber(col);
        RowFilter<Object, Object> filter =  null;
        RowFilter.ComparisonType type = getComparisonType(relationName);

        if (type != null) {
            filter = isNumber ? RowFilter.numberFilter(type, toNumber(val, col), col) : new StringFilter(type, val, col);
            // RowFilter has no "<=" or ">=". For "<= 10", BEFORE admits 7 and the EQUAL branch
            // admits 10, joined by OR.
            if (relationName.equals(LE) || relationName.equals(GE)) {
                // Supports "<=" and ">=" when using comparison type defintion
                List<RowFilter<Object, Object>> filters=new ArrayList<RowFilter<Object, Object>>(2);
                filters.add(filter);
                RowFilter<Object, Object> equalFilter = isNumber ? RowFilter.numberFilter(RowFilter.ComparisonType.EQUAL, toNumber(val, col), col)
                                                                        : new StringFilter(RowFilter.ComparisonType.EQUAL, val, col);
                filters.add(equalFilter);
                filter=RowFilter.orFilter(filters);
            }
        } else if (relationName.equals(CN) || relationName.equals(MT)) { // For string contains and match
            MatchType matchType = relationName.equals(CN) ? MatchType.CONTAIN : MatchType.MATCH;
            // A field whose values come from a combo box is matched ignoring case. A typed value
            // is matched exactly.
            boolean isIgnoreCase = getValueSet(row) != null; // if use combobox, the case is ignored
            filter = new StringFilter(matchType, val, isIgnoreCase, col);
        }
        return filter;
    }
    /**
     * Perform cancel button action.
     */
    @Override
    protected void cancelButtonHandler() throws Exception {
        isOk = false;
    }
    /**
     * Call the helpListener with HELP_ACTION_CMD
     */
    @Override
    protected void helpButtonHandler() {
        if (helpListener != null) {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, HELP_ACTION_CMD);
            helpListener.actionPerformed(event);
        }
    }
    /**
     * Return current filter data.
     * @return filter data
     */
    public Vector<Vector<String>> getFilterData() {
        return (Vector) this.filterDataModel.getDataVector();
    }
    /**
     * Set the filter data
     * @param filterValue filter data
     */
    public void setFilterData(Vector<Vector<String>> filterValue) {
        // A null argument keeps the current rows. Rows are copied, so edits in the dialog leave
        // the caller's vectors untouched. Every cell must be non-null, since each is copied with
        // new String.
        if (filterValue != null) {
            filterData = new Vector<Vector<String>>();
            for (Vector<String> item : filterValue) {
                Vector<String> row = new Vector<String>();
                for (String each : item) {
                    row.add(new String(each));
                }
                filterData.add(row);
            }
        }
    }
    /**
     * Return the filter
     * @return the filter
     */
    public RowFilter<Object, Object> getFilter() {
        return filter;
    }
    /**
     * String Matching Type
     */
    public enum MatchType {
        CONTAIN, MATCH
    }
    /**
     * Class defines a row "string" filter.
     */
    private static class StringFilter extends RowFilter<Object, Object> {
        private int[] columns;
        private boolean isComparable;
        private boolean ignoreCase;
        private Object strVal;
        private Enum type;

        /**
         * Constructor
         * @param comparisonType comparison type
         * @param value value to be matched
         * @param columns column # to be compared
        */
        StringFilter(Enum comparisonType, Object value, int... columns) {
            this(comparisonType, value, false, columns);
        }
        /**
         * Constructor
         * @param comparisonType comparison type
         * @param value value to be matched
         * @param ignoreCase ignore case
         * @param columns column # to be compared
         */
        StringFilter(Enum comparisonType, Object value, boolean ignoreCase, int... columns) {
            type = comparisonType;
            strVal = value;
            setIgnoreCase(ignoreCase);
            this.columns = columns;
            // Always true for the String values built by this dialog.
            isComparable = (value instanceof Comparable);
        }
        /**
         * Set ignore case
         * @param isIgnore ignore case
         */
        public void setIgnoreCase(boolean isIgnore) {
            this.ignoreCase = isIgnore;
        }

        /**
         * Check if a value present in the row at column passed the filter
         * @param row RowFilter.Entry
         * @param column column to perform comparison.
         * @return true if value passed the filter, false otherwise.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected boolean include(RowFilter.Entry<?extends Object, ? extends Object> row, int column) {
            // An empty cell reads as empty text
            final Object val = (row.getValue(column) != null) ? row.getValue(column) : "";
            final Class<?> target = val.getClass();
            boolean passed = false;
            // Comparisons run only when the cell's class is exactly the filter value's class,
            // which is always String here. A cell of any other class fails every comparison,
            // including "!=".
            if (strVal.getClass() == target && isComparable && type instanceof ComparisonType) {
                // Compare them if same type and comparable
                int result = NaturalOrderComparator.getInstance().compare(strVal, val);
                ComparisonType comparisonType = (ComparisonType) type;
                switch (comparisonType) {
                case BEFORE:
                    passed = result > 0;
                    break;
                case AFTER:
                    passed = result < 0;
                    break;
                case EQUAL:
                    passed = result == 0;
                    break;
                case NOT_EQUAL:
                    passed = result != 0;
                    break;
                default:
                    break;
                }
            } else if (type instanceof MatchType) {
                // string contain and equal check
                final MatchType matchType = (MatchType) type;
                switch (matchType) {
                case CONTAIN:
                    passed = ignoreCase ? val.toString().toUpperCase().contains(strVal.toString().toUpperCase())
                                        : val.toString().contains(strVal.toString());
                    break;
                case MATCH:
                    // Without ignoring case, MATCH uses equals. A non-String cell such as Integer
                    // 5 never matches "5", while CONTAIN compares the cell's toString() text.
                    passed = ignoreCase ? val.toString().equalsIgnoreCase(strVal.toString()) : val.equals(strVal);
                    break;
                default :
                    break;
                }
            }
            return passed;
        }

        /**
         * Check if the passed row is accepted by the filter
         * @param row RowFilter.Entry
         * @return true if passed.
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public boolean include(Entry<? extends Object, ? extends Object> row) {
            // A row is accepted when any listed column passes. Columns beyond the row's value
            // count are skipped, and an empty column list tests every column. Here a single column
            // is always given.
            int numColumns = row.getValueCount();
            if (columns.length > 0) {
                for (int i = columns.length - 1; i >= 0; i--) {
                    int column = columns[i];
                    if (column < numColumns && include(row, column)) {
                        return true;
                    }
                }
            } else {
                for (int i = numColumns - 1; i >= 0; i--) {
                    if (include(row, i)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
