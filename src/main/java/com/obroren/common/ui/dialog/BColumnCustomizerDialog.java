/*
 * Lets the user choose which model columns of a JTable are shown and in what order, using a
 * check-box list with one row per model column: a checked row is a shown column and row order is
 * column order. The constructor takes a snapshot of the table. populateColumnsList fills
 * columnsInCurrentView and two name-keyed maps, one holding TableColumn wrappers for columns shown
 * at that moment and one holding model indices for hidden ones; customizeCheckBoxOfColumns then
 * checks the rows of the shown columns. Moves, Show/Hide, Select/Deselect All and Restore Defaults
 * change only the list and columnsInCurrentView, set didUserChangeSettings and recompute the
 * button states. OK or Apply rebuilds the table's column model on the event thread from the
 * checked rows in list order, and Cancel asks for confirmation while unsaved edits exist.
 */
package com.obroren.common.ui.dialog;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.actions.ListSearchAction;
import com.obroren.common.ui.actions.SearchAction;
import com.obroren.common.ui.components.BButton;
import com.obroren.common.ui.components.BCheckBoxList;
import com.obroren.common.ui.components.BFlexTextLabel;
import com.obroren.common.ui.layout.BrowserLayout;
import com.obroren.common.ui.layout.EqualsLayout;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.common.ui.panel.CollapsiblePanel;
import com.obroren.common.ui.table.BCheckBoxHeader;
import com.obroren.common.ui.table.BSortedTable;
import com.obroren.common.ui.table.ColumnGroup;
import com.obroren.common.ui.table.GroupableTableHeader;
import com.obroren.common.ui.table.TableColumnChooser;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Dialog that lets the user show, hide and reorder the columns of a table.
 */
public class BColumnCustomizerDialog extends BOkCancelApplyDialog implements ListSelectionListener,
        PropertyChangeListener {
    /**
     * The dialog size is passed to the superclass constructor together with the title.
     */
    private static final int WIDTH = 430;
    private static final int HEIGHT = 600;
    /**
     * Direction codes shared by moveColumns, moveColumn, isBoundary and
     * getNextLogicalToBeMovedColumnIndex.
     */
    private static final int MOVE_COLUMNS_UP = 0;
    private static final int MOVE_COLUMNS_DOWN = 1;
    /**
     * Flags passed to doApplyOrOkAction; OK_ACTION also closes the dialog after applying, while
     * APPLY_ACTION keeps it open.
     */
    private static final int APPLY_ACTION = 0;
    private static final int OK_ACTION = 1;
    /**
     * Sentinel that checkForUnsavedChanges returns when it shows no prompt; it differs from
     * JOptionPane's YES, NO and CLOSED results, so cancelButtonHandler can tell "nothing to
     * confirm" apart from a real answer.
     */
    private static final int DO_NOTHING = -99;
    /**
     * Localized texts are resolved once, when the class is initialized, through ResourceManager.
     */
    private static final String SHOW = ResourceManager.getString(CommonStrings.KEY_SHOW);
    private static final String HIDE = ResourceManager.getString(CommonStrings.KEY_HIDE);
    private static final String SELECT_ALL = ResourceManager.getString(CommonStrings.KEY_SELECT_ALL);
    private static final String SELECT_ALL_TOOLTIP = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_SELECTALL_TOOLTIP);
    private static final String DESELECT_ALL = ResourceManager.getString(CommonStrings.KEY_DESELECT_ALL);
    private static final String DESELECT_ALL_TOOLTIP = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_DESELECTALL_TOOLTIP);

    private static final String RESTORE_DEFAULTS = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_RESTORE_DEFAULTS);
    private static final String RESTORE_DEFAULTS_TOOLTIP = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_RESTORE_DEFAULTS_TOOLTIP);
    private static final String UP_BUTTON_TOOLTIP = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_UPBUTTON_TOOLTIP);
    private static final String DOWN_BUTTON_TOOLTIP = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_DOWNBUTTON_TOOLTIP);
    private static final String ERROR_TITLE = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_ERROR_TITLE);
    private static final String MIN_COLUMN_ERROR = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_MIN_COLUMN_ERROR);

    private static final String FEATURE_HELP_TITLE = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_FEATURE_TITLE);
    private static final String FEATURE_TEXT = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_FEATURE_TEXT);

    private static final String HELP_TITLE = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_HELP_TITLE);
    private static final String HELP_TEXT = ResourceManager.getString(CommonStrings.BColumnCustomizerDialog_KEY_HELP_TEXT);

    private static final String UNSAVED_WARNING = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_UNSAVED_WARNING);
    private static final String CONFIRMATION = ResourceManager
            .getString(CommonStrings.BColumnCustomizerDialog_KEY_CONFIRMATION);

    // Holds the current table
    private JTable             table;

    // Names of all the columns of the table, in the order shown in the list.
    private Vector<String>     columnsInCurrentView    = null;

    // Map of column names to the column objects.
    // Column objects contain all the information about the column i.e.
    // model index of the column, cell renderer etc.
    private Map<String, CustomColumn>  nameToColumnMap = new LinkedHashMap();

    // Map of column names to model indices in the table.
    private Map<String, Integer> columnNameToIndexMap = new HashMap();

    /**
     * Set to true by every edit path (moves, Show/Hide, check-box clicks, select/deselect-all
     * property changes, Restore Defaults) and reset to false only after doApplyOrOkAction queues a
     * rebuild; it drives OK/Apply enablement and the Cancel confirmation.
     */
    private boolean didUserChangeSettings = false;

    // Components of the UI.
    private BCheckBoxList list;
    /**
     * The panel-building getters assign these buttons, and actionPerformed identifies the clicked
     * button by comparing the event source with these fields.
     */
    private JButton       upButton;
    private JButton       downButton;
    private JButton       showButton;
    private JButton       hideButton;
    private JButton       selectAllButton;
    private JButton       deselectAllButton;
    private JButton       restoreDefaultsButton;

    // Label which displays the number of total and currently selected items.
    private JLabel itemCountLabel;

    // String buffer containing the number of total items in the list.
    // This number does not change when the Select All/Deselect All/Show/Hide
    // buttons are clicked, or when an item from the list is selected/deselected.
    private StringBuffer totalItemCount = null;

    /**
     * Creates the dialog for the columns of the given table.
     * 
     * @param parent
     *            java.awt.Window
     */
    public BColumnCustomizerDialog(java.awt.Window parent, String title, JTable table) throws Exception {
        super(parent, true, title, WIDTH, HEIGHT, false);
        // The table must be stored before populateColumnsList reads its models, and the list must
        // exist before setItemCount and customizeCheckBoxOfColumns use it.
        this.table = table;
        populateColumnsList();
        // setItemCount writes into this label and does nothing while the label is null.
        itemCountLabel = new JLabel();
        initialize();
        setItemCount();
        // Checks the rows of the columns currently displayed and disables the rows the table marks
        // as fixed.
        customizeCheckBoxOfColumns();
        // Nothing has been changed yet, so the following buttons start
        // disabled.
        displayErrorMessagesInDialog(false);
        // Later edits enable OK/Apply again through setOkApplyButtonState, and the move/show/hide
        // buttons through updateControlButtonsState once the user highlights rows.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        showButton.setEnabled(false);
        hideButton.setEnabled(false);
        // These two states depend on how many boxes start checked and on the initial order, so
        // they are computed rather than simply disabled.
        setSelectDeselectAllButtonState();
        setRestoreDefaultsButtonState();
    }

    /**
     * Invoked when an action is performed.
     */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        // Source buttons not handled here, such as OK, Apply and Cancel, fall through to the
        // superclass at the end of the chain.
        Object obj = event.getSource();
        if (obj.equals(upButton)) {
            doUpButtonAction();
        } else if (obj.equals(downButton)) {
            doDownButtonAction();
        } else if (obj.equals(showButton)) {
            showColumn(true);
        } else if (obj.equals(hideButton)) {
            showColumn(false);
        } else if (obj.equals(selectAllButton)) {
            // These two handlers change no dialog state themselves; propertyChange reacts when the
            // list reports a selectAll or deselectAll property change.
            doSelectAllButtonAction();
        } else if (obj.equals(deselectAllButton)) {
            doDeselectAllButtonAction();
        } else if (obj.equals(restoreDefaultsButton)) {
            doRestoreDefaultsButtonAction();
        } else {
            super.actionPerformed(event);
        }
    }

    /**
     * This method gets called when user clicks on any item in the list of
     * columns.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events from a drag selection are skipped. Events from the check-box
        // component registered in createListPanel pass only if their source equals the list.
        // Grouped columns are added to the selection first, so the button states and the count see
        // the expanded selection.
        if (e.getSource().equals(list) && (!e.getValueIsAdjusting())) {
            selectGroupedColumns();
            updateControlButtonsState();
            setItemCount();
        }
    }

    /**
     * Handles the list's bulk check/uncheck notifications. The button that matches the bulk action
     * is disabled at once, and the rest of the button state is recomputed as for any other edit.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();

        if (e.getSource().equals(list)
                && (propName.equals("selectAll") || propName.equals("deselectAll"))) {
            if (propName.equals("selectAll")) {
                selectAllButton.setEnabled(false);
            } else if (propName.equals("deselectAll")) {
                deselectAllButton.setEnabled(false);
            }
            didUserChangeSettings = true;
            setOkApplyButtonState();
            setRestoreDefaultsButtonState();
            updateControlButtonsState();
        }
    }

    /*
     * @see
     * com.obroren.common.ui.dialog.BOkCancelApplyDialog#okButtonHandler()
     */
    protected void okButtonHandler() throws Exception {
        // OK and Apply share one routine and differ only in whether the dialog is disposed
        // afterwards.
        doApplyOrOkAction(OK_ACTION);
    }

    /*
     * @see
     * com.obroren.common.ui.dialog.BOkCancelApplyDialog#applyButtonHandler()
     */
    protected void applyButtonHandler() throws Exception {
        doApplyOrOkAction(APPLY_ACTION);
    }

    /*
     * @see
     * com.obroren.common.ui.dialog.BOkCancelApplyDialog#cancelButtonHandler()
     */
    protected void cancelButtonHandler() throws Exception {
        // The dialog proceeds when the user confirms discarding the edits (YES) or when no prompt
        // was needed (DO_NOTHING).
        int response = checkForUnsavedChanges();
        if (response == JOptionPane.YES_OPTION || response == DO_NOTHING) {
            super.cancelButtonHandler();
        } else {// It can either be JOptionPane.NO_OPTION or
                // JOptionPane.CLOSED_OPTION.
            throw (new Exception());
        }
    }

    /**
     * @see com.obroren.common.ui.dialog.BOkCancelApplyDialog#createMainPanel()
     */
    protected BPanel createMainPanel() throws Exception {
        // Layout: the feature help sits at the top, the column list and its buttons in the centre,
        // and the tip at the bottom; a 5-pixel empty border is added inside the existing border.
        BPanel mainPanel = super.createMainPanel();
        mainPanel.setLayout(new BorderLayout(3, 3));

        mainPanel.add(BorderLayout.NORTH, createDetailsPanel());
        mainPanel.add(BorderLayout.CENTER, createListPanel());
        mainPanel.add(BorderLayout.SOUTH, createTipPanel());
        mainPanel.setBorder(BorderFactory.createCompoundBorder(mainPanel.getBorder(), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));
        return mainPanel;
    }

    /**
     * Creates the panel with feature information.
     * 
     * @return panel with feature information
     */
    private JPanel createDetailsPanel() {
        // Both help panels start collapsed because they pass true for the collapsed argument.
        return createCollapsiblePanel(FEATURE_HELP_TITLE, FEATURE_TEXT, true);
    }

    /**
     * Creates the panel with Tip.
     * 
     * @return panel with tip
     */
    private JPanel createTipPanel() {
        return createCollapsiblePanel(HELP_TITLE, HELP_TEXT, true);
    }

    /**
     * Creates collapsible panel.
     * 
     * @param title
     * @param text
     * @param collapsed
     * @return collapsible panel
     */
    private CollapsiblePanel createCollapsiblePanel(String title, String text, boolean collapsed) {
        // The text label is added with horizontal filler constraints so that it can span the panel
        // width.
        BFlexTextLabel textArea = new BFlexTextLabel(text);
        JPanel textPanel = new BPanel();
        textPanel.add(textArea, BPanel.H_FILLER_CONSTRAINTS);

        CollapsiblePanel panel = new CollapsiblePanel(textPanel, title, false, true);
        // The panel is collapsed only when the caller asks for it; otherwise it opens expanded.
        if (collapsed == true) {
            panel.collapse();
        }
        return panel;
    }

    /**
     * Creates the panel with the list of columns and its buttons.
     * 
     * @return JPanel
     */
    private JPanel createListPanel() {
        // The list is built directly on columnsInCurrentView, so populateColumnsList must have run
        // first, as the constructor ensures.
        list = new BCheckBoxList(columnsInCurrentView);

        // Register listener
        list.addListSelectionListener(this);
        list.addPropertyChangeListener(this);
        list.getListCheckBox().addListSelectionListener(this);
        // Any mouse click on the check-box component counts as an edit: the flag is set and every
        // dependent button state is recomputed, whether or not a box actually changed.
        list.getListCheckBox().addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                didUserChangeSettings = true;
                setSelectDeselectAllButtonState();
                setRestoreDefaultsButtonState();
                setOkApplyButtonState();
                updateControlButtonsState();
            }
        });

        // The wrapper panel only adds a gray line border around the list component.
        JPanel scrollPanePanel = new JPanel(new BorderLayout());
        scrollPanePanel.add(BorderLayout.CENTER, list.getCheckBoxList());

        scrollPanePanel.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));

        JPanel listCompositePanel = new BPanel(new BorderLayout());
        listCompositePanel.add(scrollPanePanel, BorderLayout.CENTER);
        // Select All, Deselect All and Restore Defaults sit under the list, and the move/show/hide
        // column sits on the east side.
        listCompositePanel.add(createSelectDeselectPanel(), BorderLayout.SOUTH);

        BPanel listPanel = new BPanel(new BorderLayout(5, 5));
        listPanel.add(BorderLayout.CENTER, listCompositePanel);
        listPanel.add(BorderLayout.EAST, createButtonsPanel());

        return listPanel;
    }

    private BPanel createButtonsPanel() {
        BPanel buttonsPanel = new BPanel();
        // The four buttons are stacked vertically from the top with a 5-pixel gap, as the
        // EqualsLayout arguments request.
        buttonsPanel.setLayout(new EqualsLayout(EqualsLayout.TOP, EqualsLayout.VERTICAL, 5));
        buttonsPanel.add(getUpButton());
        buttonsPanel.add(getDownButton());
        buttonsPanel.add(getShowButton());
        buttonsPanel.add(getHideButton());

        return buttonsPanel;
    }

    /**
     * Returns the search button with the search icon. The search is
     * installed on the list component.
     * 
     * @return JButton
     */
    private JButton getSearchButton() {
        // Installs a list search action on the column list and wraps it in an icon button with
        // pressed and rollover icons; the list is also stored as the button's "COMPONENT" client
        // property.
        SearchAction searchAction = new ListSearchAction();
        searchAction.install(list);
        BButton searchButton = new BButton(searchAction);
        searchButton.setToolTipText(SearchAction.SEARCH_TOOL_TIP);
        searchButton.setIcon(SearchAction.ICON_SEARCH_STATIC);
        searchButton.setPressedIcon(SearchAction.ICON_SEARCH_CLICK);
        searchButton.setRolloverEnabled(true);
        searchButton.setRolloverIcon(SearchAction.ICON_SEARCH_OVER);
        searchButton.setToolTipText(SearchAction.SEARCH_TOOL_TIP);
        searchButton.putClientProperty("COMPONENT", list);
        searchButton.makeLinkable();

        return searchButton;
    }

    /**
     * Each of these getters creates a new button and overwrites its field, so each one should run
     * only once per dialog, or actionPerformed would compare events against the newest instance
     * only.
     */
    private JButton getUpButton() {
        upButton = new BButton(UP_BUTTON_TOOLTIP);
        upButton.setToolTipText(UP_BUTTON_TOOLTIP);
        // The mnemonic is looked up by resource key, like the label and tooltip.
        upButton.setMnemonic(ResourceManager.getMnemonic(CommonStrings.BColumnCustomizerDialog_KEY_UPBUTTON_MNEMONIC));
        upButton.addActionListener(this);
        return upButton;
    }

    private JButton getDownButton() {
        downButton = new BButton(DOWN_BUTTON_TOOLTIP);
        downButton.setToolTipText(DOWN_BUTTON_TOOLTIP);
        downButton
                .setMnemonic(ResourceManager.getMnemonic(CommonStrings.BColumnCustomizerDialog_KEY_DOWNBUTTON_MNEMONIC));
        downButton.addActionListener(this);
        return downButton;

    }

    private JButton getShowButton() {
        showButton = new BButton(SHOW);
        showButton.setMnemonic(ResourceManager.getMnemonic(CommonStrings.KEY_SHOW_MNEMONIC));
        showButton.setToolTipText(ResourceManager.getString(CommonStrings.BColumnCustomizerDialog_KEY_SHOW_BUTTON_TOOLTIP));
        showButton.addActionListener(this);
        return showButton;

    }

    private JButton getHideButton() {
        hideButton = new BButton(HIDE);
        hideButton.setMnemonic(ResourceManager.getMnemonic(CommonStrings.KEY_HIDE_MNEMONIC));
        hideButton.setToolTipText(ResourceManager.getString(CommonStrings.BColumnCustomizerDialog_KEY_HIDE_BUTTON_TOOLTIP));
        hideButton.addActionListener(this);
        return hideButton;
    }

    /**
     * Creates the list header panel with the item count and the search
     * button.
     * 
     * @return BPanel
     */
    private BPanel createListHeaderPanel() {
        // Header row: the item count label at its natural size, glue that takes the extra width,
        // and the search button at its natural size, all above a 1-pixel light-gray bottom line.
        BPanel panel = new BPanel();
        // Set Bottom border
        panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, java.awt.Color.LIGHT_GRAY));
        java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
        // One GridBagConstraints object is reused; only the weight and fill change between the
        // three adds.
        constraints.weightx = 0;
        constraints.weighty = 1.0;
        constraints.fill = java.awt.GridBagConstraints.NONE;
        constraints.insets = new java.awt.Insets(0, 4, 0, 4);
        panel.add(itemCountLabel, constraints);
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        panel.add(Box.createHorizontalGlue(), constraints);
        constraints.weightx = 0;
        constraints.weighty = 1.0;
        constraints.fill = java.awt.GridBagConstraints.NONE;
        panel.add(getSearchButton(), constraints);

        return panel;
    }

    /**
     * Creates panel with Select All, Deselect All and Restore Defaults
     * buttons.
     * 
     * @return panel with buttons.
     */
    private JPanel createSelectDeselectPanel() {
        // These are plain JButtons, unlike the BButtons on the side panel.
        selectAllButton = new JButton(SELECT_ALL);
        selectAllButton.setToolTipText(SELECT_ALL_TOOLTIP);
        selectAllButton.setMnemonic(ResourceManager
                .getMnemonic(CommonStrings.BColumnCustomizerDialog_KEY_SELECTALL_MNEMONIC));

        deselectAllButton = new JButton(DESELECT_ALL);
        deselectAllButton.setToolTipText(DESELECT_ALL_TOOLTIP);
        deselectAllButton.setMnemonic(ResourceManager
                .getMnemonic(CommonStrings.BColumnCustomizerDialog_KEY_DESELECTALL_MNEMONIC));

        restoreDefaultsButton = new JButton(RESTORE_DEFAULTS);
        restoreDefaultsButton.setToolTipText(RESTORE_DEFAULTS_TOOLTIP);
        restoreDefaultsButton.setMnemonic(ResourceManager
                .getMnemonic(CommonStrings.BColumnCustomizerDialog_KEY_RESTOREDEFAULT_MNEMONIC));
        // The three buttons are right-aligned in a single row.
        BrowserLayout layout = new BrowserLayout(false, false);
        layout.setAlignment(BrowserLayout.RIGHT);
        JPanel buttonPanel = new JPanel(layout);
        buttonPanel.add(selectAllButton);
        buttonPanel.add(deselectAllButton);
        buttonPanel.add(restoreDefaultsButton);

        // Register the listeners
        selectAllButton.addActionListener(this);
        deselectAllButton.addActionListener(this);
        restoreDefaultsButton.addActionListener(this);
        return buttonPanel;
    }

    /**
     * Builds one list row per model column. Example: model columns A,B,C shown in view order C,A
     * with B hidden. Model 0 is visible, so view column 0 (C) is added and wrapped. Model 1 is
     * hidden, so "B" is added and mapped to 1. Model 2 is visible, so view column 1 (A) is added.
     * The result is C,B,A: shown columns keep their view order and hidden ones sit at their model
     * positions. Header values are cast to String, and names act as keys, so names must be unique.
     */
    private void populateColumnsList() {
        TableModel model = table.getModel();
        TableColumnModel tableColumnModel = table.getColumnModel();
        // The vector is sized to the model column count because the loop adds exactly one entry
        // per model column.
        columnsInCurrentView = new Vector(model.getColumnCount());
        for (int modelIndex = 0, viewIndex = 0; modelIndex < model.getColumnCount(); modelIndex++) {
            // A column counts as visible when TableColumnChooser can map its model index to a view
            // position.
            if (TableColumnChooser.convertColumnIndexToView(tableColumnModel, modelIndex) >= 0) {
                // Column is visible
                TableColumn column = tableColumnModel.getColumn(viewIndex++);
                String name = (String) column.getHeaderValue();
                columnsInCurrentView.add(name);
                // For a duplicate header name, the first column object is kept.
                if (nameToColumnMap.get(name) == null) {
                    CustomColumn customColumn = new CustomColumn(column);
                    nameToColumnMap.put(name, customColumn);
                }
            } else {
                // Column is not visible but existing
                columnsInCurrentView.add(model.getColumnName(modelIndex));
                columnNameToIndexMap.put(model.getColumnName(modelIndex), Integer.valueOf(modelIndex));
            }
        }
    }

    /**
     * Collects the list positions of columns that are both visible and not hidden according to
     * TableColumnChooser, then checks exactly those boxes. Only names that have a CustomColumn,
     * meaning columns shown when the dialog opened, are considered.
     */
    private void customizeCheckBoxOfColumns() {
        java.util.List checkBoxSelections = new java.util.ArrayList();

        java.util.Iterator iterator = columnsInCurrentView.iterator();
        for (String columnName; iterator.hasNext();) {
            columnName = (String) iterator.next();
            CustomColumn customColumn = nameToColumnMap.get(columnName);
            if (customColumn != null) {
                int modelIndex = customColumn.getModelIndex();
                // Converts the column's model index into its row in the list, matched by header
                // name.
                int viewIndex =  convertColumnIndexToCurrentView(modelIndex);
                // Add the column to be selected.
                if (TableColumnChooser.isColumnVisible(table, modelIndex)
                        && !TableColumnChooser.isHiddenColumn(table, modelIndex)) {
                    checkBoxSelections.add(viewIndex);
                }

            }
        }

        // Unboxes the collected Integer positions into the int[] that setSelectedCheckBoxIndices
        // takes.
        int[] indices = new int[checkBoxSelections.size()];
        java.util.Iterator selectionIterator = checkBoxSelections.iterator();
        int i = 0;
        Integer index;
        while (selectionIterator.hasNext()) {
            index = (Integer) selectionIterator.next();
            indices[i++] = index;
        }

        list.setSelectedCheckBoxIndices(indices);
        // Also, disable the required check boxes
        int[] tableModelFixedColumns = (int[]) table.getClientProperty("FixedColumns");
        if (tableModelFixedColumns != null && tableModelFixedColumns.length > 0) {
            list.disableCheckBoxIndices(tableModelFixedColumns);
        }
    }

    /**
     * Hides every column now in the table's column model so that the apply step can add the chosen
     * ones back in list order.
     */
    private void removeAllColumnsFromView() {
        TableColumnModel columnModel = table.getColumnModel();
        // Model indices are gathered before anything is hidden, so the loop never reads a column
        // model that is shrinking under it.
        int[] columnModelIndices = new int[columnModel.getColumnCount()];
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            columnModelIndices[i] = columnModel.getColumn(i).getModelIndex();
        }
        TableColumnChooser.hideColumns(columnModel, columnModelIndices);
    }

    /**
     * Resets the list to model order with every box checked; the table itself stays unchanged
     * until OK or Apply.
     */
    private void restoreDefaultColumns() {
        // Empty the old names.
        columnsInCurrentView.clear();

        // Get the names of the columns as they exist in the model now.
        TableModel tableModel = table.getModel();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            columnsInCurrentView.add(tableModel.getColumnName(i));
        }
        
        list.setListData(columnsInCurrentView, false);

        // Select all the columns, but don't set the selected columns in
        // the table view here. The changes will be reflected only when either
        // OK or Apply buttons are hit.
        list.selectAllIndices();
    }

    /**
     * Moves every highlighted row one logical step and keeps the block together. Example moving up
     * with rows 0 and 1 highlighted: row 0 is at the boundary, so it stays at 0. For row 1 the
     * target is 0, which is not below the updated index of the row above it, so row 1 is skipped
     * and stays at 1. With rows 2 and 3 highlighted, row 2 moves to 1, and row 3 moves to 2
     * because 2 > 1.
     */
    private void moveColumns(int direction) {
        int[] selectedIndices = list.getSelectedIndices();
        if (selectedIndices == null || selectedIndices.length == 0) {
            return;
        }
        // The highlight is cleared during the moves and set again afterwards on the rows' new
        // positions.
        list.clearSelection();
        // The copy starts with the original positions, so skipped rows keep their index in the new
        // selection.
        int[] resetSelectedIndices = new int[selectedIndices.length];
        System.arraycopy(selectedIndices, 0, resetSelectedIndices, 0, selectedIndices.length);
        if (MOVE_COLUMNS_UP == direction) {
            for (int i = 0; i < selectedIndices.length; i++) {
                // A row may not pass the selected row above it
                if (i > 0 && getNextLogicalToBeMovedColumnIndex(selectedIndices[i], direction) <= resetSelectedIndices[i - 1]) {
                    continue;
                }
                resetSelectedIndices[i] = moveColumn(selectedIndices[i], direction);
            }
        } else if (MOVE_COLUMNS_DOWN == direction) {
            // Moving down goes from the bottom highlighted row upwards, mirroring the upward case,
            // so that a moved row never shifts a highlighted row that has not been processed yet.
            for (int i = selectedIndices.length - 1; i >= 0; i--) {
                if (i < selectedIndices.length - 1
                        && getNextLogicalToBeMovedColumnIndex(selectedIndices[i], direction) >= resetSelectedIndices[i + 1]) {
                    continue;
                }
                resetSelectedIndices[i] = moveColumn(selectedIndices[i], direction);
            }
        }
        
        // The list is refreshed from the reordered vector before the new highlight is applied.
        list.setListData(columnsInCurrentView, false);

        list.setSelectedIndices(resetSelectedIndices);
        
        // Ensure check boxes are made visible
        list.getListCheckBox().repaint();
    }

    /**
     * Moves one row to the position from getNextLogicalToBeMovedColumnIndex and returns that
     * position; it returns the same index when no move is allowed.
     */
    private int moveColumn(int index, int direction) {
        // Gets the name of the column to be moved
        String columnName = columnsInCurrentView.elementAt(index);
        int toIndex = getNextLogicalToBeMovedColumnIndex(index, direction);
        if (toIndex != index) {
            // The name is removed by value and reinserted at the target, so names in the list must
            // be unique.
            columnsInCurrentView.remove(columnName);
            columnsInCurrentView.insertElementAt(columnName, toIndex);
            // Check box selections move along with the rows here
            boolean isFromIndexChecked = list.isCheckBoxSelected(index);
            // Check box enabled/disabled statuses also move
            // along with their selections.
            boolean isFromIndexEnabled = list.isCheckBoxEnabled(index);
            // The check state and enabled state of each row between the two positions shift one
            // place toward the old position, and the moved row's saved states land at the target.
            // Example moving 3 to 1: box 3 takes box 2, box 2 takes box 1, then box 1 takes the
            // old box 3.
            int step = (toIndex > index) ? 1 : -1;
            for (int i = index; i != toIndex; i += step) {
                list.setCheckBoxSelection(i, list.isCheckBoxSelected(i + step));
                list.setCheckBoxEnabled(i, list.isCheckBoxEnabled(i + step));
            }
            list.setCheckBoxSelection(toIndex, isFromIndexChecked);
            list.setCheckBoxEnabled(toIndex, isFromIndexEnabled);
        }
        return toIndex;
    }

    /**
     * True at the first row when moving up or at the last row when moving down, where no further
     * step is possible.
     */
    private boolean isBoundary(int index, int direction) {
        return ((MOVE_COLUMNS_UP == direction) && (index == 0))
                || ((MOVE_COLUMNS_DOWN == direction) && (index == columnsInCurrentView.size() - 1));
    }

    /**
     * Without a GroupableTableHeader the target is one step away. With one, the step continues
     * over grouped columns until it reaches an ungrouped column or a column not in
     * nameToColumnMap. If it ends at the boundary still on a grouped column, the original index is
     * returned and nothing moves. Example: rows X,G1,G2,Y with G1 and G2 grouped; moving Y up
     * passes G2 and G1 and returns 0. With rows G1,G2,Y it returns 2.
     */
    private int getNextLogicalToBeMovedColumnIndex(int index, int direction) {
        boolean isMoveSuppressed = false;
        int newIndex = index;
        JTableHeader tableHeader = table.getTableHeader();
        boolean isGroupableHeader = (tableHeader instanceof GroupableTableHeader) ? true : false;
        while (!isBoundary(newIndex, direction)) {
            if (MOVE_COLUMNS_UP == direction) {
                --newIndex;
            } else if (MOVE_COLUMNS_DOWN == direction) {
                ++newIndex;
            }
            if (!isGroupableHeader) {
                break;
            }

            String columnName = columnsInCurrentView.elementAt(newIndex);
            CustomColumn customColumn = nameToColumnMap.get(columnName);
            if (customColumn == null) {
                // Column is not currently visible
                break;
            }
            isMoveSuppressed = ((GroupableTableHeader) tableHeader).isGroupedColumn(customColumn.getTableColumn());
            if (!isMoveSuppressed) {
                // Column is not part of group
                break;
            }
        }
        if (isMoveSuppressed) {
            return index;
        }
        return newIndex;
    }

    /**
     * With no edits, OK only closes the dialog and Apply does nothing. With no checked box, an
     * error is shown and the dialog, the flag and the table stay as they were.
     */
    private void doApplyOrOkAction(int actionFlag) {
        if (!didUserChangeSettings) {
            if (OK_ACTION == actionFlag) {
                dispose();
            }
            return;
        }
        // Gets the selected indices of the column names from the list.
        final int[] selectedCheckBoxIndices = list.getSelectedCheckBoxIndices();
        if (selectedCheckBoxIndices.length < 1) {
            JOptionPane.showMessageDialog(this, MIN_COLUMN_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The rebuild runs later on the event thread, so the flag reset and dispose below happen
        // before it. The checked indices are captured now, while columnsInCurrentView and the maps
        // are read when the runnable runs.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Auto created columns should be disabled
                table.setAutoCreateColumnsFromModel(false);
                removeAllColumnsFromView();
                
                // Variable used to obtain the columns that has to be attached
                // with a check box in header.
                int[] checkBoxColumns = null;
                if (table instanceof BSortedTable) {
                    checkBoxColumns = ((BSortedTable) table).getCheckBoxHeaderColumns();
                } 
                
                // Columns are added in list order, so the table's view order follows the list.
                for (int i = 0; i < selectedCheckBoxIndices.length; i++) {
                    String columnName = columnsInCurrentView.elementAt(selectedCheckBoxIndices[i]);
                    CustomColumn customColumn = nameToColumnMap.get(columnName);
                    if (customColumn != null) {
                        // A column seen before reuses its TableColumn object, keeping that
                        // object's renderer and width.
                        table.addColumn(customColumn.getTableColumn());
                    } else {
                        // A column hidden since the dialog opened gets a new TableColumn for its
                        // model index. If that index is in the table's check-box header columns,
                        // it also gets a BCheckBoxHeader; the binary search requires that array to
                        // be sorted ascending.
                        int columnIndex = columnNameToIndexMap.get(columnName).intValue();
                        TableColumn tableColumn = new TableColumn(columnIndex);
                        table.addColumn(tableColumn);
                        if ((checkBoxColumns != null) && (Arrays.binarySearch(checkBoxColumns, columnIndex) >= 0)) {
                            tableColumn.setHeaderRenderer(new BCheckBoxHeader(table, columnIndex));
                        }
                        // The new column is cached, so later applies reuse it and grouping and
                        // restore-defaults checks can see it.
                        nameToColumnMap.put(columnName, new CustomColumn(tableColumn));
                    }
                }
            }
        });

        didUserChangeSettings = false;
        if (OK_ACTION == actionFlag) {
            dispose();
        } else if (APPLY_ACTION == actionFlag) {
            applyButton.setEnabled(false);
            setRestoreDefaultsButtonState();
        }
    }

    /**
     * Moving is enabled for any multi-row highlight. A single row moves only if its own box is
     * enabled and the neighbour in that direction is too, and never past the first or last row.
     * Show/Hide consider only rows whose boxes are enabled. For a single row: Show if it is
     * unchecked, Hide if checked. For several rows: both are disabled if every box is disabled,
     * only Hide if all are checked, only Show if all are unchecked, and both when the states are
     * mixed.
     */
    private void updateControlButtonsState() {
        int[] selectedIndices = list.getSelectedIndices();

        // Enable up and down buttons.
        if (selectedIndices.length == 0) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else if (selectedIndices.length > 1) {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
        } else if (selectedIndices.length == 1) {
            boolean isEnabled = list.isCheckBoxEnabled(selectedIndices[0]);
            if (selectedIndices[0] == 0) { // First column is selected
                upButton.setEnabled(false);
                // Down button is additionally disabled if the check box of the
                // next column is disabled.
                downButton.setEnabled((isEnabled && list.isCheckBoxEnabled(selectedIndices[0] + 1)));
            } else if (selectedIndices[0] == (columnsInCurrentView.size() - 1)) { // Last column is selected
                downButton.setEnabled(false);
                // Up button is additionally disabled if the check box of the
                // previous column is disabled.
                upButton.setEnabled((isEnabled && list.isCheckBoxEnabled(selectedIndices[0] - 1)));

            } else { // Column other than first and last is selected
                upButton.setEnabled((isEnabled && list.isCheckBoxEnabled(selectedIndices[0] - 1)));
                downButton.setEnabled((isEnabled && list.isCheckBoxEnabled(selectedIndices[0] + 1)));
            }
        }

        // Enable Show and Hide buttons.
        if (selectedIndices.length == 0) {
            showButton.setEnabled(false);
            hideButton.setEnabled(false);
        } else if (selectedIndices.length == 1) {
            if (list.isCheckBoxEnabled(selectedIndices[0])) {
                showButton.setEnabled(!list.isCheckBoxSelected(selectedIndices[0]));
                hideButton.setEnabled(list.isCheckBoxSelected(selectedIndices[0]));
            } else {
                showButton.setEnabled(false);
                hideButton.setEnabled(false);
            }
        } else { // More than 1 column is selected
            boolean allSelectedItemsVisible = true;
            boolean allSelectedItemsHidden = true;
            boolean allSelectedItemsDisabled = true;
            for (int columnIndex : selectedIndices) {
                if (list.isCheckBoxEnabled(columnIndex)) {
                    allSelectedItemsDisabled = false;
                    if (list.isCheckBoxSelected(columnIndex)) { // Visible
                                                                // column
                        allSelectedItemsHidden = false;
                    } else { // Hidden column
                        allSelectedItemsVisible = false;
                    }
                }
            }

            if (allSelectedItemsDisabled) {
                showButton.setEnabled(false);
                hideButton.setEnabled(false);
            } else if (allSelectedItemsVisible) {
                showButton.setEnabled(false);
                hideButton.setEnabled(true);
            } else if (allSelectedItemsHidden) {
                showButton.setEnabled(true);
                hideButton.setEnabled(false);
            } else {
                showButton.setEnabled(true);
                hideButton.setEnabled(true);
            }
        }
    }

    /**
     * Select All is enabled whenever fewer boxes are checked than the model has columns, and
     * Deselect All whenever at least one box is checked.
     */
    private void setSelectDeselectAllButtonState() {
        if (list.getSelectedCheckBoxIndices().length != table.getModel().getColumnCount()) {
            // There are some unchecked columns in the list
            selectAllButton.setEnabled(true);
        } else {
            selectAllButton.setEnabled(false);
        }

        if (list.getSelectedCheckBoxIndices().length > 0) {
            // Some check boxes are still checked
            deselectAllButton.setEnabled(true);
        } else {
            deselectAllButton.setEnabled(false);
        }
    }

    /**
     * Restore Defaults is disabled only when every box is checked and each row that has a
     * CustomColumn sits at its model index. Example: all boxes checked and rows B,A with B at
     * model index 1 in row 0 gives enabled. Rows without a CustomColumn are not compared. It ends
     * by refreshing Select/Deselect All, so callers get both updates.
     */
    private void setRestoreDefaultsButtonState() {
        restoreDefaultsButton.setEnabled(false);
        if (table.getModel().getColumnCount() == list.getSelectedCheckBoxIndices().length) {
            for (int i = 0; i < columnsInCurrentView.size(); i++) {
                String currentColumnName = columnsInCurrentView.elementAt(i);
                CustomColumn customColumn = nameToColumnMap.get(currentColumnName);
                if (customColumn != null) {
                    int customColumnModelIndex = customColumn.getModelIndex();
                    if (customColumnModelIndex != i) {
                        restoreDefaultsButton.setEnabled(true);
                        break;
                    }
                }
            }
        } else {
            restoreDefaultsButton.setEnabled(true);
        }
        setSelectDeselectAllButtonState();
    }

    /**
     * OK and Apply simply follow the unsaved-edits flag.
     */
    private void setOkApplyButtonState() {
        okButton.setEnabled(didUserChangeSettings == true);
        applyButton.setEnabled(didUserChangeSettings == true);
    }

    /**
     * Prompts only when there are unsaved edits; otherwise it returns DO_NOTHING without showing
     * anything.
     */
    private int checkForUnsavedChanges() {
        int response = DO_NOTHING;
        if (didUserChangeSettings) {
            response = JOptionPane.showConfirmDialog(this, UNSAVED_WARNING, CONFIRMATION, JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
        }
        return response;
    }

    /**
     * Maps a model index to the column's row in the list: JTable gives the view index, whose
     * header name is then searched in columnsInCurrentView. If the column is not displayed,
     * JTable's -1 is returned. If the name is not found, the raw view index is returned.
     */
    private int convertColumnIndexToCurrentView(int index) {
        int viewIndex = table.convertColumnIndexToView(index);
        if (viewIndex >= 0) {
            TableColumn column = table.getColumnModel().getColumn(viewIndex);
            String name = (String) column.getHeaderValue();
            for (int currentViewIndex = 0; currentViewIndex < columnsInCurrentView.size(); currentViewIndex++) {
                if (name.equals(columnsInCurrentView.elementAt(currentViewIndex))) {
                    return currentViewIndex;
                }
            }
        }
        return viewIndex;
    }

    private void doUpButtonAction() {
        // The move happens first, then the edit is recorded and the dependent buttons are
        // refreshed; the down handler follows the same order.
        moveColumns(MOVE_COLUMNS_UP);
        didUserChangeSettings = true;
        setOkApplyButtonState();
        setRestoreDefaultsButtonState();
    }

    private void doDownButtonAction() {
        moveColumns(MOVE_COLUMNS_DOWN);
        didUserChangeSettings = true;
        setOkApplyButtonState();
        setRestoreDefaultsButtonState();
    }

    /**
     * Checks (true) or unchecks (false) the boxes of the highlighted rows; rows with disabled
     * boxes keep their state.
     */
    private void showColumn(boolean isVisible) {
        int[] selectedIndices = list.getSelectedIndices();
        if (selectedIndices == null || selectedIndices.length == 0) {
            return;
        }
        for (int i : selectedIndices) {
            if (list.isCheckBoxEnabled(i)) {
            	list.setCheckBoxSelection(i, isVisible);
            }
        }
        
        // As the list model changed, check box icons should be made visible
        list.getListCheckBox().repaint();

        didUserChangeSettings = true;
        setOkApplyButtonState();
        setRestoreDefaultsButtonState();
        updateControlButtonsState();
    }

    private void doSelectAllButtonAction() {
        list.selectAllIndices();
    }

    private void doDeselectAllButtonAction() {
        list.clearCheckBoxIndices();
    }

    /**
     * The list now matches the defaults, so Restore Defaults is disabled at once rather than
     * recomputed.
     */
    private void doRestoreDefaultsButtonAction() {
        restoreDefaultColumns();
        restoreDefaultsButton.setEnabled(false);
        didUserChangeSettings = true;
        setSelectDeselectAllButtonState();
        setOkApplyButtonState();
    }

    /**
     * Private method to get the item count. Sets this count to the associated
     * JLabel.
     */

    private void setItemCount() {
        // The label text is the cached total plus the highlighted-row count. Example: 10 columns
        // with 3 rows highlighted gives the plural items text, " 10", then a space, the plural
        // selected text, " 3". With 1 row highlighted the singular selected text is used. The
        // count is of highlighted rows, not of checked boxes.
        if (itemCountLabel != null) {
            // The total text is built on the first call only and reused after that.
            if (totalItemCount == null) {
                totalItemCount = new StringBuffer();
                populateTotalItemCount();
            }
            StringBuffer selectedCount = new StringBuffer();
            // We dont want to show selected count if there are no items in the
            // table
            if (columnsInCurrentView.size() > 0) {
                int count = list.getSelectedIndices().length;

                // We dont want to show selected count == 0 like this
                // 10 items, 0 selected
                if (count > 0) {
                    selectedCount.append(" ");
                    if (count > 1) {
                        selectedCount.append(ResourceManager.getString(CommonStrings.KEY_SELECTED_ITEMS));
                    } else {
                        selectedCount.append(ResourceManager.getString(CommonStrings.KEY_SELECTED_ITEM));
                    }

                    selectedCount.append(" ");
                    selectedCount.append(count);
                }
            }

            itemCountLabel.setText(totalItemCount.toString() + selectedCount.toString());
        }
    }

    /**
     * Appends the singular or plural items text followed by the row count; an empty list leaves
     * the buffer empty, so the label shows nothing for the total.
     */
    private void populateTotalItemCount() {
        int count = columnsInCurrentView.size();
        if (count > 0) {
            if (count > 1) {
                totalItemCount.append(ResourceManager.getString(CommonStrings.KEY_ITEMS));
            } else {
                totalItemCount.append(ResourceManager.getString(CommonStrings.KEY_ITEM));
            }

            totalItemCount.append(" ");
            totalItemCount.append(count);
        }
    }

    /**
     * Private method to handle the situation when one TableColumn in a
     * GroupableTableHeader is selected. All other TableColumns comprising the
     * selected TableColumns column group(s) are selected also.
     */

    private void selectGroupedColumns() {
        // For each highlighted row whose column belongs to a group in a GroupableTableHeader,
        // every column of each of its groups is also highlighted, matched by header name.
        // Hidden-at-open columns have no CustomColumn and are not expanded.
        JTableHeader tableHeader = table.getTableHeader();
        if (tableHeader instanceof GroupableTableHeader) {
            GroupableTableHeader groupableTableHeader = (GroupableTableHeader) tableHeader;
            int[] selectedIndices = list.getSelectedIndices();
            if (selectedIndices == null || selectedIndices.length == 0) {
                return;
            }
            for (int selectedIndex : selectedIndices) {
                String name = columnsInCurrentView.elementAt(selectedIndex);
                CustomColumn customColumn = nameToColumnMap.get(name);
                if ((customColumn != null) && groupableTableHeader.isGroupedColumn(customColumn.getTableColumn())) {
                    Enumeration columnGroups = groupableTableHeader.getColumnGroups(customColumn.getTableColumn());
                    if (columnGroups != null) {
                        // Selection of the group(s) will call to this event
                        // recursively, so
                        // remove this as a listener temporarily.
                        list.removeListSelectionListener(this);
                        while (columnGroups.hasMoreElements()) {
                            ColumnGroup columnGroup = (ColumnGroup) columnGroups.nextElement();
                            Enumeration columns = columnGroup.getColumns().elements();
                            while (columns.hasMoreElements()) {
                                Object obj = columns.nextElement();
                                if (obj instanceof TableColumn) {
                                    String columnName = (String) ((TableColumn) obj).getHeaderValue();
                                    int index = columnsInCurrentView.indexOf(columnName);
                                    list.addSelectionInterval(index, index);
                                }
                            }
                        }
                        // The listener is added back for each group set, so later user clicks
                        // still reach valueChanged.
                        list.addListSelectionListener(this);
                    }
                }
            }
        }
    }

    /**
     * Wraps a table column and keeps its renderer and preferred width as they were when it was
     * wrapped, so the stored TableColumn can be added back to the table on apply.
     */
    class CustomColumn {
        private TableColumn tableColumn;
        private TableCellRenderer originalCellRenderer;
        private int originalPreferredWidth;

        public CustomColumn(TableColumn column) {
            tableColumn = column;
            originalCellRenderer = column.getCellRenderer();
            originalPreferredWidth = column.getPreferredWidth();
        }

        public TableCellRenderer getOriginalCellRenderer() {
            return originalCellRenderer;
        }

        public int getOriginalPreferredWidth() {
            return originalPreferredWidth;
        }

        public String getName() {
            return (String) tableColumn.getHeaderValue();
        }

        /**
         * Reads the live column's model index, which setRestoreDefaultsButtonState compares with
         * the column's row in the list.
         */
        public int getModelIndex() {
            return tableColumn.getModelIndex();
        }

        public TableColumn getTableColumn() {
            return tableColumn;
        }
    }
}
