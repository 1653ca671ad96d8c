package com.obroren.common.ui.property;

import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.table.BSortedTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The <code>BPropertyTable</code> represents a table that displays
 * properties and their values.
 * The table headers are taken from the <code>BPropertyTableModel</code>.
 * The table has a row header which is "fixed" and displays the names of
 * the properties; clicking a row header entry sorts the table.
 * In addition, the <code>getCellRenderer</code> and
 * <code>getCellEditor</code> methods are overridden to return
 * a fixed cell renderer and editor, respectively.
 */
public class BPropertyTable extends BSortedTable {

	private static final long serialVersionUID = 3584438704579321381L;
	
	static final private Icon UP_ICON =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(
        ResourceManager.class.getResource("images/SortR.gif")));
    static final private Icon DOWN_ICON =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(
        ResourceManager.class.getResource("images/SortL.gif")));
    /**
     * Blank 11 by 13 icon for unsorted rows, so every row header keeps an icon-sized gap before
     * its text.
     */
    static final private Icon NULL_ICON = new Icon()
    {
        public int getIconHeight()
        {
            return 13;
        }
        public int getIconWidth()
        {
            return 11;
        }
        public void paintIcon(Component c,
                  Graphics g,
                  int x,
                  int y)
        {
        }
    };    
    private RowHeader rowHeader = null;
    private BPropertyTableModel dataTableModel = null;
    private final TableCellEditor curEditor=null;
    private TableCellEditor defEditor;
    private final TableCellRenderer defRenderer = new DefaultPropertyRenderer();
    private JLabel corner = null;

    /**
     * Constructor to be called with the table model
     * <code>BPropertyTableModel</code>.
     *
     * @param model a <code>BPropertyTableModel</code> object
     * @param showSortIcons true if the row header should show sort icons
     */
    public BPropertyTable(BPropertyTableModel model, boolean showSortIcons) {
        // Must run first: it creates rowHeader, which setModel fills.
        this(showSortIcons);
        setModel(model);
        // Remove the default context menu listener of the table header.
        this.uninstallTableHeaderContextMenuListener();
        
        // Remove the default context menu listener of the table.
        this.uninstallTableContextMenuListener();
    }


    /**
     * Constructor without a model; <code>setModel</code> must be called
     * before the table is used.
     *
     * @param showSortIcons true if the row header should show sort icons
     */
    public BPropertyTable(boolean showSortIcons) {
        rowHeader = new RowHeader(showSortIcons);
        corner = new JLabel();
        // Auto-resize off keeps the widths set in setPreferredSize and lets the table scroll
        // sideways.
        setRowSelectionAllowed(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    
    /**
     * Set the property table model and update the row header,
     * the preferred size and the column headers.
     *
     * @param model a <code>BPropertyTableModel</code> object
     * @see BPropertyTableModel
     */
    public void setModel(BPropertyTableModel model) {
        setDataModel(model);
        dataTableModel = model;
        // A single column is stretched to the viewport width instead.
        if (dataTableModel.getColumnCount() == 1) {
            setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
        }
        // Labels are matched to rows by position, and a header click passes this index to sort.
        rowHeader.setListData(dataTableModel.getPropertyLabels());
        // Sixteen M characters set the width of each column.
        setPreferredSize(dataTableModel.getRowCount(), Math.min(dataTableModel.getColumnCount(), 2), "MMMMMMMMMMMMMMMM");
        // Reads dataTableModel, so it must follow the assignment above.
        setColumnHeaders();
    }
    
    /**
     * Get the data model required for <code>BPropertyTable</code>.
     *
     * @return a <code>BPropertyTableModel</code> object
     * @see BPropertyTableModel
     */
    public BPropertyTableModel getDataModel() {
        return dataTableModel;
    }
    
    /**
     * Stop the current cell editor, if any.
     */
    public void stopCellEditing() {
        if (curEditor != null) {
            curEditor.stopCellEditing();
        }
    }

    /**
     * Add a mouse listener to the row header.
     *
     * @param listener a <code>MouseListener</code> object
     * @see MouseListener
     */
    public void addRowHeaderListener(MouseListener listener) {
        // Registered on the corner as well, so clicks there reach the same listener.
        rowHeader.addMouseListener(listener);
        corner.addMouseListener(listener);
    }
    
    /**
     * Install the row header and the upper left corner in the
     * enclosing scroll pane, if any.
     */
    public void addNotify() {
        // The row header and corner are installed only when the table is the view of a
        // JScrollPane's viewport. Elsewhere no property names are shown.
        super.addNotify();
        /* Find the ScrollPane parent */
        Container c = getParent();
        if (c instanceof JViewport) {
            Container viewportParent = c.getParent();
            if (viewportParent instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane)viewportParent;
                scrollPane.setRowHeaderView(rowHeader);
                scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, corner);
            }
        }
    }
    
    /**
     * Sets the column widths from the width of <code>columnData</code> and
     * the preferred size of the viewport to the first column's width
     * by row height * row count.
     *
     * @param rowCount the number of rows to display at one time
     * @param columnCount the number of columns to display at one time
     * @param columnData the column (text) that displays the maximum number of characters
     */
    public void setPreferredSize(int rowCount, int columnCount, String columnData) {
        // Width of the sample text as the Object renderer draws it, plus 1 px; for example, 120 px
        // of text gives 121. This becomes both the preferred and the minimum width of every
        // column, so columns never shrink below it.
        int colWidth = 
            getDefaultRenderer(Object.class).
            getTableCellRendererComponent(this, columnData, false, false, -1, 0).getPreferredSize().width + 1;

        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
	  getColumnModel().getColumn(i).setPreferredWidth(colWidth);
	  getColumnModel().getColumn(i).setMinWidth(colWidth);
	}
        final int rowHeight = getRowHeight();
        // The viewport is one column wide and rowCount rows tall; for example, 10 rows of 16 px
        // give 160 px.
        setPreferredScrollableViewportSize(new Dimension(
            getColumnModel().getColumn(0).getPreferredWidth(), rowHeight * rowCount));
    }
    
    /**
     * This method must be called after new data has been loaded
     * to reposition the column headings properly.
     */
    public void setColumnHeaders() {
        // The headers list needs at least one entry per column, or get throws
        // IndexOutOfBoundsException.
        List headers = dataTableModel.getHeaders();
        TableColumnModel cm = getTableHeader().getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            cm.getColumn(i).setHeaderValue(headers.get(i));
        }
        getTableHeader().repaint();
    }
    
    /**
     * Sort the table and redraw.  First call the model sort
     * method, then set the headers and reselect the column holding
     * the previously selected data after the sort.
     *
     * @param propertyRow the row header index to sort by
     */
    private void sort(int propertyRow) {
        // Requires a BPropertyTableModel. Sorting can move columns, so the selected column is
        // remembered by its data and reselected at its new index.
        BPropertyTableModel model = (BPropertyTableModel)getModel();
        int dataColumn = -1;
        Object selectedColumnData = null;
        // This is -1 when no column is selected, and then nothing is reselected.
        int selectedColumn = getSelectedColumn();
        if( selectedColumn != -1 ) selectedColumnData = model.columnData(selectedColumn);
        model.sortAndUpdateTable(propertyRow);
        setColumnHeaders();
        if( selectedColumnData !=null ) {
            dataColumn = model.columnDataIndex(selectedColumnData);
            setColumnSelectionInterval(dataColumn, dataColumn);
        }
    }
    
    /**
     * Set a new array of data values for the row header.
     *
     * @param data a <code>Vector</code> of property labels
     */
    public void setRowHeaderData(Vector data) {
        // Fires a full data change so the table repaints with the new labels. The model must
        // extend AbstractTableModel.
        rowHeader.setListData(data);
        ((AbstractTableModel)getModel()).fireTableDataChanged();
    }
    
    /**
     * Return the <code>TableCellEditor</code>.
     *
     * @param row the row in the table
     * @param column the column in the table
     * @return a <code>TableCellEditor</code> object
     * @see TableCellEditor
     */
    public TableCellEditor getCellEditor(int row, int column) {
        return defEditor;
    }


    /**
     * Return the default <code>DefaultPropertyRenderer</code>.
     *
     * @param row the row to be rendered
     * @param column the column to be rendered
     * @return a <code>TableCellRenderer</code> object
     * @see TableCellRenderer
     * @see DefaultPropertyRenderer
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        // One shared renderer serves every cell, whatever the column class.
        return defRenderer;
    }
    
    /**
     * Set the <code>RowHeaderRenderer</code> of the row header.
     *
     * @param renderer a <code>RowHeaderRenderer</code> object
     * @see RowHeaderRenderer
     */
    void setRowHeaderRenderer(RowHeaderRenderer renderer) {
	if (rowHeader != null) {
        	rowHeader.setCellRenderer(renderer);
	}
    }
    
    /**
     * Does nothing.
     *
     * @param renderer a <code>DefaultPropertyRenderer object</code>
     */
    void setTableSpecialRenderer(DefaultPropertyRenderer renderer) {
        return;
    }

    /**
     * This <code>RowHeader</code> class handles the property names.
     */
    private class RowHeader extends JList {
	private static final long serialVersionUID = 7472266766612447066L;

	/**
         * Constructor of the row header.
         *
         * @param showSortIcons true if the row header should show sort icons
         */
        public RowHeader(boolean showSortIcons) {
            setRequestFocusEnabled(false);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // This resolves to the table's row height, so header rows line up with table rows. It
            // is read once here, so later row height changes are not copied.
            setFixedCellHeight(getRowHeight());
            setCellRenderer(new RowHeaderRenderer(showSortIcons));
            addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // The index is -1 only when the list is empty, and a click below the last
                    // entry maps to the last index. Right clicks never sort.
                    int index = locationToIndex(e.getPoint());
                    if( index != -1 && ! SwingUtilities.isRightMouseButton(e) ) {
                        sort(index);
                        // Repaints so the sort icons follow the new order.
                        repaint();
                    }
                }
            });
        }
        
        /**
         * Avoid fixing the focus on the row header.
         *
         * @return false to avoid the focus being set on the row header
         */
        public boolean isFocusTraversable()   { return false; }
    }
    
    /**
     * This <code>RowHeaderRenderer</code> class renders the property names.
     */
    class RowHeaderRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 73511801702422733L;
		private boolean _renderHeader = false;
        /**
         * Copied into a plain Color once, when the renderer is created. The TableHeader.background
         * key must exist or this throws.
         */
        private final Color bgColor = 
	new Color(UIManager.getColor("TableHeader.background").getRGB());

        /**
         * Set the opaque property so that the background can be set.
         *
         * @param renderHeader true if sort icons should be shown
         */
        public RowHeaderRenderer(boolean renderHeader) {
            setOpaque(true);
	    _renderHeader = renderHeader;
	}
        
        /**
         * Define special rendered behavior when active.
         *
         * @param list the <code>JList</code>
         * @param value the <code>Object</code> being rendered
         * @param index the index of the property
         * @param isSelected true if this is the selection
         * @param cellHasFocus true if the cell has the focus
         */
        public Component getListCellRendererComponent( JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // Super sets the selection colors. The header colors set after it override them, so a
            // selected row looks like any other.
            super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);

            setBorder(BorderFactory.createCompoundBorder(
                UIManager.getBorder("TableHeader.cellBorder"),
		BorderFactory.createEmptyBorder(
		0, 2,
                0, 5)));
            setForeground(UIManager.getColor("TableHeader.foreground"));
            this.setBackground(bgColor);
            setFont(UIManager.getFont("TableHeader.font"));

	    // Icons are set only when sort icons were requested.
	    if (_renderHeader) {
                TableModel tmodel = BPropertyTable.this.getModel();
		if (tmodel instanceof BPropertyTableModel) {
                    BPropertyTableModel fmodel = (BPropertyTableModel)tmodel;
                    if( fmodel.isSorted(index) ) {
                        // Up arrow for ascending order, down arrow for descending.
                        setIcon(((fmodel.isAscending(index)) ? UP_ICON : DOWN_ICON));
                    } else {
                        setIcon( NULL_ICON );
                    }
                } else {
                    setIcon( NULL_ICON );
                }
            }
            // A null label shows as empty text.
            setText((value == null) ? "" : value.toString());

            return this;
        }
    }
}
