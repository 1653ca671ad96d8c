package com.obroren.common.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

/**
 * Searches the items of the list it is installed on: asks for a text and selects the next
 * item, after the selected one and wrapping around, whose text contains it (ignoring case).
 */
public class ListSearchAction extends SearchAction {

    private static final long serialVersionUID = 1L;

    public void actionPerformed(ActionEvent e) {
        JList list = (JList) component;
        String text = JOptionPane.showInputDialog(list, SEARCH_TOOL_TIP);
        if (text == null || text.length() == 0) {
            return;
        }
        text = text.toLowerCase();
        ListModel model = list.getModel();
        int size = model.getSize();
        for (int i = 1; i <= size; i++) {
            int index = (list.getSelectedIndex() + i) % size;
            if (String.valueOf(model.getElementAt(index)).toLowerCase().indexOf(text) != -1) {
                list.setSelectedIndex(index);
                list.ensureIndexIsVisible(index);
                return;
            }
        }
    }
}
