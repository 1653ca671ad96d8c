package com.obroren.common.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * <code>BTableHeaderListener</code> shows the right-click menu of a table's
 * column header; subclasses build the menu.
 */
public abstract class BTableHeaderListener extends MouseAdapter {

    protected JTable table;

    protected TableMenuOptions tableMenuOptions;

    protected BTableHeaderListener(JTable table, TableMenuOptions tableMenuOptions) {
        this.table = table;
        this.tableMenuOptions = tableMenuOptions;
    }

    /**
     * Builds the menu for the mouse event on the header.
     */
    protected abstract JPopupMenu createPopupMenu(MouseEvent e);

    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu menu = createPopupMenu(e);
            if (menu.getComponentCount() > 0) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}
