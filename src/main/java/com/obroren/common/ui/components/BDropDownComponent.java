package com.obroren.common.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Builds the menu that drops down from a button: exclusive radio button items followed by
 * plain items. Listeners get the event of a chosen item, with the item as source and its
 * label as action command.
 */
public class BDropDownComponent {

    JPopupMenu popup = new JPopupMenu();

    private final ButtonGroup radioGroup = new ButtonGroup();

    private int radioCount = 0;

    private final List<ActionListener> listeners = new ArrayList<ActionListener>();

    private final ActionListener itemListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
                l.actionPerformed(e);
            }
        }
    };

    /**
     * @param button
     *            the button the menu drops down from
     */
    public BDropDownComponent(JButton button) {
        popup.setInvoker(button);
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * Adds radio button items, in one exclusive group with those added before, after the
     * radio button items already in the menu.
     */
    public JRadioButtonMenuItem[] addRadioButtonMenuItems(String[] labels) {
        JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[labels.length];
        for (int i = 0; i < labels.length; i++) {
            items[i] = new JRadioButtonMenuItem(labels[i]);
            items[i].addActionListener(itemListener);
            radioGroup.add(items[i]);
            popup.insert(items[i], radioCount++);
        }
        return items;
    }

    public void addMenuItems(String[] labels) {
        for (String label : labels) {
            JMenuItem item = new JMenuItem(label);
            item.addActionListener(itemListener);
            popup.add(item);
        }
    }

    public JPopupMenu getPopupMenu() {
        return popup;
    }
}
