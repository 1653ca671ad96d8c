package com.obroren.common.ui.table;

import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.actions.ExportTableAction;
import com.obroren.common.ui.actions.TableFilterAction;
import com.obroren.common.ui.components.BCheckCellRenderer;
import com.obroren.common.ui.components.BTableCellI;
import com.obroren.common.ui.dialog.FilterDialog;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.common.ui.util.GuiUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table component that provides a context sensitive popup menu for the
 * following:<br>
 * 1.) Export to file in csv format<br>
 * 2.) Search<br>
 * 3.) Copy data cell content to system clipboard<br>
 * 4.) Customize columns ---- rename,hide,show<br>
 * 5.) Print<br>
 * <p>
 * There are several public properties and methods that can control
 * the availability of some of these features.
 * showCount       - shows counts of data rows in table at bottom of view
 * showPrint       - allows printing of table content
 * showSearch      - allows search, copy to clipboard, and filtering of table
 * <p>
 * See: {@link TableMenuOptions}
 * <p>
 * Note: To disable sorting use the property "sortable"
 */
@SuppressWarnings("serial")
public class BSortedTable extends JTable implements FocusListener
{

    /**
     * Alternate row color used when the look and feel defines none.
     */
    public final static Color TABLE_ROW_ALTERNATE_COLOR = new Color(0xF2F2F2);
    
    /**
     * Enables alternate row shading for all tables.
     */
    public static boolean DEFAULT_ALTERNATE_ROW_SHADING_ENABLED = false; 
    
    /**
     * Written in place of every "=" in the stored filter string and turned back into "=" when it
     * is read.
     */
    private static final String EQUAL_SIGN_REPLACE = "#eq#";
    
    
    /**
     * @return the tableContextMenuListener
     */
    public BTableListener getTableContextMenuListener() {
		return tableContextMenuListener;
	}


	/**
     * Data model sorter
     */
    private BTableSorter tableSorter;

    /**
     * Menu options for table that are controllable by item visibility
     */
    TableMenuOptions tableMenuOptions = new TableMenuOptions();

    /**
     * Header for customization printing
     */
    private String printHeader = "";

    /**
     * Model as set by client. If the table is sorted the original
     * model is stored here.
     */
    private TableModel originalModel;

    /**
     * Indicates if alternate row shading is used for this table.
     */
    private boolean useAlternateRowShading = true;


    /**
     * Customized menu icon.
     */
    public final static ImageIcon ICON_MENU_STATIC =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ResourceManager.class.getResource("images/menuicon.gif")));


    /**
     * Indicates if tooltip should be shown for detailed display of rows
     */
    private static boolean showDetailedToolTip = false;

    /**
     * Indicates if tooltip should always be shown.
     */
    private boolean toolTipAlwaysOn = false;

    /**
     * Indicates if the table can be sorted.
     */
    protected boolean isSortable = true;

    /**
     * Indicates if filtering option is shown in menu.
     */
    protected boolean isFilterable = false;

    /**
     * Filter Value map for auto suggest values
     */
    protected HashMap<String,String[]> filterValueMap = null;
    
    /**
     * For tables with Checkbox headers
     */
	protected int[] checkBoxHeaderColumns;


    /**
     * Listeners and actions
     */
    private BTableListener               tableContextMenuListener;
    private BTableHeaderListener         tableHeaderContextMenuListener;

    /**
     * Row filter as set or reset by the filter dialog.
     */
    private RowFilter<Object, Object>    rowFilter;

    
    /**
     * Highlight color for search results on selected row
     */
    private static Color highlightColor = Color.YELLOW;

    /**
     * Search match highlighting options.
     */
    private boolean highlightBackground = false;
    private boolean highlightMatch      = false;

    /**
     * Stops cell editing when the editor loses focus
     */
    private FocusListener _editorFocusListener = new FocusAdapter(){
        // Ends the edit when the editor component loses focus, rather than leaving the cell in
        // edit mode.
        public void focusLost( FocusEvent e )
        {
            if( getCellEditor() != null ) {
            	getCellEditor().stopCellEditing();
            }
        }
    };

    /**
     * Label to display item count
     */
    public  JLabel          itemCountLabel = new JLabel();

    /**
     * Menu item for exporting table
     */
    public  JMenuItem       exportMenuItem;
    
    /**
     * Pre-populate data for table filter
     */
    private Vector<Vector<String>> filterData;



    /*
     * CONSTRUCTORS
     * -----------------------------------------------------------------------
     */


    /** Constructs a table; no data model. No content. */
    public BSortedTable()
    {
        this( null );
    }


    /**
     * Constructs a table using the incoming data model; default
     * sort column; item summary count shown; search options shown.
     *
     * @param model Data model
     */
    public BSortedTable( final TableModel model )
    {
        this( model, true, true );

    }


    /**
     * Constructs a table using the incoming data model; default
     * sort column; item summary count shown and search options are configurable.
     *
     * @param model Data model
     */
    public BSortedTable( final TableModel model, boolean showCount, boolean showSearch )
    {
        this( model, -1, 0, showCount, showSearch );
    }


    /**
     * Constructs a table using the incoming data model; default
     * sort column; item summary count shown and search options are configurable.
     * The customize columns menu option may also be disabled.
     *
     * @param model Data model
     */
    public BSortedTable( final TableModel model,
    		boolean showCount,
    		boolean showSearch,
    		boolean showCustomizeColumns )
    {
        this( model, -1, 0, showCount,
        		showSearch, showCustomizeColumns );
    }

    /**
     * Constructs a table using the incoming data model, column, and direction;
     * summary count shown; search options shown.
     *
     * @param model Data model
     * @param sortColumn Column index to sort by
     * @param sortDirection Direction of sort
     */
    public BSortedTable( final TableModel model, int sortColumn,
    		int sortDirection )
    {
        this( model, sortColumn, sortDirection, true, true );
    }


    /**
     * Constructs a table using the incoming data model, column, and direction;
     * summary count shown; search options shown; customize columns shown.
     *
     * @param model Data model
     * @param sortColumn Column index to sort by
     * @param sortDirection Direction of sort
     */
    public BSortedTable( final TableModel model, int sortColumn,
            int sortDirection, boolean showCount, boolean showSearch )
    {
    	this( model, sortColumn, sortDirection, showCount, showSearch, true );
    }
    
    
    /**
     * Constructs a table using the incoming data model, column, and direction;
     * summary count shown; search options shown; customize columns shown.
     *
     * @param model Data model
     * @param sortColumn Column index to sort by
     * @param sortDirection Direction of sort
     */
    public BSortedTable( final TableModel model,
    					 int sortColumn,
    					 int sortDirection,
    					 boolean showCount,
    					 boolean showSearch,
    					 boolean showCustomizeColumns )
    {

    	/**
    	 * Save off high level MenuOptions
    	 */
    	tableMenuOptions.showSearch           = showSearch;
    	tableMenuOptions.showCount            = showCount;
    	tableMenuOptions.showCustomizeColumns = showCustomizeColumns;

    	setGridColor( new Color( 218, 219, 220 ) );

    	/**
		 * Initialize the JTable instance: default renderer, unfocused
		 * selection color and focus listener.
		 */
		this.setDefaultRenderer( Object.class, new BTableCellRenderer() );
		getNonFocusSelectionBackground(); // sets the default color of the background of a selected JTable row when the JTable is not focussed.
		this.addFocusListener( this );
		// Columns keep their own widths; see getScrollableTracksViewportWidth.
		setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

		if ( model != null )
        {
            setModel( model );

            // A negative sortColumn means no initial sort. The direction goes to the sorter
            // unchanged; sortByColumn uses 1 for ascending and -1 for descending.
            if( sortColumn >= 0 )
                tableSorter.setSortingStatus( sortColumn, sortDirection );
        }

        /**
		 * Set up listeners for table and header
		 */
		tableContextMenuListener = new BSortedTableListener( this, getTableMenuOptions() );
		this.addMouseListener( tableContextMenuListener );
		tableContextMenuListener.registerKeysToActions();
		
		tableHeaderContextMenuListener = new BSortedTableHeaderListener( this, getTableMenuOptions() );
		this.getTableHeader().addMouseListener( tableHeaderContextMenuListener );

	}


	/*
	 * METHODS
	 * -----------------------------------------------------------------------
	 */
	
	public TableMenuOptions getTableMenuOptions() {
		return tableMenuOptions;
	}
	
	public void setTableMenuOptions(TableMenuOptions tableMenuOptions) {
		this.tableMenuOptions = tableMenuOptions;
	}

	/**
     * Returns the value of the cell under the event or null.
     * This method attempts to account for changes made to
     * the cell by the cell renderer. This reflects the returned
     * value of the cell renderer if it is a DefaultTableCellRenderer
     * instance, or the toString method otherwise.
     *
     * @param event Mouse event
     * @return String text of cell; null if nothing found
     */
    public String getCellValue( MouseEvent event )
    {
        int row    = getSelectedRow();
        int column = getSelectedColumn();

        Point point = event.getPoint();
        row    = rowAtPoint( point );
        column = columnAtPoint( point );

        String     value    = null;
        // Outside any cell (row or column -1) the result is null, as it is for a null value.
        Object     object   = ( row == -1 || column == -1 ) ? null : getValueAt( row, column );

        if ( object != null )
        {
            if( object instanceof BTableCellI )
            {
                BTableCellI cell = (BTableCellI) object;
                value = cell.getText();
            }
            else
            {
                // Use the rendered text if available.
                Component renderer = prepareRenderer( getCellRenderer( row, column ), row, column );
                // Only the rendered text is used. A null or non-label component falls back to
                // toString.
                if( renderer instanceof DefaultTableCellRenderer )
                {
                    value = ((DefaultTableCellRenderer) renderer).getText();
                }
                else
                {
                    value = object.toString();
                }
            }
        }

        return value;
    }


    /**
     * Used to set the sort option.
     */
    public void setSortable( boolean isSortable )
    {
        this.isSortable = isSortable;
    }


    /**
     * Indicates if sort option is set.
     */
    public boolean isSortable()
    {
        return this.isSortable;
    }


    /**
     * Alias for {@link #setSortable(boolean)}.
     * @param flag --
     */
    public void setSortEnabled(boolean flag)
    {
        setSortable( flag );
    }


    /**
     * Alias for {@link #isSortable()}.
     * @return -- flag indicator
     */
    public boolean isSortEnabled()
    {
        return this.isSortable();
    }


    /**
     * Used to set the filter option.
     */
    public void setFilterable( boolean isFilterable )
    {
        this.isFilterable = isFilterable;

        // Uses the context menu listener, which exists only once the constructor has finished.
        tableContextMenuListener.getTableMenuOptions().showFilter = isFilterable;
        
        // Wraps only once. originalModel is passed back through setModel, which now puts a
        // FilteringTableModel around it because isFilterable is true. Turning the option off only
        // hides the menu entry; the wrapper stays in place.
        if( isFilterable && !(originalModel instanceof FilteringTableModel) )
        {
        	tableContextMenuListener.setFilterAction( new TableFilterAction( this,
        			this.filterValueMap ) );

            //wrap with new model for filtering
            setModel( originalModel );
        }
    }


    /**
     * Indicates if filter is set.
     */
    public boolean isFilterable()
    {
        return this.isFilterable;
    }


    /**
     * Set the action listener for help in filter dialog.
     */
    public void setFilterHelpListener( ActionListener listener )
    {
        Action action = tableContextMenuListener.getFilterAction();
        if( action instanceof TableFilterAction )
        {
            TableFilterAction filterAction = (TableFilterAction) action;
            filterAction.setHelpListener( listener );
        }
    }


    /**
     * Returns the action listener for help in filter dialog.
     */
    public ActionListener getFilterHelpListener()
    {
        ActionListener listener = null;
        Action action = tableContextMenuListener.getFilterAction();
        if( action instanceof TableFilterAction )
        {
            TableFilterAction filterAction = (TableFilterAction) action;
            listener = filterAction.getHelpListener();
        }

        return( listener );
    }


    /**
     * Sets the delimiter used for the export feature.
     *
     * @param separator Data entry separator
     */
    public void setExportDelimiter( String separator )
    {
        if( tableContextMenuListener.getExportAction() != null )
            ((ExportTableAction) tableContextMenuListener.getExportAction()).setSeperator( separator );
    }


    /**
     * Copies current selection to system clip board.
     */
    public void copySelectionToClipboard()
    {
        tableContextMenuListener.getCopyAction().actionPerformed( null );
    }


    /**
     * Indicates if alternate row shading is in effect.
     */
    public boolean isAlternateRowShadingEnabled()
    {
        return( useAlternateRowShading );
    }


    /**
     * Sets whether alternate row shading is in effect.
     */
    public void setAlternateRowShadingEnabled( boolean flag )
    {
        useAlternateRowShading = flag;
    }


    /**
     * <b>Use cases for getModel():</b>
     * <ol>
     * <li>Interacting with original data from another component
     *      passed in by client. If we sort, the model is
     *      is does not get changed. </li>
     * <li>Interacting with data ultimately presented to user.
     *      If filtering we actually return the wrapped empty FilteringTableModel
     *      (which had the filter relinquished, thus return everything).
     *      Call super.getModel() in that case instead.</li>
     * <li>Interacting with table after it has been sorted.
     *      We lose the client model in this case.</li>
     * </ol>
     * Set the model (JTable).
     */
    public void setModel( TableModel tableModel )
    {
        // Wrapping order is: client model, then FilteringTableModel when filtering is on, then
        // BTableSorter as the model JTable sees. originalModel holds the middle layer. As a
        // result, getModel() returns the sorter and getOriginalModel() returns the filter wrapper
        // or the client model.
        if( isFilterable )
            tableModel = new FilteringTableModel( tableModel, this );

        originalModel = tableModel;
        tableSorter = new BTableSorter( tableModel, getTableHeader() );

        super.setModel( tableSorter );
    }
    
    /**
     * Sets the columns that show a checkbox in their header.
     * @param checkBoxHeaderColumns view column indexes
     */
    public void setCheckBoxHeaderColumns(int[] checkBoxHeaderColumns) {
		this.checkBoxHeaderColumns = checkBoxHeaderColumns;

		// the column header renderer needs to be set at the Columnmodel level
		for (int col : checkBoxHeaderColumns) {
			// Renderers are attached to the TableColumn objects, so they move with their columns.
			// The indexes refer to view positions at the time of the call.
			TableColumnModel columnModel = getColumnModel();
			TableColumn column = columnModel.getColumn(col);
			BCheckBoxHeader headerRenderer = new BCheckBoxHeader(this, col);
			column.setHeaderRenderer(headerRenderer);
		}
	}

	public int[] getCheckBoxHeaderColumns() {
		return checkBoxHeaderColumns;
	}


    /**
     * @see #setModel
     * @param tableModel Model to set
     */
    protected void setDataModel( TableModel tableModel )
    {
		super.setModel( tableModel );
	}


    /**
     * Sets filter
     *
     * @param rowFilter Row filter as set in filter dialog; null if not set
     */
    public void setFilter( RowFilter<Object, Object> rowFilter )
    {
        this.rowFilter = rowFilter;
    }


    /**
     * Apply the incoming filter and refresh the table contents.
     *
     * @param flag True to show filtered results from setFilter; false o/w
     * @see FilteringTableModel#setFilter()
     */
    public void applyFilter( boolean flag )
    {
        if( isFilterable && originalModel instanceof FilteringTableModel )
        {
            FilteringTableModel tableModel = (FilteringTableModel) originalModel;
            // Passing false clears the model's filter but keeps rowFilter, so applyFilter(true)
            // can restore it. Does nothing unless filtering has wrapped the model.
            tableModel.setFilter( (flag) ? rowFilter : null );
            tableModel.refreshDisplayedRows();
        }
    }


    /**
     * Returns the original data model.
     * This is not necessarily the same model set by {@link #setModel}.
     * Also, this is not the same as {@link #getModel}.
     *
     * @return TableModel instance
     */
    public TableModel getOriginalModel()
    {
        return originalModel;
    }
    
    /**
     * setBackground if not the same
     * 
     * @param color
     * @param comp
     */
	private void setBackground(Color color, JComponent comp) {

		// Only replaces a background that is non-null and different; a component with no
		// background of its own is left as it is.
		if (comp == null) {
			return;
		}

		Color c = comp.getBackground();
		if (c != null) {
			if (!c.equals(color)) {
				comp.setBackground(color);
			}
		}
	}
	
	/**
	 * setForeground if not the same
	 * 
	 * @param color
	 * @param comp
	 */
	private void setForeground(Color color, JComponent comp) {

		if (comp == null) {
			return;
		}

		Color c = comp.getForeground();
		if (c != null) {
			if (!c.equals(color)) {
				comp.setForeground(color);
			}
		}
	}
	
	/**
	 * Returns the {@link javax.swing.JTable} version of <code>prepareRenderer</code>
	 */
	public java.awt.Component jTablePrepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex ) {
		return super.prepareRenderer( renderer, rowIndex, vColIndex);
	}


    /**
     * Use the component renderer to accomplish tasks but allow
     * client to add their own features
     *
     * @param renderer Renderer to set
     * @param row Row number
     * @param column Column number
     */
    public Component prepareRenderer( TableCellRenderer renderer,
            int row, int column )
    {
    	JComponent component = null;

		try {
			// A renderer component that is not a JComponent, or any failure while preparing it,
			// makes this method return null. getCellValue, getToolTipText and getDetailedToolTip
			// then fall back to the cell value.
			component = (JComponent) super.prepareRenderer(renderer, row,
					column);
		} catch (Exception e) {

			// Renderer could not be prepared; return nothing.
			return component;
		}
		// Client may set alternate shading. If not, don't shade the rows.
		component.setEnabled( isEnabled() );
	   
		// Shading requires both this table's flag (true by default) and the static
		// DEFAULT_ALTERNATE_ROW_SHADING_ENABLED (false by default). With either one off, the
		// renderer's own colors are kept.
		if ( !useAlternateRowShading ) {
			return component;
        }

		// This flag determines whether or not alternate row
		// coloring is used or not.
		if ( !DEFAULT_ALTERNATE_ROW_SHADING_ENABLED) {
			return component;
        }

		if ( isCellSelected(row, column) ) {

			// Use the selection colors of the look and feel.
			setBackground( UIManager.getColor("Table.selectionBackground"), component );
			setForeground( UIManager.getColor("Table.selectionForeground"), component );

		} else {

			// Even view rows (0, 2, 4, ...) use the normal table background. Odd rows use the look
			// and feel's alternate color, or TABLE_ROW_ALTERNATE_COLOR if it has none.
			if (row % 2 == 0 && !isCellSelected(row, column)) {
				setBackground( UIManager.getColor("Table.background"), component);
			} else {
				 if(UIManager.getColor("Table.alternateBackground") != null)
				    setBackground( UIManager.getColor("Table.alternateBackground"), component );
				 else
				    setBackground( TABLE_ROW_ALTERNATE_COLOR, component );
			}

			setForeground( getForeground(), component);
 
		}
		
		// Applied after shading so the search highlight takes precedence. "highlight.row" and
		// "highlight.column" are read as Integer view coordinates and are expected to be set
		// together.
		if ( highlightMatch && getClientProperty("highlight.row") != null ) 
        {
            // row and column of focussed cell
            Integer rowProp = (Integer) getClientProperty("highlight.row");
            Integer colProp = (Integer) getClientProperty("highlight.column");

            // whether this is row and column whose color we're rendering
            if( rowProp.intValue() == row && colProp.intValue() == column )
            {
                if( highlightBackground )
                    component.setBackground( highlightColor );
                else
                    component.setForeground( highlightColor );
            }
        }

        return( component );
    }


    /**
     * Sets the highlight color used for search matches.
     * @param color --
     */
    public void setSearchHighlightColor(Color color) {
    	// Set the highlight color to use on the highlighted rows.
		highlightColor = color;	
	}
    
    /**
     * Returns the highlight color used for search matches.
     */
    public Color setSearchHighlightColor() {
    	// Get the highlight color that's being used on the highlighted rows.
		return highlightColor;	
	}
    
    /**
     * Sets highlighting option of matched cell during a search.
     *
     * @param background --
     * @param match --
     */
    public void highlightMatchedCell(boolean background, boolean match) {
        highlightBackground = background;
        highlightMatch      = match;
    }


    /**
     * Table sorter used if {@link #isSortable()} is true.
     * This is the sorter even if {@link #isFilterable()} returns false as well.
     *
     * @see #isSortable()
     * @see #isFilterable()
     * @return BTableSorter instance
     */
    public BTableSorter getTableSorter()
    {
        return tableSorter;
    }
    

    /**
     * Removes the previous listener from the menu that would display when
     * right clicking on a row or column. The {@link #uninstallTableHeaderContextMenuListener()} method
     * will remove the listeners at the header row associated with the columns of the table when
     * the mouse right-clicked on the column headers.
     */
    public final void uninstallTableContextMenuListener()
    {
        removeMouseListener( this.tableContextMenuListener );
        // Keyboard bindings are removed together with the mouse listener.
        // installTableContextMenuListener registers them again for the new listener.
        this.tableContextMenuListener.unregisterKeyboardActions();
    }


    /**
     * Options set in the listener are maintained rather than reset
     *
     * @param listener Listener to install
     */
    public void installTableContextMenuListener( BTableListener listener )
    {
        uninstallTableContextMenuListener();
        this.addMouseListener( listener );

        this.tableContextMenuListener = listener;
        this.tableContextMenuListener.registerKeysToActions();
    }


    /**
     * Removes the previous listener from the menu that would display when
     * right clicking on a column header row of the table.
     */
    public final void uninstallTableHeaderContextMenuListener()
    {
        getTableHeader().removeMouseListener( this.tableHeaderContextMenuListener );
    }
    
    /**
     * Replaces the header context menu listener.
     *
     * @param listener Listener to install
     */
    public void installTableHeaderContextMenuListener( BTableHeaderListener listener )
    {
        uninstallTableHeaderContextMenuListener();
        getTableHeader().addMouseListener( listener );

        this.tableHeaderContextMenuListener = listener;
    }


    /**
     * Get the view index for the selected row.
     */
    public int getSelectedViewRow()
    {
        return( super.getSelectedRow() );
    }


    /**
     * Get the view indeces for the selected rows.
     */
    public int[] getSelectedViewRows()
    {
        return( super.getSelectedRows() );
    }


    /**
     * Maps a model row to its view row through the sorter.
     */
    public int getViewIndex( int modelRow )
    {
        return( tableSorter.viewIndex( modelRow ) );
    }


    /**
     * Get the model index for the selected row.
     */
    @Override
    public int getSelectedRow()
    {
        // Unlike JTable, this returns a model index; use getSelectedViewRow for the view index. A
        // -1 (no selection) is returned as is rather than passed to the sorter.
        int row = super.getSelectedRow();
        if( row == -1 )
            return( row );

        // Without a sorter, view rows and model rows are the same.
        return( (tableSorter == null) ? row : tableSorter.modelIndex( row ) );
    }


    /**
     * Get an array of model indeces for the selected rows.
     */
    @Override
    public int[] getSelectedRows()
    {
        int[] rows = super.getSelectedRows();
        int[] modelRows = new int[ rows.length ];

        for( int i = 0; i < rows.length; i++ )
        {
            int row = rows[ i ];
            modelRows[ i ] = (tableSorter == null) ? row : tableSorter.modelIndex( row );
        }

        return( modelRows );
    }


    @Override
    public String getToolTipText( MouseEvent event )
    {
        String tip = null;
        Point  point = event.getPoint();

        // Locate column under mouse
        int col = columnAtPoint( point );

        // Get row index under mouse
        int row  = rowAtPoint( point );

        // The detailed tool tip is switched on for every table at once through a static flag. It
        // replaces the per-cell tip and needs only a row.
        if( isShowDetailedToolTip() && row != -1 ) {
        	return getDetailedToolTip( row, col );
        }

        // Get item
        if( col != -1 && row != -1 )
        {
            TableCellRenderer      renderer = getCellRenderer( row, col );
            Component              component = prepareRenderer( renderer, row, col );

            if ( component instanceof JComponent ) {

            	// Convert the event to the renderer's coordinate system
            	Rectangle cellRect = getCellRect( row, col, false );
            	// Without toolTipAlwaysOn, a cell wide enough for the renderer's preferred width
            	// gets no tip at all, not even the table's own tool tip text. Tips therefore
            	// appear only for truncated cells.
            	if( !toolTipAlwaysOn ) {
            		if (cellRect.width >= component.getPreferredSize().width) {
            			return null;
            		}
            	}

            	// Moves the point into the cell's coordinates so the renderer sees the mouse
            	// position relative to itself.
            	point.translate( -cellRect.x, -cellRect.y );

            	// Get tool tip
            	MouseEvent rendererEvent = new MouseEvent( component, event.getID(), event.getWhen(),
            			event.getModifiers(), point.x, point.y, event.getClickCount(),
            			event.isPopupTrigger() );

            	
                tip = ((JComponent) component).getToolTipText( rendererEvent );
            }

            if( tip == null )
            {
                try
                {
                    tip = convertValueToText( getValueAt( row, col ), row, col );
                    // Empty text counts as no tip, so the table's own tool tip text is used
                    // instead.
                    if( tip.length() == 0 )
                        tip = null;
                }
                catch ( Exception exception )
                {
                    tip = null;
                }
            }
        }

        // No tip from the renderer get our own tip
        if( tip == null )
            tip = getToolTipText();

        return( tip );
    }


    @Override
    public Point getToolTipLocation( MouseEvent event )
    {
        // Unless detailed or always-on tool tips are used, the tool tip
        // is placed at the location of the cell under the mouse when a
        // tool tip exists; otherwise no location is returned.

        if ( isShowDetailedToolTip() || isToolTipAlwaysOn() ) {
        	return super.getToolTipLocation( event );
        }

        int row    = rowAtPoint( event.getPoint() );
        if( row == -1 )
            return( null );

        int column = columnAtPoint( event.getPoint() );
        if( column == -1 )
            return( null );

        String tipText  = getToolTipText();
        // A tip exists when the table has its own text or the cell yields one. Placing it at the
        // cell's top-left corner lays it over the truncated text.
        boolean existing = tipText == null ? getToolTipText( event ) != null : true;

        return existing ? getCellRect( row, column, false ).getLocation() : null;

    }


    /**
     * Converts the value to text (maybe substituting the valid
     * data format)
     *
     * @param value Value to convert
     */
    public String convertValueToText( Object value, int row, int column )
    {
        if( null != value ) {
            String text = value.toString();

            if( null != text ) {
                return text;
            }
        }

        return( "" );
    }


    /**
     * Shows or hides print menu option.
     */
    public void showPrint( boolean flag )
    {
        tableMenuOptions.showPrint = flag;
    }


    /**
     * Shows or hides search menu option.
     */
    public void showSearch( boolean flag )
    {
        tableMenuOptions.showSearch = flag;
    }


    /**
     * Displays/hides item count at bottom.
     * This may be toggled at run time.
     */
    public boolean getShowCount() {
        return tableMenuOptions.showCount;
    }


    /**
     * Displays/hides item count at bottom.
     * This may be toggled at run time.
     */
    public void setShowCount( boolean flag )
    {
        tableMenuOptions.showCount = flag;
    }


     /**
     * Returns the value of showPrint
     */
    public boolean getShowPrint()
    {
        return tableMenuOptions.showPrint;
    }


    /**
     * Sets the value of showPrint
     */
    public void setShowPrint( boolean flag )
    {
        showPrint( flag );
    }


    /**
     * Returns the value of showSearch
     */
    public boolean getShowSearch()
    {
        return tableMenuOptions.showSearch;
    }


    /**
     * Sets the value of showSearch
     */
    public void setShowSearch( boolean flag )
    {
        showSearch( flag );
    }


    /**
     * Returns the value of showCustomize
     */
    public boolean getShowCustomize()
    {
        return tableMenuOptions.showCustomizeColumns;
    }


    /**
     * Sets the value of showCustomize
     */
    public void setShowCustomize( boolean flag )
    {
        tableMenuOptions.showCustomizeColumns = flag;
    }


    /**
     * Returns the value of printHeader
     */
    public String getPrintHeader()
    {
        return printHeader;
    }


    /**
     * Sets the value of printHeader
     */
    public void setPrintHeader( String printHeader )
    {
        this.printHeader = printHeader;
    }


    /**
     * Installs the table header and a line border on the enclosing scroll pane.
     */
    protected void configureEnclosingScrollPane()
    {
        Container p = getParent();
        if (p instanceof JViewport) {
            Container q = p.getParent();
            if (q instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane)q;
                JViewport viewport = scrollPane.getViewport();
                // Applies only when this table is the viewport's view itself.
                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                scrollPane.setColumnHeaderView(getTableHeader());
                // Unlike JTable's version, the border is always replaced, using a darker shade of
                // the label background.
                scrollPane.setBorder( BorderFactory.createLineBorder( UIManager.getColor( "Label.background" ).darker() ) );
            }
        }
    }


    /**
     * Tracks the viewport height while the table is shorter than its parent.
     *
     *  @return Scrollable tracks viewport height flag
     */
    public boolean getScrollableTracksViewportHeight()
    {
        // Stretches the table to the viewport's height while its rows are shorter, so the table
        // also covers the area below the last row. A parent must be present when this is called.
        return getPreferredSize().height < getParent().getHeight();
    }


    /**
     * Don't let the table to expand beyond the viewports width
     */
    public boolean getScrollableTracksViewportWidth()
    {
        // Tracks the width only when auto-resize is on and the viewport is wider than the table.
        // The constructor sets AUTO_RESIZE_OFF, so by default columns keep their widths and the
        // view scrolls horizontally.
        return autoResizeMode != JTable.AUTO_RESIZE_OFF
               && getParent() instanceof JViewport
                  ? ( (JViewport) getParent() ).getWidth() > getPreferredSize().width
                  : false;
    }


    /**
     * Returns the cell content in HTML format. Includes header.
     */
    public StringBuffer getTableContent()
    {
        return( getTableContent( null ) );
    }


    /**
     * Returns the cell content in HTML format with
     * an optional group description
     */
    public StringBuffer getTableContent( String groupName )
    {
        StringBuffer b = new StringBuffer( "<table border width=\"100%\">" );
        int          row;
        int          column = -1;
        // Rows are read from getModel(), which is the sorter, for indexes 0 to getRowCount()-1.
        // Columns follow the column model, so hidden columns are skipped and moved columns keep
        // their on-screen order.
        TableModel   model = this.getModel();
        TableColumnModel columnModel = this.getColumnModel();

        int rowCount = this.getRowCount();
        int columnCount = 0;

        if ( columnModel != null ) {
            columnCount = columnModel.getColumnCount();
        } else {
            columnCount = model.getColumnCount();
        }

        if( groupName != null )
        {
            b.append( "<tr border=0>" );
            // The group row spans all visible columns.
            b.append( "<td align=left bgcolor=#dddddd colspan=" ).append( columnCount ).append( ">" );
            b.append( "<b>" );
            b.append( groupName ).append( "</b></td>" );
            b.append( "</tr>" );
        }

        // Print the header
        b.append( "<tr>" );

        for ( column = 0 ; column < columnCount; column++ )
        {
            String cellValue = getColumnName( column );

            // If no name was specified name it "Column <n>"
            if ( cellValue == null || cellValue.equals( "" ) )
            {
                // Column numbers in the fallback name are view positions starting at 0.
                cellValue = "Column " + column;
            }

            b.append( "<td><center><b>" );
            b.append( cellValue );
            b.append( "</b></center></td>" );
        }

        b.append( "</tr>" );

        // Print the row content in the HTML table elements
        for ( row = 0; row < rowCount; row++ )
        {
            b.append( "<tr>" );

            for ( int viewColumn = 0; viewColumn < columnCount; viewColumn++ )
            {
            	int modelIndex = -1;
            	String cellValue = "";
            	Object value     = null;


            	if ( columnModel != null ) {
            		modelIndex = columnModel.getColumn(viewColumn).getModelIndex();
            	} else {
            		modelIndex = viewColumn;
            	}

            	// Extract the object instance in the model
                value = model.getValueAt( row, modelIndex );

                // Extract text from the object instance
                if( value != null )
                    cellValue = value.toString();

                // Even rows (0, 2, ...) carry the alternate_row class.
                b.append( "<td" + ( (row % 2 == 0) ? " class=\"alternate_row\"" : "" ) + ">" );
                b.append( cellValue );
                b.append( "</td>" );
            }

            b.append( "</tr>" );
        }

        b.append( "</table>" );

        return( b );
    }


    /**
     * @return The showDetailedToolTip
     */
    public static boolean isShowDetailedToolTip()
    {
        return showDetailedToolTip;
    }


    /**
     * @param showDetailedToolTip The showDetailedToolTip to set
     */
    public static void setShowDetailedToolTip( boolean showDetailedToolTip )
    {
        // Affects every BSortedTable, not only this one.
        BSortedTable.showDetailedToolTip = showDetailedToolTip;
    }


    /**
     * @return the toolTipAlwaysOn
     */
    public boolean isToolTipAlwaysOn()
    {
        return toolTipAlwaysOn;
    }


    /**
     * @param toolTipAlwaysOn the toolTipAlwaysOn to set
     */
    public void setToolTipAlwaysOn( boolean toolTipAlwaysOn )
    {
        this.toolTipAlwaysOn = toolTipAlwaysOn;
    }


    /**
     * This returns the default color used by the JTable
     * to shade the background of selected rows when the
     * JTable is not the focus.
     * @return
     */
    public Color getNonFocusSelectionBackground()
    {
        Color color = (Color) getClientProperty( "unfocussedHighlight" );
        // Falls back to the look and feel value and caches it as a client property. If that value
        // is null too, nothing is cached and the lookup repeats on every call.
        if( color == null ) {
            color = UIManager.getColor( "unfocussedHighlight" );
            setNonFocusSelectionBackground( color );
        }
        return color;
    }


    /**
     * Stores the color as a client property.
     * @param color
     */
    public void setNonFocusSelectionBackground( Color color )
    {
        putClientProperty( "unfocussedHighlight", color );
    }


    @Override
    public void focusGained( FocusEvent e )
    {
        // This fires the methods to redraw the selection when the whole component is selected.
        repaintSelection();
    }


    @Override
    public void focusLost( FocusEvent e )
    {
        // This fires the methods to redraw the selection when the whole component is unselected.
        if( !isEditing() ) {
            // Skipped while editing, since focus has moved into the cell editor.
            repaintSelection();
        }
    }


    public void redraw()
    {
        revalidate();
        repaint();
    }


    /**
     * Redraw only the selected cells
     */
    public void repaintSelection()
    {
        GuiUtility.repaintSelection( this );
    }


    /**
     * Creates default cell renders for objects, numbers,
     * doubles, dates, booleans, and icons.
     *
     * @see JTable#createDefaultRenderers()
     */
    @Override
    protected void createDefaultRenderers()
    {
        // JTable's constructor calls this. Renderers are created from their class names on first
        // use, so the nested renderer classes must stay public and static with a public
        // no-argument constructor, and these names must follow any rename.
        defaultRenderersByColumnClass = new UIDefaults();

        // Render object using the default
        setLazyRenderer( Object.class, "com.obroren.common.ui.table.BTableCellRenderer" );

        // Render numbers aligned to the right
        setLazyRenderer( Number.class, "com.obroren.common.ui.table.BSortedTable$NumberRenderer" );
        // Float and Double get locale number formatting; other Number types get only right
        // alignment.
        setLazyRenderer( Float.class, "com.obroren.common.ui.table.BSortedTable$DoubleRenderer" );
        setLazyRenderer( Double.class, "com.obroren.common.ui.table.BSortedTable$DoubleRenderer" );

        // Render dates
        setLazyRenderer( Date.class, "com.obroren.common.ui.table.BSortedTable$DateRenderer" );

        // Render icons
        setLazyRenderer( Icon.class, "com.obroren.common.ui.table.BSortedTable$IconRenderer" );
        setLazyRenderer( ImageIcon.class, "com.obroren.common.ui.table.BSortedTable$IconRenderer" );

        // Render booleans
        setLazyRenderer( Boolean.class, "com.obroren.common.ui.table.BSortedTable$BooleanRenderer" );
    }


    private void setLazyRenderer( Class c, String className )
    {
        defaultRenderersByColumnClass.put( c, new UIDefaults.ProxyLazyValue( className ) );
    }


    /**
     * Ignores the delete key when not editing and moves focus on
     * tab when the table has no rows.
     */
    protected boolean processKeyBinding(
            KeyStroke ks,
            KeyEvent e,
            int condition,
            boolean pressed )
    {

        // If not editing, don't handle the delete key
        if( !isEditing() && e.getKeyCode() == KeyEvent.VK_DELETE )
            return false;

        // If there are no rows, don't allow keyboard selection
        if( e.getKeyCode() == KeyEvent.VK_TAB
                && getModel().getRowCount() == 0 )
        {
        	// With no rows there is nothing to select, so Tab moves focus to the next component
        	// instead of staying in the table. Returning false leaves the key unconsumed, which
        	// also applies to Delete outside editing above.
        	KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(this);
            return( false );
        }

        return( super.processKeyBinding( ks, e, condition, pressed ) );
    }

    /**
     * Indicates if system properties may be read.
     */
    protected boolean isPrivileged()
    {
        try
        {
            // Under a security manager that denies property access, this throws and the method
            // returns false.
            System.getProperty( "user.name" );
        }
        catch ( Exception exception )
        {
            return( false );
        }

        return( true );
    }


    /**
     * Set a preferred width for this table column based on its current
     * contents.
     *
     * @param vColIndex - the view index of the column
     */
    public void sizeColumnToFit( int vColIndex )
    {
        BColumnResizer.adjustColumnPreferredWidth( this, vColIndex );
    }


    /**
     * Set all columns to their preferred size based on current table
     * contents.
     */
    public void sizeAllColumnsToFit()
    {
        BColumnResizer.adjustColumnPreferredWidths( this );
    }


    /**
     * Table handles sorting but must be invoked
     * by client
     *
     * @param column
     * @param ascending
     */
    protected void sortByColumn( int column, boolean ascending )
    {
        TableModel tableModel = getModel();
        if( !(tableModel instanceof BTableSorter) )
            return;

        BTableSorter sorter = (BTableSorter) tableModel;
        // Does nothing when the model is not the sorter.
        sorter.setSortingStatus( column,
                                 ascending ? 1
                                : -1 );
    }


    /**
     * Method removes registered editor focus listener
     */
    private void removeEditorFocusListener()
    {
        if( editorComp != null )
        {
            editorComp.removeFocusListener( _editorFocusListener );
        }
    }


    /**
     * Adds the editor focus listener when editing starts.
     */
    @Override
    public boolean editCellAt( int row, int column, EventObject e )
    {
        boolean editing = super.editCellAt( row, column, e );
        // Registers only when editing really started. The listener is removed again in
        // editingStopped and editingCanceled, so each edit session adds it once and removes it
        // once.
        if( editing && editorComp != null )
            editorComp.addFocusListener( _editorFocusListener );

        return( editing );
    }


    /**
     * Removes the editor focus listener when editing is cancelled.
     */
    @Override
    public void editingCanceled( ChangeEvent e )
    {
        // Must run before super, which removes the editor and clears editorComp. After that, the
        // listener could no longer be detached from the editor component.
        removeEditorFocusListener();
        super.editingCanceled( e );
    }


    /**
     * Removes the editor focus listener when editing is stopped.
     */
    @Override
    public void editingStopped( ChangeEvent e )
    {
        removeEditorFocusListener();
        super.editingStopped( e );
    }


    /**
     * @param column
     */
    public void removeColumn(int column)
	{
		TableColumnModel tcm =  this.getColumnModel();
		TableColumn tc       = tcm.getColumn(column);
		this.removeColumn( tc );
	}


    /**
     * Hide column; remove from column model only (in context of
     * BSortedTable, not original model)
     *
     * @param column Current view column number
     */
    public void hideColumn( int column )
    {
        TableColumnChooser.hideColumn( this, column );
    }


    /**
     * Show column; add to column model only (in context of
     * BSortedTable, not original model)
     *
     * @param column Original model column number
     * @param orderIndex Order index
     * @param width Column width
     * @param visibleIndex Visible index
     */
    public void showColumn( int column, int orderIndex, int width,
            int visibleIndex )
    {
        TableColumnChooser.showColumn( this, column, orderIndex, width, visibleIndex );
    }


    /**
     * This removes all row entries from a default table model.  If the model
     * is not default, this may have unwanted results.  All rows will need
     * to be dropped individually.
     */
    public synchronized void clearTable()
    {
        TableModel originalModel = getOriginalModel();
        // Unwraps the filtering layer to reach the client model that holds the rows.
        if ( originalModel instanceof FilteringTableModel )
            originalModel = ((FilteringTableModel) originalModel).getModel();
        if ( originalModel instanceof DefaultTableModel ) {
            // Removes rows from the last one down, so each removeRow leaves the indexes still to
            // be removed valid. Models other than DefaultTableModel are left unchanged.
            for ( int row = originalModel.getRowCount() - 1; row >= 0; row-- ) {
                ((DefaultTableModel) originalModel).removeRow( row );
            }
        }
    }


    /**
     * Gets tooltip for individual row
     */
    private String getDetailedToolTip ( int row, int col )
    {
        int columnCount = this.getColumnCount();

        StringBuffer dtt = new StringBuffer( "<HTML><BODY>" );

        for( int i = 0; i < columnCount; i++ )
        {
            if( i != 0 )
            {
                dtt.append( "<br>" );
            }

            // Each view column becomes one "name: value" line, so hidden columns are left out.
            // Where the renderer is a DefaultTableCellRenderer its rendered text is used;
            // otherwise the raw value is used.
            dtt.append( "&nbsp " + getColumnName( i ) ).append( ":&nbsp  " );
            TableCellRenderer tcr  = getCellRenderer( row, i );
            Component compo        = prepareRenderer( tcr, row, i );

            if( compo instanceof DefaultTableCellRenderer )
                dtt.append( ((DefaultTableCellRenderer) compo).getText() );
            else
                dtt.append( getValueAt( row,i ) );
        }

        dtt.append( "</HTML></BODY>" );

        // Wraps the tool tip for each row text
        String wrappedToolTip = getWrappedToolTip( dtt.toString() );

        // Drop the trailing line break
        StringBuffer finalDtt = new StringBuffer();
        // The wrapped text always ends with the last line's "<br>" (4 characters) followed by
        // "</BODY></HTML>" (14 characters). Cutting 18 characters and adding back the last 14
        // removes only that final line break. For example, "...x<br></BODY></HTML>" becomes
        // "...x</BODY></HTML>".
        finalDtt.append( wrappedToolTip.substring( 0,wrappedToolTip.length() - 18 ) ).append( wrappedToolTip.substring( wrappedToolTip.length() - 14,wrappedToolTip.length() ) );
        wrappedToolTip = finalDtt.toString();

        return( wrappedToolTip );
    }


    /**
     * Formats the text for tool tip to wrap 150 characters in a line
     */
    private String getWrappedToolTip( String data )
    {
        StringBuffer ttData = new StringBuffer();
        ttData.append( "<HTML><BODY>" );

        // Strips the 12-character "<HTML><BODY>" prefix and the 14-character closing tag pair
        // written by getDetailedToolTip, leaving only the "<br>"-separated column lines. These
        // lengths must change whenever the tags written there change.
        data = data.substring( 12,data.length() - 14 );

        String[] rowData = data.split( "<br>" );

        for( int i = 0; i < rowData.length; i++ )
        {
            ttData.append( wrapText( rowData [i ] ) );
        }

        ttData.append( "</BODY></HTML>" );

        return( ttData.toString() );
    }


    /**
     * Wrap text to lines of at most 150 characters
     */
    private String wrapText( String text )
    {
        StringBuffer lText = new StringBuffer();
        int len     = text.length();
        int start   = 0;
        int end     = 0;
        boolean spaceFound = false;

        // Each pass emits at most 149 characters plus "<br>". When the character at offset 149 is
        // not a space, the break moves back to the last space after the start. If there is no such
        // space, the line is cut at 149 characters and ends with a hyphen. Example: 160 characters
        // with a space at index 100 give a 100-character line, the space is skipped, and 59
        // characters remain for the tail.
        while( len > 150 )
        {
            if( text.charAt( start + 149 ) != ' ' )
            {
                int nxtSpc = start + 149;

                // Look back for a space to break at
                while( nxtSpc > start )
                {
                    if( text.charAt( nxtSpc ) == ' ' )
                    {
                        spaceFound = true;
                        break;
                    }
                    spaceFound = false;
                    nxtSpc--;
                }

                if( spaceFound == true )
                {
                    end = start + (nxtSpc - start);
                    lText.append( text.substring( start,end ) );
                    lText.append( "<br>" );
                    len = len - (nxtSpc - start) - 1;
                    start = nxtSpc + 1;
                }
                else
                {
                    end = start + 149;
                    lText.append( text.substring( start,end ) ).append( "-<br>" );
                    len = len - 149;
                    start = start + 149;
                }
            }
            else
            {
                // The character at offset 149 is a space, so the line keeps 149 characters and the
                // space is dropped; 150 characters are consumed.
                lText.append( text.substring( start,start + 149 ) ).append( "<br>" );
                len = len - 150;
                start = start + 150;
            }
        }

        // The tail also ends with "<br>", and getDetailedToolTip relies on this when it trims the
        // last one. Empty text yields an empty string with no break.
        if( len > 0 )
        {
            lText.append( text.substring( start,start + len ) ).append( "<br>" );
        }

        return( lText.toString() );
    }
    
   /**
    * To be overridden by Tables with customizations and a containing component.
    * 
    * @return component
    */
    public JPanel getTableWithCustomHeaderWithMenu() {
    	JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(this, BorderLayout.CENTER);
		return centerPanel;
	}
    
    /**
     * Returns a panel containing this table in a scroll pane.
     * @return
     */
    public JPanel getTableWithCustomHeader() {

    	return getPanelWithTableInScrollPane();
	}
    
    /**
     * The component which occupies the centre portion of a custom header
     */
    public Component getCenterComponent() {
		return Box.createHorizontalGlue();
	}

    /**
     * Method which subclasses can override to return the custom panel header.
     * @return
     */
    public JPanel createCustomHeaderPanel() {
    	BPanel panel = new BPanel();
    	Border b = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY);
        panel.setBorder(b);
		return panel;
	}
    
    /**
     * Every custom header implementation can override for initialization logic
     */
    protected void initializeCustomHeader() {
    }

    /**
     * Method which subclasses can override to return the custom panel header.
     * This panel contains a draw line
     * @return
     */
	public JPanel createCustomHeaderWithMenuPanel() {
		return createCustomHeaderPanel();
	}
    
   
    

    /**
     * To be overridden by Tables with a drop down for Task Actions and a containing component.
     * This applies to tables with checkboxes.
     * 
     * @return component
     */
    public JPopupMenu getActionMenu()
    {
         return null;
    }
    
    private JPanel getPanelWithTableInScrollPane() {
    	JPanel jpanel = new JPanel(new BorderLayout());
        jpanel.add(BorderLayout.CENTER, new JScrollPane(this));
        Border b = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
        jpanel.setBorder(b);
        return jpanel;
    }

    /**
     * Get the ExportAction JMenuItem
     * @return JMenuItem
     */
    public JMenuItem getExportMenuItem() {

        // Created once and reused, so every caller gets the same menu item.
        if(exportMenuItem == null) {
            exportMenuItem =  new JMenuItem(new ExportTableAction(this));
        }

        return this.exportMenuItem;
    }
    
    /**
     * Method to be overridden to return a customizer action
     * @return
     */
    public Action getCustomizeAction() {
		return null;
	}

    
    /**
     * @param filterValueMap
     */
    public void setFilterValueMap(HashMap<String,String[]> filterValueMap) {
    	
    	this.filterValueMap = filterValueMap;
    	
    	// Also passes the map to an existing filter action, so its suggestions change without
    	// rebuilding the action.
    	if (tableContextMenuListener != null) {
			Action action = tableContextMenuListener.getFilterAction();
			if (action != null) {
				((TableFilterAction) action).setFilterValueMap(filterValueMap);
			}
    	}

	}

	/**
	 * @return the filterData
	 */
	public Vector<Vector<String>> getFilterData() {
		return filterData;
	}

	/**
	 * @param filterData the filterData to set
	 */
	public void setFilterData(Vector<Vector<String>> filterData) {
		this.filterData = filterData;
	}
    
    
    /**
	 * Restores the sort order and filter settings from the given properties.
	 */
	public void fromProperties(Properties properties, String prefix) {

		// Sort columns
		try {

			BTableSorter tableSorter = getTableSorter();

			String baseSort = prefix + ".table.sort";
			String columnKey = baseSort + ".column";
			String directionKey = baseSort + ".direction";

			// A missing count means no sort columns. A parse failure stops at that entry, and
			// columns already applied stay sorted.
			String numCol = (String) properties.get(baseSort
					+ ".numberOfColumns");
			int n = numCol == null ? 0 : Integer.parseInt(numCol);

			for (int i = 0; i < n; i++) {
				int column = Integer.parseInt(properties.getProperty(columnKey + i));
				int direction = Integer.parseInt(properties.getProperty(directionKey + i));
				tableSorter.setSortingStatus(column, direction);
			}

		} catch (Exception e) {
			// ignore invalid sort settings
		}

		// Sort settings are restored for every table, filter settings only for filterable ones.
		if (!isFilterable) {
			return;
		}

		// Without a stored filter, any filterData already set through setFilterData is kept and
		// used below.
		String filter = properties.getProperty(prefix + ".table.filter");

		if (filter != null && !filter.isEmpty()) {

			// Reverses the encoding done by toProperties. String.split drops the trailing empty
			// pieces left by the final "," and ";", so "a,#eq#,b,;" reads back as the single row
			// [a, =, b].
			filter = filter.replaceAll(EQUAL_SIGN_REPLACE, "=");

			filterData = new Vector(); // of vector of string values

			String[] array = filter.split(";"); 

			// one filter row per entry
			for (String s : array) {
				Vector v = new Vector();

				String[] fields = s.split(",");
				for (String f : fields) {
					v.add(f);
				}

				filterData.add(v);

			}
		}

		// Build the row filter from the filter data
		if (filterData != null && filterData.size() > 0) {

			// Only the row filter is taken from the dialog. It has no effect on the rows shown
			// until applyFilter(true) is called.
			FilterDialog dialog = new FilterDialog(null, this,
					filterData, filterValueMap, null);
			rowFilter = dialog.getFilter();
			dialog.dispose();
		}

	}// end fromProperties

    
	/**
	 * Stores the sort order and filter settings into the given properties.
	 * 
	 * @param properties
	 */
	public void toProperties(Properties properties, String prefix) {

		// Sort columns
		try {
			BTableSorter tableSorter = getTableSorter();

			String baseSort = prefix + ".table.sort";
			String columnKey = baseSort + ".column";
			String directionKey = baseSort + ".direction";
			String numCol = baseSort + ".numberOfColumns";

			// remove all in case previously set
			String prev = (String) properties.remove(numCol);
			int n = prev == null ? 0 : Integer.parseInt(prev);
			for (int i = 0; i < n; i++) {
				properties.remove(columnKey + i);
				properties.remove(directionKey + i);
			}

			List list = tableSorter.getSortingColumns();
			n = 0;
			for (Object obj : list) {
				Directive d = (Directive) obj;
				// Keys are numbered from 0. With prefix "grid" this writes
				// "grid.table.sort.column0" and "grid.table.sort.direction0", and the count goes
				// under "grid.table.sort.numberOfColumns".
				properties.put(columnKey + n, String.valueOf(d.getColumn()));
				properties.put(directionKey + n,
						String.valueOf(d.getDirection()));
				n++;
			}
			properties.put(numCol, String.valueOf(list.size()));

		} catch (Exception e) {
			// ignore invalid sort settings
		}

		// Filter table
		if (isFilterable) {

			// A null filterData leaves any previously stored filter property untouched. An empty
			// one stores an empty string, which fromProperties skips.
			if (filterData != null) {
				StringBuffer buf = new StringBuffer();

				for (int i = 0; i < filterData.size(); i++) {
					Vector v = filterData.elementAt(i);
					// A row is dropped if any of its entries is empty
					StringBuffer rowData = new StringBuffer();
					for (int j = 0; j < v.size(); j++) {

						String s = (String) v.elementAt(j);

						// A null or empty field discards the whole row, including fields already
						// appended, so only complete rows are stored.
						if (s == null || s.isEmpty()) {
							if (rowData.length() > 0)
								rowData.delete(0, rowData.length());
							break;
						} else
							rowData.append(s).append(",");

					}
					if (rowData.length() > 0)
						buf.append(rowData).append(";");
				}

				String filter = buf.toString();
				// Each field is followed by "," and each row by ";", and every "=" is written as
				// "#eq#". Example: rows [a, =, b] and [c] become "a,#eq#,b,;c,;". Fields
				// containing "," or ";" do not come back intact, because fromProperties splits on
				// them.
				filter = filter.replaceAll("=", EQUAL_SIGN_REPLACE);

				properties.setProperty(prefix + ".table.filter", filter);

			}

		}
	}
	
	
    // Renderers for default types
    
    public static class BooleanRenderer extends BCheckCellRenderer {}
    
	public static class DateRenderer extends BTableCellRenderer {
		DateFormat formatter;

		public void setValue(Object value) {
			// The formatter is created on first use with the default locale's date style. Null
			// values show as empty text.
			if (formatter == null) {
				formatter = DateFormat.getDateInstance();
			}
			setText( (value == null) ? "" : formatter.format(value));
		}
	}

	public static class DoubleRenderer extends NumberRenderer {
		NumberFormat formatter;

		public void setValue(Object value) {
			// The formatter is created on first use with the default locale. As a NumberRenderer,
			// the text stays right-aligned.
			if (formatter == null) {
				formatter = NumberFormat.getInstance();
			}
			setText( (value == null) ? "" : formatter.format(value));
		}
	}

	public static class IconRenderer extends BTableCellRenderer {
		public IconRenderer() {
			super();
			setHorizontalAlignment(JLabel.CENTER);
		}

		public void setValue(Object value) {
			// Values that are not an Icon show nothing, and no text is ever set.
			setIcon((value instanceof Icon) ? (Icon) value : null);
		}
	}

	public static class NumberRenderer extends BTableCellRenderer {
		public NumberRenderer() {
			super();
			setHorizontalAlignment(JLabel.RIGHT);
		}
	}

	/**
	 * Cell renderer with extra padding around the cell content.
	 */
	public class PaddedCellRenderer extends DefaultTableCellRenderer
	{

		public PaddedCellRenderer() {
			super();
			this.setOpaque( true );
			noFocusBorder = BorderFactory.createEmptyBorder( 1, 3, 1, 3 );
			setBorder( noFocusBorder );
		}

		@Override
		public Component getTableCellRendererComponent( JTable table,
		        Object value, boolean isSelected, boolean hasFocus, int row,
		        int column )
		{

			JLabel cell = ( JLabel ) super.getTableCellRendererComponent( table,
			        value, isSelected, hasFocus, row, column );
			// Reapplies the padding border on every call, replacing the focus border the
			// superclass sets on the focused cell. Every cell thus keeps 1 pixel top and bottom
			// and 3 pixels left and right.
			cell.setBorder( noFocusBorder );
			return cell;
		}
	}


}
