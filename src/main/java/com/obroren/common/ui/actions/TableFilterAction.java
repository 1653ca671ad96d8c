package com.obroren.common.ui.actions;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.dialog.FilterDialog;
import com.obroren.common.ui.table.BSortedTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * <code>TableFilterAction</code> opens the {@link FilterDialog} on a filterable
 * table with the table's current filter; on OK the table keeps the new
 * filter and shows only the rows it accepts.
 */
public class TableFilterAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private BSortedTable table;

    private HashMap<String, String[]> filterValueMap;

    private ActionListener helpListener;

    /**
     * @param table the table to filter
     * @param filterValueMap the values offered for each field, may be null
     */
    public TableFilterAction(BSortedTable table, HashMap<String, String[]> filterValueMap) {
        super(ResourceManager.getString(CommonStrings.TableMenu_KEY_FILTER));
        this.table = table;
        this.filterValueMap = filterValueMap;
    }

    public void actionPerformed(ActionEvent e) {
        FilterDialog dialog = new FilterDialog(SwingUtilities.getWindowAncestor(table), table,
                table.getFilterData(), filterValueMap, helpListener);
        dialog.setVisible(true);
        if (dialog.isOk()) {
            table.setFilterData(dialog.getFilterData());
            table.setFilter(dialog.getFilter());
            table.applyFilter(true);
        }
    }

    public void setFilterValueMap(HashMap<String, String[]> filterValueMap) {
        this.filterValueMap = filterValueMap;
    }

    public ActionListener getHelpListener() {
        return helpListener;
    }

    public void setHelpListener(ActionListener helpListener) {
        this.helpListener = helpListener;
    }
}
