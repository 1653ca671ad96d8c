/*
 * Shows a table's popup menu and keeps the actions that menu uses. Both mouse press and release go
 * to showPopup, and the subclass builds the menu each time. The subclass constructor fills the
 * copy and export actions; filter and search come from outside through setters and may stay null.
 */
package com.obroren.common.ui.table;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * <code>BTableListener</code> shows the right-click menu of a table and binds
 * the keyboard shortcut of its copy action (Ctrl+C). It holds the actions
 * the menu offers; subclasses build the menu.
 */
public abstract class BTableListener extends MouseAdapter {

    /**
     * Ctrl+C.
     */
    private static final KeyStroke COPY_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);

    protected JTable table;

    protected TableMenuOptions tableMenuOptions;

    protected Action copyAction;

    protected Action exportAction;

    protected Action filterAction;

    protected Action searchAction;

    protected BTableListener(JTable table, TableMenuOptions tableMenuOptions) {
        this.table = table;
        this.tableMenuOptions = tableMenuOptions;
    }

    /**
     * Builds the menu for the mouse event.
     */
    protected abstract JPopupMenu createPopupMenu(MouseEvent e);

    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        // Both press and release are checked because which one counts as the popup trigger depends
        // on the platform.
        if (e.isPopupTrigger()) {
            JPopupMenu menu = createPopupMenu(e);
            // An empty menu is not shown.
            if (menu.getComponentCount() > 0) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public void registerKeysToActions() {
        // Binds the copyAction held at the time of the call, and only while the table has focus;
        // assigning a new copyAction later does not change the binding.
        table.registerKeyboardAction(copyAction, COPY_KEY, JComponent.WHEN_FOCUSED);
    }

    public void unregisterKeyboardActions() {
        // Removal goes by keystroke alone, so it also drops any other Ctrl+C binding made on the
        // table while it has focus.
        table.unregisterKeyboardAction(COPY_KEY);
    }

    public TableMenuOptions getTableMenuOptions() {
        return tableMenuOptions;
    }

    public Action getCopyAction() {
        return copyAction;
    }

    public Action getExportAction() {
        return exportAction;
    }

    public Action getFilterAction() {
        return filterAction;
    }

    /**
     * Takes effect on the next popup, since the menu is rebuilt on every trigger.
     */
    public void setFilterAction(Action filterAction) {
        this.filterAction = filterAction;
    }

    public void setSearchAction(Action searchAction) {
        this.searchAction = searchAction;
    }
}
